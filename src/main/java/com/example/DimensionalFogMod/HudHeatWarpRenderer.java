package com.example.DimensionalFogMod;

import java.nio.ByteBuffer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.shader.Framebuffer;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL20;

/**
 * Draws the framebuffer back over itself with a horizontal sine ripple scaled by a strength value;
 * the shader program is built lazily on first use and never retried once it fails.
 */
final class HudHeatWarpRenderer
{

    private static final String VERTEX_SHADER =
        "#version 120\n" +
        "varying vec2 vUv;\n" +
        "void main() { gl_Position = gl_Vertex; vUv = gl_MultiTexCoord0.st; }\n";

    private static final String FRAGMENT_SHADER =
        "#version 120\n" +
        "uniform sampler2D uScene;\n" +
        "uniform vec2 uResolution;\n" +
        "uniform float uTime;\n" +
        "uniform float uStrength;\n" +
        "varying vec2 vUv;\n" +
        "void main() {\n" +
        "  float phase = vUv.y * 20.0 + uTime * (2.0 + uStrength * 2.0);\n" +
        "  float wave = sin(phase) + 0.15 * sin(phase * 0.5 - uTime * 0.4);\n" +
        "  float edgeFade = smoothstep(0.0, 8.0 / uResolution.x, min(vUv.x, 1.0 - vUv.x));\n" +
        "  float offsetPixels = wave * uStrength * 12.0 * edgeFade;\n" +
        "  vec2 uv = clamp(vUv + vec2(offsetPixels / uResolution.x, 0.0), vec2(0.001), vec2(0.999));\n" +
        "  gl_FragColor = texture2D(uScene, uv);\n" +
        "}\n";

    private int program;
    private int sceneTexture;
    private int textureWidth = -1;
    private int textureHeight = -1;
    private int sceneUniform;
    private int resolutionUniform;
    private int timeUniform;
    private int strengthUniform;
    private boolean unavailable;

    void render(float partialTicks, Minecraft minecraft, float strength)
    {
        // Zero or negative strength does nothing; a missing world also returns early because the
        // time uniform reads the world's total time.
        if (strength <= 0.0F || unavailable || minecraft.field_71441_e == null) {
            return;
        }
        // A failed compile or link sets the unavailable flag, so later frames skip rendering
        // instead of recompiling every frame.
        if (program == 0 && !createProgram()) {
            unavailable = true;
            return;
        }

        Framebuffer framebuffer = minecraft.func_147110_a();
        int width = framebuffer.field_147621_c;
        int height = framebuffer.field_147618_d;
        if (width <= 0 || height <= 0) {
            return;
        }

        // The active texture unit and the texture bound on unit 0 are saved here so the finally
        // block can restore them for the rendering that follows.
        int previousActiveTexture = GL11.glGetInteger(GL13.GL_ACTIVE_TEXTURE);
        GL13.glActiveTexture(GL13.GL_TEXTURE0);
        int previousSceneTexture = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
        // If no texture name can be generated, the active unit is restored before returning,
        // because nothing else has been changed yet.
        if (!ensureSceneTexture(width, height)) {
            GL13.glActiveTexture(previousActiveTexture);
            return;
        }

        // The framebuffer is bound before the copy so glCopyTexSubImage2D reads the current scene;
        // the copy only fits because the texture was sized to this width and height.
        framebuffer.func_147610_a(false);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, sceneTexture);
        GL11.glCopyTexSubImage2D(GL11.GL_TEXTURE_2D, 0, 0, 0, 0, 0, width, height);

        int previousProgram = GL11.glGetInteger(GL20.GL_CURRENT_PROGRAM);
        int previousMatrixMode = GL11.glGetInteger(GL11.GL_MATRIX_MODE);
        // The program and matrix mode are saved by hand because glPushAttrib does not cover the
        // current program or the matrix stacks.
        GL11.glPushAttrib(GL11.GL_ALL_ATTRIB_BITS);
        // Both matrices are reset to identity so the vertex shader's raw vertex positions match
        // clip space and the quad fills the screen.
        GL11.glMatrixMode(GL11.GL_PROJECTION);
        GL11.glPushMatrix();
        GL11.glLoadIdentity();
        GL11.glMatrixMode(GL11.GL_MODELVIEW);
        GL11.glPushMatrix();
        GL11.glLoadIdentity();
        try {
            GL11.glViewport(0, 0, width, height);
            GL11.glDisable(GL11.GL_DEPTH_TEST);
            GL11.glDisable(GL11.GL_BLEND);
            GL11.glDisable(GL11.GL_ALPHA_TEST);
            GL11.glDepthMask(false);
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, sceneTexture);
            GL20.glUseProgram(program);
            GL20.glUniform1i(sceneUniform, 0);
            GL20.glUniform2f(resolutionUniform, width, height);
            // World time is in ticks; adding partialTicks smooths it between ticks, and 0.05 turns
            // it into seconds at 20 ticks per second.
            GL20.glUniform1f(timeUniform, (float)((minecraft.field_71441_e.func_82737_E() + (double) partialTicks) * 0.05D));
            // Strength is clamped to 0..1 here, so the largest shift in the shader is 12 pixels at
            // the peak of the wave.
            GL20.glUniform1f(strengthUniform, Math.max(0.0F, Math.min(1.0F, strength)));

            // A full-screen quad with texture coordinates running 0..1 across the copied scene.
            GL11.glBegin(GL11.GL_QUADS);
            GL11.glTexCoord2f(0.0F, 0.0F);
            GL11.glVertex2f(-1.0F, -1.0F);
            GL11.glTexCoord2f(1.0F, 0.0F);
            GL11.glVertex2f(1.0F, -1.0F);
            GL11.glTexCoord2f(1.0F, 1.0F);
            GL11.glVertex2f(1.0F, 1.0F);
            GL11.glTexCoord2f(0.0F, 1.0F);
            GL11.glVertex2f(-1.0F, 1.0F);
            GL11.glEnd();
        } finally {
            GL20.glUseProgram(previousProgram);
            GL11.glMatrixMode(GL11.GL_MODELVIEW);
            GL11.glPopMatrix();
            GL11.glMatrixMode(GL11.GL_PROJECTION);
            GL11.glPopMatrix();
            GL11.glMatrixMode(previousMatrixMode);
            GL11.glPopAttrib();
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, previousSceneTexture);
            GL13.glActiveTexture(previousActiveTexture);
        }
    }

    /**
     * Returns false only when no texture name can be generated. Storage is reallocated only when
     * the size changes, so copies in between reuse the texture.
     */
    private boolean ensureSceneTexture(int width, int height)
    {
        if (sceneTexture == 0) {
            sceneTexture = GL11.glGenTextures();
            if (sceneTexture == 0) {
                return false;
            }
        }
        if (width == textureWidth && height == textureHeight) {
            return true;
        }
        // Keeps the caller's binding; render binds the scene texture again itself before copying.
        int previousTexture = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, sceneTexture);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL11.GL_CLAMP);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL11.GL_CLAMP);
        // A null buffer allocates storage without uploading data; the copy in render fills it.
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA8, width, height, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, (ByteBuffer)null);
        textureWidth = width;
        textureHeight = height;
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, previousTexture);
        return true;
    }

    private boolean createProgram()
    {
        int vertex = compileShader(GL20.GL_VERTEX_SHADER, VERTEX_SHADER);
        int fragment = compileShader(GL20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER);
        if (vertex == 0 || fragment == 0) {
            if (vertex != 0) {
                GL20.glDeleteShader(vertex);
            }
            if (fragment != 0) {
                GL20.glDeleteShader(fragment);
            }
            return false;
        }

        int candidateProgram = GL20.glCreateProgram();
        GL20.glAttachShader(candidateProgram, vertex);
        GL20.glAttachShader(candidateProgram, fragment);
        GL20.glLinkProgram(candidateProgram);
        GL20.glDeleteShader(vertex);
        GL20.glDeleteShader(fragment);
        // Linking is checked after the shaders are deleted; attached shaders are only freed once
        // the program itself is deleted.
        if (GL20.glGetProgrami(candidateProgram, GL20.GL_LINK_STATUS) == 0) {
            System.err.println("StarTweaks HUD heat shader link failed: " + GL20.glGetProgramInfoLog(candidateProgram, 2048));
            GL20.glDeleteProgram(candidateProgram);
            return false;
        }

        // Uniform locations are looked up once, only after a successful link.
        program = candidateProgram;
        sceneUniform = GL20.glGetUniformLocation(program, "uScene");
        resolutionUniform = GL20.glGetUniformLocation(program, "uResolution");
        timeUniform = GL20.glGetUniformLocation(program, "uTime");
        strengthUniform = GL20.glGetUniformLocation(program, "uStrength");
        return true;
    }

    /**
     * Returns 0 when compilation fails, after logging the info log and deleting the shader.
     */
    private int compileShader(int type, String source)
    {
        int shader = GL20.glCreateShader(type);
        GL20.glShaderSource(shader, source);
        GL20.glCompileShader(shader);
        if (GL20.glGetShaderi(shader, GL20.GL_COMPILE_STATUS) == 0) {
            System.err.println("StarTweaks HUD heat shader compile failed: " + GL20.glGetShaderInfoLog(shader, 2048));
            GL20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }
}
