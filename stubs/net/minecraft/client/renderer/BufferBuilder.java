/* Stand-in for Minecraft 1.12.2 (host): only what the mod uses; not part of the mod. */
package net.minecraft.client.renderer;

import net.minecraft.client.renderer.vertex.VertexFormat;

/** Counts the vertices it is given; drawnVertices adds up those the tessellator drew. */
public class BufferBuilder {
    int vertexCount;
    public int drawnVertices;

    public void func_181668_a(int mode, VertexFormat format) {
        vertexCount = 0;
    }

    public void func_178969_c(double x, double y, double z) {
    }

    public BufferBuilder func_181662_b(double x, double y, double z) {
        return this;
    }

    public BufferBuilder func_187315_a(double u, double v) {
        return this;
    }

    public BufferBuilder func_181666_a(float red, float green, float blue, float alpha) {
        return this;
    }

    public void func_181675_d() {
        vertexCount++;
    }
}
