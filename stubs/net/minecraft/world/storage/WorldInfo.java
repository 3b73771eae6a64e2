/* Stand-in for Minecraft 1.12.2 (host): only what the mod uses; not part of the mod. */
package net.minecraft.world.storage;

public class WorldInfo {
    public long field_82575_g;
    public boolean field_76104_p;

    public boolean func_76059_o() {
        return field_76104_p;
    }
}
