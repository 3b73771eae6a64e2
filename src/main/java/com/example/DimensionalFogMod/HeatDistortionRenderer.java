package com.example.DimensionalFogMod;

import java.nio.ByteBuffer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.shader.Framebuffer;
import net.minecraft.world.World;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL20;

/**
 * Post-process pass that copies the main framebuffer's color (and depth, when allowed) into
 * private textures, then redraws a full-screen quad that shifts pixels sideways in a wave and
 * blends a small horizontal blur. Once program creation fails, unavailable stays true and every
 * later call returns at once.
 */
final class HeatDistortionRenderer {
    private static final String VERTEX_SHADER = "#version 120\n"
            + "varying vec2 vUv;\n"
            + "void main() { gl_Position = gl_Vertex; vUv = gl_MultiTexCoord0.st; }\n";

    private static final String FRAGMENT_SHADER = "#version 120\n"
            + "uniform sampler2D uScene;\n"
            + "uniform sampler2D uDepth;\n"
            + "uniform vec2 uResolution;\n"
            + "uniform float uTime;\n"
            + "uniform float uStrength;\n"
            + "uniform float uBlurStrength;\n"
            + "uniform float uBlurStart;\n"
            + "uniform float uFarPlane;\n"
            + "uniform int uDepthEnabled;\n"
            + "uniform int uGuiBlur;\n"
            + "varying vec2 vUv;\n"
            + "float linearizeDepth(float depth) {\n"
            + "  float nearPlane = 0.05;\n"
            + "  return (2.0 * nearPlane * uFarPlane) / (uFarPlane + nearPlane - (2.0 * depth - 1.0) * (uFarPlane - nearPlane));\n"
            + "}\n"
            + "float depthSimilarity(float sampleDepth, float centerDepth, float centerLinearDepth) {\n"
            + "  if (uDepthEnabled == 0) return 1.0;\n"
            + "  if (centerDepth >= 0.99999) return sampleDepth >= 0.99999 ? 1.0 : 0.0;\n"
            + "  if (sampleDepth >= 0.99999) return 0.0;\n"
            + "  float difference = abs(linearizeDepth(sampleDepth) - centerLinearDepth);\n"
            + "  float tolerance = max(0.5, centerLinearDepth * 0.025);\n"
            + "  return 1.0 - smoothstep(tolerance, tolerance + max(0.5, centerLinearDepth * 0.015), difference);\n"
            + "}\n"
            + "void main() {\n"
            + "  float mask = smoothstep(0.0, 0.015, vUv.y) * (1.0 - smoothstep(0.985, 1.0, vUv.y));\n"
            + "  float distanceFactor = smoothstep(0.02, 0.98, vUv.y);\n"
            + "  float distanceBlocks = -1.0;\n"
            + "  float centerDepth = 1.0;\n"
            + "  float centerLinearDepth = uFarPlane;\n"
            + "  float centerViewDistance = uFarPlane;\n"
            + "  if (uDepthEnabled != 0) {\n"
            + "    float depth = texture2D(uDepth, vUv).r;\n"
            + "    centerDepth = depth;\n"
            + "    if (depth < 0.99999) {\n"
            + "      centerLinearDepth = linearizeDepth(depth);\n"
            + "      centerViewDistance = centerLinearDepth;\n"
            + "      distanceFactor = clamp(centerLinearDepth / uFarPlane, 0.0, 1.0);\n"
            + "      distanceBlocks = centerViewDistance;\n"
            + "    }\n"
            + "  }\n"
            + "  bool isSky = uDepthEnabled != 0 && centerDepth >= 0.99999;\n"
            + "  float warpDecay = distanceBlocks >= 0.0 ? 1.0 - smoothstep(10.0, 220.0, distanceBlocks) * 0.7 : 1.0 - smoothstep(0.08, 0.85, distanceFactor) * 0.7;\n"
            + "  float warpVisibility = isSky ? warpDecay * 1.3 : warpDecay;\n"
            + "  float blurDistance = distanceBlocks >= 0.0 ? distanceBlocks : uFarPlane;\n"
            + "  float blurDistancePastStart = blurDistance - uBlurStart;\n"
            + "  float blurEndDistance = max(uBlurStart, 60.0);\n"
            + "  float blurProgress = clamp(blurDistancePastStart / max(1.0, blurEndDistance - uBlurStart), 0.0, 1.0);\n"
            + "  float blurResponse = uGuiBlur != 0 ? 1.0 : (uDepthEnabled == 0 || blurDistancePastStart <= 0.0 ? 0.0 : blurProgress * blurProgress);\n"
            + "  float phase = vUv.y * 18.0 + uTime * (2.0 + uStrength * 2.0);\n"
            + "  float wave = sin(phase) + 0.10 * sin(phase * 0.55 - uTime * 0.45);\n"
            + "  float horizontalEdge = smoothstep(0.0, 6.0 / uResolution.x, min(vUv.x, 1.0 - vUv.x));\n"
            + "  float offset = wave * uStrength * 6.0 * warpVisibility * mask * horizontalEdge / uResolution.x;\n"
            + "  vec2 displacedUv = clamp(vUv + vec2(offset, 0.0), vec2(0.001), vec2(0.999));\n"
            + "  if (uDepthEnabled != 0 && uStrength > 0.0) {\n"
            + "    float displacedDepth = texture2D(uDepth, displacedUv).r;\n"
            + "    float warpDepthWeight = depthSimilarity(displacedDepth, centerDepth, centerLinearDepth);\n"
            + "    displacedUv = mix(vUv, displacedUv, warpDepthWeight);\n"
            + "  }\n"
            + "  vec2 uv = displacedUv;\n"
            + "  vec4 sharp = texture2D(uScene, uv);\n"
            + "  float visibleBlurStrength = clamp(blurResponse * uBlurStrength, 0.0, 1.0);\n"
            + "  gl_FragColor = sharp;\n"
            + "  if (visibleBlurStrength > 0.001) {\n"
            + "    float blurPixels = 1.0 + uBlurStrength * 2.0;\n"
            + "    vec2 blurX = vec2(blurPixels / uResolution.x, 0.0);\n"
            + "    vec2 blurSampleUv = clamp(uv + blurX, vec2(0.001), vec2(0.999));\n"
            + "    vec4 blurred = sharp * 0.5;\n"
            + "    blurred += texture2D(uScene, blurSampleUv) * 0.25;\n"
            + "    blurSampleUv = clamp(uv - blurX, vec2(0.001), vec2(0.999));\n"
            + "    blurred += texture2D(uScene, blurSampleUv) * 0.25;\n"
            + "    gl_FragColor = mix(sharp, blurred, visibleBlurStrength);\n"
            + "  }\n"
            + "}\n";

    private int program;
    private int sceneTexture;
    private int depthTexture;
    private int sceneUniform;
    private int depthUniform;
    private int resolutionUniform;
    private int timeUniform;
    private int strengthUniform;
    private int blurStrengthUniform;
    private int blurStartUniform;
    private int farPlaneUniform;
    private int depthEnabledUniform;
    private int guiBlurUniform;
    private int textureWidth = -1;
    private int textureHeight = -1;
    private int depthTextureWidth = -1;
    private int depthTextureHeight = -1;
    private boolean unavailable;

    void render(float partialTicks, Minecraft minecraft, float strength, float blurStrength, float blurStart) {
        render(partialTicks, minecraft, strength, blurStrength, blurStart, false);
    }

    void render(float partialTicks, Minecraft minecraft, float strength, float blurStrength, float blurStart, boolean guiBlur) {
        if ((strength <= 0.0f && blurStrength <= 0.0f) || unavailable || minecraft.field_71441_e == null) {
            return;
        }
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

        // The active unit and the textures bound on units 0 and 1 are saved before anything is
        // bound, so the finally block can rebind exactly these; glPushAttrib does not restore
        // texture bindings.
        int previousActiveTexture = GL11.glGetInteger(GL13.GL_ACTIVE_TEXTURE);
        GL13.glActiveTexture(GL13.GL_TEXTURE0);
        int previousSceneTexture = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
        GL13.glActiveTexture(GL13.GL_TEXTURE1);
        int previousDepthTexture = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
        GL13.glActiveTexture(GL13.GL_TEXTURE0);

        // On this early return only the active unit needs restoring: ensureSceneTexture rebinds
        // whatever it found bound before it changed anything.
        if (!ensureSceneTexture(width, height)) {
            GL13.glActiveTexture(previousActiveTexture);
            return;
        }

        boolean fast = WorldEffectsQuality.isFast();
        // Depth is copied only when quality is not fast, the pass is not GUI blur, and the
        // framebuffer reports a depth buffer id of at least zero. Without depth the shader falls
        // back to screen height for distance and skips depth-aware warp rejection.
        boolean needDepth = !fast && !guiBlur && framebuffer.field_147624_h >= 0 && (strength > 0.0f || blurStrength > 0.0f);
        boolean depthAvailable = needDepth && ensureDepthTexture(width, height);

        // The framebuffer is bound before copying because glCopyTexSubImage2D reads from the bound
        // read framebuffer; the copies must happen before the quad is drawn over it.
        framebuffer.func_147610_a(false);

        GL13.glActiveTexture(GL13.GL_TEXTURE0);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, sceneTexture);
        GL11.glCopyTexSubImage2D(GL11.GL_TEXTURE_2D, 0, 0, 0, 0, 0, width, height);

        if (depthAvailable) {
            GL13.glActiveTexture(GL13.GL_TEXTURE1);
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, depthTexture);
            GL11.glCopyTexSubImage2D(GL11.GL_TEXTURE_2D, 0, 0, 0, 0, 0, width, height);
        }

        // The current program and matrix mode are read before glPushAttrib, because neither is
        // restored by the attribute stack; the finally block puts both back by hand.
        int previousProgram = GL11.glGetInteger(GL20.GL_CURRENT_PROGRAM);
        int previousMatrixMode = GL11.glGetInteger(GL11.GL_MATRIX_MODE);
        GL11.glPushAttrib(GL11.GL_ALL_ATTRIB_BITS);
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

            GL13.glActiveTexture(GL13.GL_TEXTURE0);
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, sceneTexture);
            GL13.glActiveTexture(GL13.GL_TEXTURE1);
            // With no depth copy, unit 1 is bound to texture 0 and uDepthEnabled is 0, so the
            // shader never relies on its contents.
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, depthAvailable ? depthTexture : 0);
            GL13.glActiveTexture(GL13.GL_TEXTURE0);
            GL20.glUseProgram(program);
            GL20.glUniform1i(sceneUniform, 0);
            GL20.glUniform1i(depthUniform, 1);
            GL20.glUniform2f(resolutionUniform, width, height);
            World world = minecraft.field_71441_e;
            // Time is world ticks plus partial ticks scaled by 0.05, so it advances 1.0 per 20
            // ticks and moves smoothly between ticks.
            GL20.glUniform1f(timeUniform, (float) ((world.func_82737_E() + (double) partialTicks) * 0.05));
            // GUI blur forces warp strength to 0, and fast quality forces blur strength to 0; both
            // are clamped to 0..1 otherwise.
            GL20.glUniform1f(strengthUniform, guiBlur ? 0.0f : Math.max(0.0f, Math.min(1.0f, strength)));
            GL20.glUniform1f(blurStrengthUniform, fast ? 0.0f : Math.max(0.0f, Math.min(1.0f, blurStrength)));
            // Blur start is clamped to 16..512 blocks. In the shader, blur ramps quadratically
            // from this start to max(start, 60), so a start at or past 60 gives a ramp width of 1
            // (the max(1.0, ...) guard) and an almost hard step.
            GL20.glUniform1f(blurStartUniform, Math.max(16.0f, Math.min(512.0f, blurStart)));
            // Far plane is the game's projection far plane, render distance in chunks times 16
            // blocks times the square root of 2, with a floor of 64; e.g. 8 chunks gives about
            // 181. It must match the projection for linearizeDepth, which hard-codes a near plane
            // of 0.05.
            GL20.glUniform1f(farPlaneUniform, Math.max(64.0f, minecraft.field_71474_y.field_151451_c * 16.0f * (float) Math.sqrt(2.0D)));
            GL20.glUniform1i(depthEnabledUniform, (depthAvailable && !guiBlur) ? 1 : 0);
            GL20.glUniform1i(guiBlurUniform, guiBlur ? 1 : 0);

            // Full-screen quad in clip space
            GL11.glBegin(GL11.GL_QUADS);
            GL11.glTexCoord2f(0.0f, 0.0f);
            GL11.glVertex2f(-1.0f, -1.0f);
            GL11.glTexCoord2f(1.0f, 0.0f);
            GL11.glVertex2f(1.0f, -1.0f);
            GL11.glTexCoord2f(1.0f, 1.0f);
            GL11.glVertex2f(1.0f, 1.0f);
            GL11.glTexCoord2f(0.0f, 1.0f);
            GL11.glVertex2f(-1.0f, 1.0f);
            GL11.glEnd();
        } finally {
            GL20.glUseProgram(previousProgram);
            GL11.glMatrixMode(GL11.GL_MODELVIEW);
            GL11.glPopMatrix();
            GL11.glMatrixMode(GL11.GL_PROJECTION);
            GL11.glPopMatrix();
            GL11.glMatrixMode(previousMatrixMode);
            GL11.glPopAttrib();
            GL13.glActiveTexture(GL13.GL_TEXTURE0);
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, previousSceneTexture);
            GL13.glActiveTexture(GL13.GL_TEXTURE1);
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, previousDepthTexture);
            GL13.glActiveTexture(previousActiveTexture);
        }
    }

    /**
     * Allocates storage only when the size changes; later frames reuse it and just copy into it.
     * Returns false only when no texture name could be generated.
     */
    private boolean ensureSceneTexture(int width, int height) {
        if (sceneTexture == 0) {
            sceneTexture = GL11.glGenTextures();
            if (sceneTexture == 0) {
                return false;
            }
        }
        if (width == textureWidth && height == textureHeight) {
            return true;
        }

        int previousTexture = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, sceneTexture);
        // Linear filtering lets the fractional warp offsets sample between pixels; clamping
        // keeps edge samples from wrapping.
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL11.GL_CLAMP);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL11.GL_CLAMP);
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA8, width, height, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, (ByteBuffer) null);
        textureWidth = width;
        textureHeight = height;
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, previousTexture);
        return true;
    }

    /**
     * Depth texture uses nearest filtering, since interpolated depth at object edges would blend
     * unrelated surfaces and weaken the depth comparison in the shader.
     */
    private boolean ensureDepthTexture(int width, int height) {
        if (depthTexture == 0) {
            depthTexture = GL11.glGenTextures();
            if (depthTexture == 0) {
                return false;
            }
        }
        if (width == depthTextureWidth && height == depthTextureHeight) {
            return true;
        }

        int previousTexture = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, depthTexture);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL11.GL_CLAMP);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL11.GL_CLAMP);
        // A 24-bit depth component format matches the copied depth buffer so glCopyTexSubImage2D
        // can read it.
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL14.GL_DEPTH_COMPONENT24, width, height, 0, GL11.GL_DEPTH_COMPONENT, GL11.GL_UNSIGNED_INT, (ByteBuffer) null);
        depthTextureWidth = width;
        depthTextureHeight = height;
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, previousTexture);
        return true;
    }

    private boolean createProgram() {
        int vertex = compileShader(GL20.GL_VERTEX_SHADER, VERTEX_SHADER);
        int fragment = compileShader(GL20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER);
        if (vertex == 0 || fragment == 0) {
            if (vertex != 0) GL20.glDeleteShader(vertex);
            if (fragment != 0) GL20.glDeleteShader(fragment);
            return false;
        }

        int shaderProgram = GL20.glCreateProgram();
        GL20.glAttachShader(shaderProgram, vertex);
        GL20.glAttachShader(shaderProgram, fragment);
        // The shaders are deleted right after linking; a linked program keeps working, and this
        // avoids leaking them on either link result.
        GL20.glLinkProgram(shaderProgram);
        GL20.glDeleteShader(vertex);
        GL20.glDeleteShader(fragment);
        if (GL20.glGetProgrami(shaderProgram, GL20.GL_LINK_STATUS) == 0) {
            System.err.println("StarTweaks heat shader link failed: " + GL20.glGetProgramInfoLog(shaderProgram, 2048));
            GL20.glDeleteProgram(shaderProgram);
            return false;
        }

        program = shaderProgram;
        sceneUniform = GL20.glGetUniformLocation(program, "uScene");
        depthUniform = GL20.glGetUniformLocation(program, "uDepth");
        resolutionUniform = GL20.glGetUniformLocation(program, "uResolution");
        timeUniform = GL20.glGetUniformLocation(program, "uTime");
        strengthUniform = GL20.glGetUniformLocation(program, "uStrength");
        blurStrengthUniform = GL20.glGetUniformLocation(program, "uBlurStrength");
        blurStartUniform = GL20.glGetUniformLocation(program, "uBlurStart");
        farPlaneUniform = GL20.glGetUniformLocation(program, "uFarPlane");
        depthEnabledUniform = GL20.glGetUniformLocation(program, "uDepthEnabled");
        guiBlurUniform = GL20.glGetUniformLocation(program, "uGuiBlur");
        return true;
    }

    private int compileShader(int type, String source) {
        int shader = GL20.glCreateShader(type);
        GL20.glShaderSource(shader, source);
        GL20.glCompileShader(shader);
        if (GL20.glGetShaderi(shader, GL20.GL_COMPILE_STATUS) == 0) {
            System.err.println("DimensionalFogMod heat shader compile failed: " + GL20.glGetShaderInfoLog(shader, 2048));
            GL20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }
}
