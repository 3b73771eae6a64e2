/* Stand-in for Forge 1.12.2 (host): only what the mod uses; not part of the mod. */
package net.minecraftforge.common.config;

import java.util.LinkedHashMap;
import java.util.Map;

public class ConfigCategory {
    final Map<String, Property> values = new LinkedHashMap<>();
    String comment;

    public Map<String, Property> getValues() {
        return values;
    }
}
