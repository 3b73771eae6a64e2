package com.example.DimensionalFogMod;

import net.minecraftforge.common.config.Property;

/**
 * The environment effects quality mode, kept as 0 = OFF, 1 = FAST, 2 = FANCY.
 */
public final class WorldEffectsQuality
{
    public static final int MODE_OFF = 0;
    public static final int MODE_FAST = 1;
    public static final int MODE_FANCY = 2;

    /**
     * Volatile so a mode changed from the settings screen is seen by threads that read it.
     */
    private static volatile int mode = MODE_FANCY;

    private WorldEffectsQuality() {}

    public static int getMode()
    {
        return mode;
    }

    public static boolean isOff()
    {
        return mode == MODE_OFF;
    }

    public static boolean isFast()
    {
        return mode == MODE_FAST;
    }

    public static void loadMode(int configuredMode)
    {
        // Values outside 0..2 from config fall back to FANCY; this does not write back to the
        // config.
        mode = configuredMode >= MODE_OFF && configuredMode <= MODE_FANCY ? configuredMode : MODE_FANCY;
    }

    public static void setMode(int newMode)
    {
        // Invalid or unchanged values return early, so config is saved only when the mode actually
        // changes.
        if (newMode < MODE_OFF || newMode > MODE_FANCY || mode == newMode)
        {
            return;
        }
        mode = newMode;
        if (DimensionalFogMod.config != null)
        {
            Property property = DimensionalFogMod.config.get("client", "worldEffectsMode", MODE_FANCY);
            property.set(newMode);
            DimensionalFogMod.config.save();
        }
    }

    public static String getModeName()
    {
        switch (mode)
        {
            case MODE_OFF:
                return "OFF";
            case MODE_FAST:
                return "FAST";
            // Also covers FANCY; mode can never leave 0..2.
            default:
                return "FANCY";
        }
    }
}
