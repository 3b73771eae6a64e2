/* Stand-in for LWJGL 2 (the OpenGL device, host): only what the mod uses; not part of the mod. It draws nothing. */
package org.lwjgl.opengl;

public class GLContext {
    private static final ContextCapabilities CAPABILITIES = new ContextCapabilities();

    public static ContextCapabilities getCapabilities() {
        return CAPABILITIES;
    }
}
