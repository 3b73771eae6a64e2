/* Stand-in for Minecraft 1.12.2 (host): only what the mod uses; not part of the mod. */
package net.minecraft.server.management;

import com.mojang.authlib.GameProfile;
import java.util.HashSet;
import java.util.Set;

public class UserListOps {
    public final Set<String> names = new HashSet<>();

    /** The entry for an operator's name, null for anyone else. */
    public GameProfile func_152700_a(String name) {
        return names.contains(name) ? new GameProfile(null, name) : null;
    }
}
