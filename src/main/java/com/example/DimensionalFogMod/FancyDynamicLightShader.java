package com.example.DimensionalFogMod;

import java.nio.FloatBuffer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.entity.Entity;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GLContext;

/**
 * Shader path for the dynamic light computed by DynamicLights.
 *
 * Samples the regular lightmap texture, adds the dynamic light contribution
 * per vertex (fast mode) or per fragment, and reproduces the current
 * fixed-function fog and alpha test state inside the fragment stage.
 */
final class FancyDynamicLightShader {
    private static final String VERTEX_SHADER =
        "#version 120\n" +
        "uniform vec3 uLightPosition;\n" +
        "uniform float uLightLevel;\n" +
        "uniform int uFastMode;\n" +
        "varying vec2 vBlockUv;\n" +
        "varying vec2 vLightUv;\n" +
        "varying vec4 vColor;\n" +
        "varying vec3 vViewPosition;\n" +
        "varying vec3 vWorldRelativePosition;\n" +
        "varying vec2 vFastLightUv;\n" +
        "void main() {\n" +
        "  vec4 viewPosition = gl_ModelViewMatrix * gl_Vertex;\n" +
        "  vViewPosition = viewPosition.xyz;\n" +
        "  vWorldRelativePosition = transpose(mat3(gl_ModelViewMatrix)) * viewPosition.xyz;\n" +
        "  vLightUv = (gl_MultiTexCoord1.st + vec2(8.0, 8.0)) / 256.0;\n" +
        "  vFastLightUv = vLightUv;\n" +
        "  if (uFastMode != 0 && uLightLevel > 0.0) {\n" +
        "    vec3 lightDelta = abs(vWorldRelativePosition - uLightPosition);\n" +
        "    float dynamicLevel = uLightLevel - lightDelta.x\n" +
        "        - lightDelta.y - lightDelta.z;\n" +
        "    if (dynamicLevel > -4.0) {\n" +
        "      float tailLevel = max(1.0, dynamicLevel);\n" +
        "      float dynamicBlockUv = (tailLevel * 16.0 + 8.0) / 256.0;\n" +
        "      float litBlockUv = max(vLightUv.x, dynamicBlockUv);\n" +
        "      float lightBlend = smoothstep(-4.0, 4.0, dynamicLevel);\n" +
        "      vFastLightUv.x = mix(vLightUv.x, litBlockUv, lightBlend);\n" +
        "    }\n" +
        "  }\n" +
        "  vBlockUv = gl_MultiTexCoord0.st;\n" +
        "  vColor = gl_Color;\n" +
        "  gl_Position = gl_ProjectionMatrix * viewPosition;\n" +
        "}\n";

    private static final String FRAGMENT_SHADER =
        "#version 120\n" +
        "uniform sampler2D uBlockTexture;\n" +
        "uniform sampler2D uLightmapTexture;\n" +
        "uniform vec3 uLightPosition;\n" +
        "uniform float uLightLevel;\n" +
        "uniform float uDynamicBoost;\n" +
        "uniform int uFastMode;\n" +
        "uniform vec4 uFogColor;\n" +
        "uniform float uFogDensity;\n" +
        "uniform float uFogStart;\n" +
        "uniform float uFogEnd;\n" +
        "uniform int uFogMode;\n" +
        "uniform int uFogEnabled;\n" +
        "uniform int uAlphaTestEnabled;\n" +
        "uniform float uAlphaTestReference;\n" +
        "varying vec2 vBlockUv;\n" +
        "varying vec2 vLightUv;\n" +
        "varying vec4 vColor;\n" +
        "varying vec3 vViewPosition;\n" +
        "varying vec3 vWorldRelativePosition;\n" +
        "varying vec2 vFastLightUv;\n" +
        "void main() {\n" +
        "  vec4 surface = texture2D(uBlockTexture, vBlockUv) * vColor;\n" +
        "  if (uAlphaTestEnabled != 0 && surface.a <= uAlphaTestReference) discard;\n" +
        "  vec3 combinedLight;\n" +
        "  if (uFastMode != 0) {\n" +
        "    combinedLight = texture2D(uLightmapTexture, vFastLightUv).rgb;\n" +
        "  } else {\n" +
        "    vec3 lightmap = texture2D(uLightmapTexture, vLightUv).rgb;\n" +
        "    combinedLight = lightmap;\n" +
        "    if (uLightLevel > 0.0) {\n" +
        "      vec3 lightDelta = abs(vWorldRelativePosition - uLightPosition);\n" +
        "      float lightDistance = lightDelta.x + lightDelta.y + lightDelta.z;\n" +
        "      float dynamicLevel = uLightLevel - lightDistance;\n" +
        "      if (dynamicLevel > -4.0) {\n" +
        "        float tailLevel = max(1.0, dynamicLevel);\n" +
        "        float blockUv = (tailLevel * 16.0 + 8.0) / 256.0;\n" +
        "        vec3 dynamicLightmap = min(vec3(1.0),\n" +
        "            texture2D(uLightmapTexture, vec2(blockUv, vLightUv.y)).rgb * uDynamicBoost);\n" +
        "        float lightBlend = smoothstep(-4.0, 4.0, dynamicLevel);\n" +
        "        combinedLight = mix(lightmap, max(lightmap, dynamicLightmap), lightBlend);\n" +
        "      }\n" +
        "    }\n" +
        "  }\n" +
        "  vec4 color = vec4(surface.rgb * combinedLight, surface.a);\n" +
        "  if (uFogEnabled != 0) {\n" +
        "    float fogDistance = abs(vViewPosition.z);\n" +
        "    float fogFactor;\n" +
        "    if (uFogMode == 9729) {\n" +
        "      fogFactor = (uFogEnd - fogDistance) / max(0.0001, uFogEnd - uFogStart);\n" +
        "    } else if (uFogMode == 2048) {\n" +
        "      fogFactor = exp(-uFogDensity * fogDistance);\n" +
        "    } else {\n" +
        "      float densityDistance = uFogDensity * fogDistance;\n" +
        "      fogFactor = exp(-densityDistance * densityDistance);\n" +
        "    }\n" +
        "    color.rgb = mix(uFogColor.rgb, color.rgb, clamp(fogFactor, 0.0, 1.0));\n" +
        "  }\n" +
        "  gl_FragColor = color;\n" +
        "}\n";

    /**
     * glGetFloat for GL_FOG_COLOR needs a buffer with at least 16 floats in LWJGL, although only
     * four are read.
     */
    private static final FloatBuffer FOG_COLOR_BUFFER =
        BufferUtils.createFloatBuffer(16);

    private static int program;
    private static int previousProgram;

    private static int blockTextureUniform;
    private static int lightmapTextureUniform;
    private static int lightPositionUniform;
    private static int lightLevelUniform;
    private static int lightBoostUniform;
    private static int fastModeUniform;

    private static int fogColorUniform;
    private static int fogDensityUniform;
    private static int fogStartUniform;
    private static int fogEndUniform;
    private static int fogModeUniform;
    private static int fogEnabledUniform;
    private static int alphaTestEnabledUniform;
    private static int alphaTestReferenceUniform;

    private static boolean active;
    /**
     * Once set, begin() never retries shader creation for the rest of the session.
     */
    private static boolean unavailable;
    /**
     * Volatile so another thread can read isReady() after createProgram() on the render thread.
     */
    private static volatile boolean ready;

    private FancyDynamicLightShader() {
    }

    static void begin(Minecraft minecraft, Entity viewer, float partialTicks) {
        int fancyLightLevel = DynamicLights.getShaderLightLevel();
        // Does nothing when dynamic lights are off or have no level; end() is then a no-op because
        // active stays false.
        if (DynamicLights.getMode() == DynamicLights.MODE_OFF
            || fancyLightLevel <= 0
            || unavailable) {
            return;
        }

        if (!GLContext.getCapabilities().OpenGL20) {
            unavailable = true;
            System.err.println(
                "StarTweaker Fancy Dynamic Lights requires OpenGL 2.0; using Fast-style lighting."
            );
            return;
        }

        // The program is built lazily on the first frame that needs it and reused afterwards.
        if (program == 0 && !createProgram()) {
            unavailable = true;
            System.err.println(
                "StarTweaker Fancy Dynamic Lights shader could not be initialized."
            );
            return;
        }

        // Saved so end() can restore whatever program was bound before.
        previousProgram = GL11.glGetInteger(GL20.GL_CURRENT_PROGRAM);

        GL20.glUseProgram(program);
        // Sampler uniforms take unit indexes, not GL_TEXTURE* enums, so the base constant is
        // subtracted.
        GL20.glUniform1i(
            blockTextureUniform,
            OpenGlHelper.field_77478_a - GL13.GL_TEXTURE0
        );
        GL20.glUniform1i(
            lightmapTextureUniform,
            OpenGlHelper.field_77476_b - GL13.GL_TEXTURE0
        );
        GL20.glUniform1f(lightLevelUniform, fancyLightLevel);
        GL20.glUniform1f(
            lightBoostUniform,
            DynamicLights.getShaderLightBoost()
        );
        GL20.glUniform1i(
            fastModeUniform,
            DynamicLights.getShaderFastMode()
        );

        // Light position is passed relative to the interpolated camera entity
        Entity cameraEntity = viewer != null ? viewer : minecraft.func_175606_aa();
        // Interpolated between previous and current tick positions, matching the camera position
        // at partialTicks.
        double referenceX = cameraEntity == null ? 0.0D
            : cameraEntity.field_70142_S
                + (cameraEntity.field_70165_t - cameraEntity.field_70142_S)
                    * partialTicks;
        double referenceY = cameraEntity == null ? 0.0D
            : cameraEntity.field_70137_T
                + (cameraEntity.field_70163_u - cameraEntity.field_70137_T)
                    * partialTicks;
        double referenceZ = cameraEntity == null ? 0.0D
            : cameraEntity.field_70136_U
                + (cameraEntity.field_70161_v - cameraEntity.field_70136_U)
                    * partialTicks;
        // The vertex shader compares against camera-relative positions, so the light is moved into
        // the same space.
        double lightX = DynamicLights.getFancyLightX() - referenceX;
        double lightY = DynamicLights.getFancyLightY() - referenceY;
        double lightZ = DynamicLights.getFancyLightZ() - referenceZ;

        GL20.glUniform3f(
            lightPositionUniform,
            (float) lightX,
            (float) lightY,
            (float) lightZ
        );

        // Fog and alpha state are read from fixed-function GL each time because the shader
        // replaces that stage and must match current settings.
        FOG_COLOR_BUFFER.clear();
        GL11.glGetFloat(GL11.GL_FOG_COLOR, FOG_COLOR_BUFFER);
        GL20.glUniform4f(
            fogColorUniform,
            FOG_COLOR_BUFFER.get(0),
            FOG_COLOR_BUFFER.get(1),
            FOG_COLOR_BUFFER.get(2),
            FOG_COLOR_BUFFER.get(3)
        );
        GL20.glUniform1f(
            fogDensityUniform,
            GL11.glGetFloat(GL11.GL_FOG_DENSITY)
        );
        GL20.glUniform1f(
            fogStartUniform,
            GL11.glGetFloat(GL11.GL_FOG_START)
        );
        GL20.glUniform1f(
            fogEndUniform,
            GL11.glGetFloat(GL11.GL_FOG_END)
        );
        GL20.glUniform1i(
            fogModeUniform,
            GL11.glGetInteger(GL11.GL_FOG_MODE)
        );
        GL20.glUniform1i(
            fogEnabledUniform,
            GL11.glIsEnabled(GL11.GL_FOG) ? 1 : 0
        );
        GL20.glUniform1i(
            alphaTestEnabledUniform,
            GL11.glIsEnabled(GL11.GL_ALPHA_TEST) ? 1 : 0
        );
        GL20.glUniform1f(
            alphaTestReferenceUniform,
            GL11.glGetFloat(GL11.GL_ALPHA_TEST_REF)
        );

        // Set last so end() restores the program only when it was actually switched.
        active = true;
    }

    static void end() {
        if (active) {
            GL20.glUseProgram(previousProgram);
            active = false;
        }
    }

    static boolean isActive() {
        return active && DynamicLights.getMode() != DynamicLights.MODE_OFF;
    }

    static boolean isReady() {
        return ready;
    }

    private static boolean createProgram() {
        int vertexShader = compileShader(
            GL20.GL_VERTEX_SHADER,
            VERTEX_SHADER
        );
        int fragmentShader = compileShader(
            GL20.GL_FRAGMENT_SHADER,
            FRAGMENT_SHADER
        );

        if (vertexShader == 0 || fragmentShader == 0) {
            if (vertexShader != 0) GL20.glDeleteShader(vertexShader);
            if (fragmentShader != 0) GL20.glDeleteShader(fragmentShader);
            return false;
        }

        int candidateProgram = GL20.glCreateProgram();
        GL20.glAttachShader(candidateProgram, vertexShader);
        GL20.glAttachShader(candidateProgram, fragmentShader);
        GL20.glLinkProgram(candidateProgram);

        // Attached shaders may be flagged for deletion right after linking; they are freed when
        // the program is deleted.
        GL20.glDeleteShader(vertexShader);
        GL20.glDeleteShader(fragmentShader);

        // On link failure the program is deleted and program stays 0, so begin() marks the shader
        // unavailable.
        if (GL20.glGetProgrami(
            candidateProgram,
            GL20.GL_LINK_STATUS
        ) == GL11.GL_FALSE) {
            System.err.println(
                "StarTweaker Fancy Dynamic Lights shader link failed: "
                    + GL20.glGetProgramInfoLog(
                        candidateProgram,
                        2048
                    )
            );
            GL20.glDeleteProgram(candidateProgram);
            return false;
        }

        program = candidateProgram;
        // Uniform locations are looked up once; an uniform optimized out returns -1, which GL
        // ignores on upload.
        blockTextureUniform = GL20.glGetUniformLocation(
            program,
            "uBlockTexture"
        );
        lightmapTextureUniform = GL20.glGetUniformLocation(
            program,
            "uLightmapTexture"
        );
        lightPositionUniform = GL20.glGetUniformLocation(
            program,
            "uLightPosition"
        );
        lightLevelUniform = GL20.glGetUniformLocation(
            program,
            "uLightLevel"
        );
        lightBoostUniform = GL20.glGetUniformLocation(
            program,
            "uDynamicBoost"
        );
        fastModeUniform = GL20.glGetUniformLocation(
            program,
            "uFastMode"
        );
        fogColorUniform = GL20.glGetUniformLocation(
            program,
            "uFogColor"
        );
        fogDensityUniform = GL20.glGetUniformLocation(
            program,
            "uFogDensity"
        );
        fogStartUniform = GL20.glGetUniformLocation(
            program,
            "uFogStart"
        );
        fogEndUniform = GL20.glGetUniformLocation(
            program,
            "uFogEnd"
        );
        fogModeUniform = GL20.glGetUniformLocation(
            program,
            "uFogMode"
        );
        fogEnabledUniform = GL20.glGetUniformLocation(
            program,
            "uFogEnabled"
        );
        alphaTestEnabledUniform = GL20.glGetUniformLocation(
            program,
            "uAlphaTestEnabled"
        );
        alphaTestReferenceUniform = GL20.glGetUniformLocation(
            program,
            "uAlphaTestReference"
        );
        ready = true;
        return true;
    }

    private static int compileShader(int type, String source) {
        int shader = GL20.glCreateShader(type);
        GL20.glShaderSource(shader, source);
        GL20.glCompileShader(shader);

        if (GL20.glGetShaderi(
            shader,
            GL20.GL_COMPILE_STATUS
        ) == GL11.GL_FALSE) {
            System.err.println(
                "StarTweaker Fancy Dynamic Lights shader compile failed: "
                    + GL20.glGetShaderInfoLog(
                        shader,
                        2048
                    )
            );
            GL20.glDeleteShader(shader);
            // 0 signals failure to createProgram(), which frees the other stage.
            return 0;
        }

        return shader;
    }
}
