package com.example.DimensionalFogMod;

import net.minecraftforge.common.config.Property;

/**
 * Client toggle for Galaxy Space weather handling, and the bracketing calls
 * that tell Dynamic Lights a Galaxy Space weather pass is being rendered.
 */
public final class GalaxySpaceWeatherOptimization {

    /**
     * Starts true to match the config default until load() supplies the stored value.
     */
    private static volatile boolean enabled = true;

    private GalaxySpaceWeatherOptimization() {
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Marks the start of an external weather render pass for Dynamic Lights;
     * must be paired with {@link #endWeatherRender()}.
     */
    public static void beginWeatherRender() {
        DynamicLights.beginExternalWeatherRender();
    }

    public static void endWeatherRender() {
        DynamicLights.endExternalWeatherRender();
    }

    public static void load(boolean configuredValue) {
        // Only sets the in-memory flag; unlike setEnabled() it writes nothing back to the config.
        enabled = configuredValue;
    }

    public static void setEnabled(boolean newValue) {
        enabled = newValue;
        // Without a loaded config the new value applies for this session only and is not saved.
        if (DimensionalFogMod.config != null) {
            Property property = DimensionalFogMod.config.get(
                    "client",
                    "optimizeGalaxySpaceWeather", true);
            property.set(newValue);
            DimensionalFogMod.config.save();
        }
    }
}
