/* Stand-in for LWJGL 2 (the OpenGL device, host): only what the mod uses; not part of the mod. It draws nothing. */
package org.lwjgl.opengl;

/** Hands out shader and program names and reports every shader compiled and program linked. */
public class GL20 {
    public static final int GL_FRAGMENT_SHADER = 35632;
    public static final int GL_VERTEX_SHADER = 35633;
    public static final int GL_COMPILE_STATUS = 35713;
    public static final int GL_LINK_STATUS = 35714;
    public static final int GL_CURRENT_PROGRAM = 35725;

    public static int glCreateShader(int type) {
        return GL11.nextName++;
    }

    public static int glCreateProgram() {
        return GL11.nextName++;
    }

    public static void glShaderSource(int shader, CharSequence source) {
    }

    public static void glCompileShader(int shader) {
    }

    public static void glAttachShader(int program, int shader) {
    }

    public static void glLinkProgram(int program) {
    }

    public static int glGetShaderi(int shader, int name) {
        return 1;
    }

    public static int glGetProgrami(int program, int name) {
        return 1;
    }

    public static String glGetShaderInfoLog(int shader, int maxLength) {
        return "";
    }

    public static String glGetProgramInfoLog(int program, int maxLength) {
        return "";
    }

    public static void glDeleteShader(int shader) {
    }

    public static void glDeleteProgram(int program) {
    }

    public static void glUseProgram(int program) {
    }

    public static int glGetUniformLocation(int program, CharSequence name) {
        return 0;
    }

    public static void glUniform1i(int location, int value) {
    }

    public static void glUniform1f(int location, float value) {
    }

    public static void glUniform2f(int location, float x, float y) {
    }

    public static void glUniform3f(int location, float x, float y, float z) {
    }

    public static void glUniform4f(int location, float x, float y, float z, float w) {
    }
}
