/* Stand-in for Forge 1.12.2 (host): only what the mod uses; not part of the mod. */
package net.minecraftforge.fml.common;

import java.util.HashSet;
import java.util.Set;

public class Loader {
    /** Ids of the mods loaded beside this one (set up by the host). */
    public static final Set<String> LOADED_MODS = new HashSet<>();

    public static boolean isModLoaded(String modId) {
        return LOADED_MODS.contains(modId);
    }
}
