/* Stand-in for Minecraft 1.12.2 (host): only what the mod uses; not part of the mod. */
package net.minecraft.block.material;

public class Material {
    public static final Material field_151579_a = new Material(false);
    public static final Material field_151587_i = new Material(true);
    private final boolean liquid;

    public Material(boolean liquid) {
        this.liquid = liquid;
    }

    public boolean func_76224_d() {
        return liquid;
    }
}
