/* Stand-in for LWJGL 2 (the OpenGL device, host): only what the mod uses; not part of the mod. It draws nothing. */
package org.lwjgl.opengl;

public class GL14 {
    public static final int GL_DEPTH_COMPONENT24 = 33190;
}
