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
