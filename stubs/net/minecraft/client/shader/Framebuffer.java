/* Stand-in for Minecraft 1.12.2 (host): only what the mod uses; not part of the mod. */
package net.minecraft.client.shader;

public class Framebuffer {
    public int field_147621_c = 854;
    public int field_147618_d = 480;
    public int field_147624_h = 1;

    public void func_147610_a(boolean setViewport) {
    }
}
