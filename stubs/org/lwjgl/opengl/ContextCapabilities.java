/* Stand-in for LWJGL 2 (the OpenGL device, host): only what the mod uses; not part of the mod. It draws nothing. */
package org.lwjgl.opengl;

public class ContextCapabilities {
    public final boolean OpenGL20;

    /** Set when the context is made, as LWJGL does; here OpenGL 2.0 is always present. */
    public ContextCapabilities() {
        OpenGL20 = true;
    }
}
