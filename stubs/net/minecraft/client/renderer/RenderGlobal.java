/* Stand-in for Minecraft 1.12.2 (host): only what the mod uses; not part of the mod. */
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

public class RenderGlobal {
    private int field_72773_u;
    /** Ranges marked for re-render, as {x1, y1, z1, x2, y2, z2}. */
    public final List<int[]> marked = new ArrayList<>();

    public void func_147585_a(int x1, int y1, int z1, int x2, int y2, int z2) {
        marked.add(new int[] {x1, y1, z1, x2, y2, z2});
    }
}
