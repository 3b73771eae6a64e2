package com.example.DimensionalFogMod;

import java.nio.ByteBuffer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.shader.Framebuffer;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL20;

final class AtmosphereDeprivationRenderer {
    private static final String VERTEX_SHADER =
        "#version 120\n"
      + "varying vec2 vUv;\n"
      + "void main() { gl_Position = gl_Vertex; vUv = gl_MultiTexCoord0.st; }\n";

    private static final String FRAGMENT_SHADER =
        "#version 120\n"
      + "uniform sampler2D uScene;\n"
      + "uniform vec2 uResolution;\n"
      + "uniform float uExposureSeconds;\n"
      + "uniform int uGuiMode;\n"
      + "uniform int uFastMode;\n"
      + "varying vec2 vUv;\n"
      + "void main() {\n"
      + "  vec2 uv = clamp(vUv, vec2(0.001), vec2(0.999));\n"
      + "  vec4 scene = texture2D(uScene, uv);\n"
      + "  float radius = length((vUv - vec2(0.5)) * vec2(uResolution.x / uResolution.y, 1.0));\n"
      + "  float warning = uGuiMode == 0 ? smoothstep(1.0, 5.0, uExposureSeconds) : 0.0;\n"
      + "  float clearRadius = mix(0.78, 0.28, warning);\n"
      + "  float vignette = smoothstep(clearRadius, clearRadius + 0.34, radius) * warning * 0.9;\n"
      + "  vec3 color = scene.rgb * (1.0 - vignette);\n"
      + "  float critical = smoothstep(5.0, 10.0, uExposureSeconds);\n"
      + "  if (critical > 0.001 && uFastMode == 0) {\n"
      + "    vec2 blurStep = vec2((2.0 + critical * 12.0) / uResolution.x, 0.0);\n"
      + "    vec3 blurred = color * 0.4;\n"
      + "    blurred += texture2D(uScene, clamp(uv + blurStep, vec2(0.001), vec2(0.999))).rgb * 0.15;\n"
      + "    blurred += texture2D(uScene, clamp(uv - blurStep, vec2(0.001), vec2(0.999))).rgb * 0.15;\n"
      + "    vec2 blurY = vec2(0.0, blurStep.x * uResolution.x / uResolution.y);\n"
      + "    blurred += texture2D(uScene, clamp(uv + blurY, vec2(0.001), vec2(0.999))).rgb * 0.15;\n"
      + "    blurred += texture2D(uScene, clamp(uv - blurY, vec2(0.001), vec2(0.999))).rgb * 0.15;\n"
      + "    color = mix(color, blurred, critical * 0.9);\n"
      + "    float gray = dot(color, vec3(0.299, 0.587, 0.114));\n"
      + "    color = mix(color, vec3(gray), critical * 0.9);\n"
      + "  }\n"
      + "  if (uGuiMode == 0) {\n"
      + "    float blackoutSpread = smoothstep(10.0, 12.0, uExposureSeconds);\n"
      + "    float blackoutVignette = smoothstep(0.20, 0.92, radius) * blackoutSpread;\n"
      + "    color *= 1.0 - blackoutVignette;\n"
      + "  }\n"
      + "  gl_FragColor = vec4(color, scene.a);\n"
      + "}\n";
    private int program;
    private int sceneTexture;
    private int textureWidth = -1;
    private int textureHeight = -1;
    private int sceneUniform;
    private int resolutionUniform;
    private int exposureUniform;
    private int guiModeUniform;
    private int fastModeUniform;
    private boolean unavailable;

    /**
     * Exposure in seconds drives the effect: warning vignette from 1 to 5, blur and desaturation
     * from 5 to 10, and a black closing vignette from 10 to 12 in the world pass.
     */
    void render(float exposureSeconds, Minecraft mc, boolean guiMode) {
        // Skips drawing with no exposure, no world or player, in creative or spectator, or when
        // the screen state doesn't match the pass: the GUI pass needs an open screen, the world
        // pass needs none.
        if (exposureSeconds <= 0.0F
            || this.unavailable
            || mc.field_71441_e == null
            || (guiMode ? mc.field_71462_r == null : mc.field_71462_r != null)
            || mc.field_71439_g == null
            || mc.field_71439_g.func_184812_l_()
            || mc.field_71439_g.func_175149_v()) {
            return;
        }
        // A failed compile or link sets the flag permanently, so the shader is built at most once
        // and never retried each frame.
        if (this.program == 0 && !this.createProgram()) {
            this.unavailable = true;
            return;
        }

        Framebuffer framebuffer = mc.func_147110_a();
        int width = framebuffer.field_147621_c;
        int height = framebuffer.field_147618_d;
        // A zero-sized framebuffer, such as a minimised window, leaves nothing to copy.
        if (width <= 0
            || height <= 0
            || !this.ensureSceneTexture(width, height)) {
            return;
        }

        // Saves the caller's active texture unit and its 2D binding so the finally block can
        // restore both; unit 0 is selected because the sampler uniform is set to 0.
        int previousActiveTexture = GL11.glGetInteger(GL13.GL_ACTIVE_TEXTURE);
        GL13.glActiveTexture(GL13.GL_TEXTURE0);
        int previousTexture = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
        // Binds the main framebuffer for reading so the copy below takes the current frame, not
        // whatever target was bound before.
        framebuffer.func_147610_a(false);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, this.sceneTexture);
        // Copies the whole framebuffer into the scene texture; the shader cannot sample the buffer
        // it is drawing into, so it reads this copy instead.
        GL11.glCopyTexSubImage2D(GL11.GL_TEXTURE_2D, 0, 0, 0, 0, 0, width, height);

        int previousProgram = GL11.glGetInteger(GL20.GL_CURRENT_PROGRAM);
        int previousMatrixMode = GL11.glGetInteger(GL11.GL_MATRIX_MODE);
        // Pushes every attribute group, so the depth, blend, alpha-test, depth-mask and viewport
        // changes below are undone by the matching pop.
        GL11.glPushAttrib(GL11.GL_ALL_ATTRIB_BITS);
        GL11.glMatrixMode(GL11.GL_PROJECTION);
        GL11.glPushMatrix();
        GL11.glLoadIdentity();
        GL11.glMatrixMode(GL11.GL_MODELVIEW);
        GL11.glPushMatrix();
        GL11.glLoadIdentity();
        // The finally block restores program, matrices, attributes and texture bindings even if a
        // GL call throws, in reverse order of saving.
        try {
            GL11.glViewport(0, 0, width, height);
            GL11.glDisable(GL11.GL_DEPTH_TEST);
            GL11.glDisable(GL11.GL_BLEND);
            GL11.glDisable(GL11.GL_ALPHA_TEST);
            GL11.glDepthMask(false);
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, this.sceneTexture);
            GL20.glUseProgram(this.program);
            GL20.glUniform1i(this.sceneUniform, 0);
            GL20.glUniform2f(this.resolutionUniform, width, height);
            GL20.glUniform1f(this.exposureUniform, exposureSeconds);
            GL20.glUniform1i(this.guiModeUniform, guiMode ? 1 : 0);
            GL20.glUniform1i(this.fastModeUniform, WorldEffectsQuality.isFast() ? 1 : 0);
            // Full-screen quad in clip space; identity matrices make vertex positions map directly
            // to screen corners, with texture coordinates 0..1 across the copy.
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
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, previousTexture);
            GL13.glActiveTexture(previousActiveTexture);
        }
    }

    /**
     * Creates the scene texture once and reallocates its storage only when the framebuffer size
     * changes; returns false if no texture name can be generated.
     */
    private boolean ensureSceneTexture(int width, int height) {
        if (this.sceneTexture == 0) {
            this.sceneTexture = GL11.glGenTextures();
            if (this.sceneTexture == 0) {
                return false;
            }
        }
        if (width == this.textureWidth && height == this.textureHeight) {
            return true;
        }

        int previousTexture = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, this.sceneTexture);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL11.GL_CLAMP);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL11.GL_CLAMP);
        // Allocates storage without uploading data; the per-frame copy fills it.
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA8, width, height, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, (ByteBuffer)null);
        this.textureWidth = width;
        this.textureHeight = height;
        // Restores the caller's binding, since this runs before render saves its own state.
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, previousTexture);
        return true;
    }

    /**
     * Compiles and links both shaders, releasing every partial object on failure so nothing leaks.
     */
    private boolean createProgram() {
        int vertexShader = this.compileShader(GL20.GL_VERTEX_SHADER, VERTEX_SHADER);
        int fragmentShader = this.compileShader(GL20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER);
        if (vertexShader == 0 || fragmentShader == 0) {
            if (vertexShader != 0) {
                GL20.glDeleteShader(vertexShader);
            }
            if (fragmentShader != 0) {
                GL20.glDeleteShader(fragmentShader);
            }
            return false;
        }

        int candidateProgram = GL20.glCreateProgram();
        GL20.glAttachShader(candidateProgram, vertexShader);
        GL20.glAttachShader(candidateProgram, fragmentShader);
        GL20.glLinkProgram(candidateProgram);
        // Shaders can be flagged for deletion once attached; they stay alive with the program.
        GL20.glDeleteShader(vertexShader);
        GL20.glDeleteShader(fragmentShader);
        if (GL20.glGetProgrami(candidateProgram, GL20.GL_LINK_STATUS) == 0) {
            System.err.println("StarTweaker atmosphere shader link failed: " + GL20.glGetProgramInfoLog(candidateProgram, 2048));
            GL20.glDeleteProgram(candidateProgram);
            return false;
        }

        // The program is stored only after a successful link, so a zero program still means
        // nothing has been built.
        this.program = candidateProgram;
        this.sceneUniform = GL20.glGetUniformLocation(this.program, "uScene");
        this.resolutionUniform = GL20.glGetUniformLocation(this.program, "uResolution");
        this.exposureUniform = GL20.glGetUniformLocation(this.program, "uExposureSeconds");
        this.guiModeUniform = GL20.glGetUniformLocation(this.program, "uGuiMode");
        this.fastModeUniform = GL20.glGetUniformLocation(this.program, "uFastMode");
        return true;
    }

    private int compileShader(int type, String source) {
        int shader = GL20.glCreateShader(type);
        GL20.glShaderSource(shader, source);
        GL20.glCompileShader(shader);
        if (GL20.glGetShaderi(shader, GL20.GL_COMPILE_STATUS) == 0) {
            System.err.println("StarTweaker atmosphere shader compile failed: " + GL20.glGetShaderInfoLog(shader, 2048));
            GL20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }
}
