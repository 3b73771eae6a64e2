/* Stand-in for Minecraft 1.12.2 (host): only what the mod uses; not part of the mod. */
package net.minecraft.util.text.translation;

import java.util.HashMap;
import java.util.Map;

public class LanguageMap {
    private static final LanguageMap field_74817_a = new LanguageMap();
    private final Map<String, String> field_74816_c = new HashMap<>();
}
