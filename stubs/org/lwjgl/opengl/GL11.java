/* Stand-in for LWJGL 2 (the OpenGL device, host): only what the mod uses; not part of the mod. It draws nothing. */
package org.lwjgl.opengl;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

/** Counts the passes begun and the matrix depth, hands out texture names; draws nothing. */
public class GL11 {
    public static final int GL_FALSE = 0;
    public static final int GL_FOG = 2912;
    public static final int GL_FOG_DENSITY = 2914;
    public static final int GL_FOG_START = 2915;
    public static final int GL_FOG_END = 2916;
    public static final int GL_FOG_MODE = 2917;
    public static final int GL_FOG_COLOR = 2918;
    public static final int GL_ALPHA_TEST = 3008;
    public static final int GL_ALPHA_TEST_REF = 3010;
    public static final int GL_QUADS = 7;
    public static final int GL_GREATER = 516;
    public static final int GL_DEPTH_TEST = 2929;
    public static final int GL_MATRIX_MODE = 2976;
    public static final int GL_BLEND = 3042;
    public static final int GL_TEXTURE_2D = 3553;
    public static final int GL_UNSIGNED_BYTE = 5121;
    public static final int GL_UNSIGNED_INT = 5125;
    public static final int GL_MODELVIEW = 5888;
    public static final int GL_PROJECTION = 5889;
    public static final int GL_DEPTH_COMPONENT = 6402;
    public static final int GL_RGBA = 6408;
    public static final int GL_NEAREST = 9728;
    public static final int GL_LINEAR = 9729;
    public static final int GL_TEXTURE_MAG_FILTER = 10240;
    public static final int GL_TEXTURE_MIN_FILTER = 10241;
    public static final int GL_TEXTURE_WRAP_S = 10242;
    public static final int GL_TEXTURE_WRAP_T = 10243;
    public static final int GL_CLAMP = 10496;
    public static final int GL_RGBA8 = 32856;
    public static final int GL_TEXTURE_BINDING_2D = 32873;
    public static final int GL_ALL_ATTRIB_BITS = 1048575;

    public static int passesBegun;
    public static int matrixDepth;
    static int nextName = 1;

    public static void glBegin(int mode) {
        passesBegun++;
    }

    public static void glEnd() {
    }

    public static void glPushMatrix() {
        matrixDepth++;
    }

    public static void glPopMatrix() {
        matrixDepth--;
    }

    public static void glTranslated(double x, double y, double z) {
    }

    public static int glGenTextures() {
        return nextName++;
    }

    public static int glGetInteger(int name) {
        return 0;
    }

    public static float glGetFloat(int name) {
        return 0.0F;
    }

    public static void glGetFloat(int name, FloatBuffer values) {
    }

    public static boolean glIsEnabled(int capability) {
        return false;
    }

    public static void glBindTexture(int target, int texture) {
    }

    public static void glCopyTexSubImage2D(int target, int level, int xOffset, int yOffset, int x, int y, int width, int height) {
    }

    public static void glDepthMask(boolean flag) {
    }

    public static void glDisable(int capability) {
    }

    public static void glLoadIdentity() {
    }

    public static void glMatrixMode(int mode) {
    }

    public static void glPushAttrib(int mask) {
    }

    public static void glPopAttrib() {
    }

    public static void glTexCoord2f(float s, float t) {
    }

    public static void glVertex2f(float x, float y) {
    }

    public static void glTexImage2D(int target, int level, int internalFormat, int width, int height, int border, int format, int type, ByteBuffer pixels) {
    }

    public static void glTexParameteri(int target, int name, int value) {
    }

    public static void glViewport(int x, int y, int width, int height) {
    }
}
