package com.example.DimensionalFogMod;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.ScaledResolution;

/**
 * Moves the gauge overlays to a fixed spot near the top right of the screen.
 */
public final class ExtraPlanetsHudLayout
{

    private static final double TARGET_LEFT_FRACTION = 0.890D;
    private static final double TARGET_TOP_FRACTION = 0.025D;

    private static volatile boolean fixedLayout = true;

    private ExtraPlanetsHudLayout()
    {
    }

    public static boolean isFixedLayout()
    {
        return fixedLayout;
    }

    public static void setFixedLayout(boolean fixed)
    {
        fixedLayout = fixed;
    }

    /**
     * Offset that moves the gauge from its default left edge (22 or width − 46) to 89% of the
     * scaled width. Example: width 400, right side: 356 − 354 = 2.
     */
    public static double getHorizontalOffset(boolean rightSide)
    {
        if (!fixedLayout)
        {
            return 0.0D;
        }
        ScaledResolution resolution = new ScaledResolution(Minecraft.func_71410_x());
        int width = resolution.func_78326_a();
        double originalLeft = rightSide ? width - 46.0D : 22.0D;
        return TARGET_LEFT_FRACTION * width - originalLeft;
    }

    /**
     * Same for vertical: target is 2.5% of the scaled height, from a default top of 60.5 or height
     * − 107.
     */
    public static double getVerticalOffset(boolean topSide)
    {
        if (!fixedLayout)
        {
            return 0.0D;
        }
        ScaledResolution resolution = new ScaledResolution(Minecraft.func_71410_x());
        int height = resolution.func_78328_b();
        double originalTop = topSide ? 60.5D : height - 107.0D;
        return TARGET_TOP_FRACTION * height - originalTop;
    }
}
