/* Stand-in for Minecraft 1.12.2 (host): only what the mod uses; not part of the mod. */
package net.minecraft.client.gui;

public class Gui {
    /** Rectangles filled through drawRect, as {left, top, right, bottom, color}. */
    public static final java.util.List<int[]> RECTS = new java.util.ArrayList<>();

    public static void func_73734_a(int left, int top, int right, int bottom, int color) {
        RECTS.add(new int[] {left, top, right, bottom, color});
    }

    public void func_73732_a(FontRenderer font, String text, int x, int y, int color) {
        font.func_175063_a(text, (float) (x - font.func_78256_a(text) / 2), (float) y, color);
    }

    public void func_73731_b(FontRenderer font, String text, int x, int y, int color) {
        font.func_175063_a(text, (float) x, (float) y, color);
    }
}
