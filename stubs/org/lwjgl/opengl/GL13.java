/* Stand-in for LWJGL 2 (the OpenGL device, host): only what the mod uses; not part of the mod. It draws nothing. */
package org.lwjgl.opengl;

public class GL13 {
    public static final int GL_TEXTURE0 = 33984;
    public static final int GL_TEXTURE1 = 33985;
    public static final int GL_ACTIVE_TEXTURE = 34016;

    public static void glActiveTexture(int texture) {
    }
}
