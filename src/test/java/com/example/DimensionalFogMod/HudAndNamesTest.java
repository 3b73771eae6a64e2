package com.example.DimensionalFogMod;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import example.ExampleHost;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.util.text.translation.LanguageMap;
import net.minecraftforge.fml.common.Loader;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.opengl.GL11;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

/** J23 the HUD gauge transformer and layout, J22 the planet names fix. */
class HudAndNamesTest {
    private static final String OVERLAY = "com.mjr.extraplanets.client.gui.overlay.OverlayPressure";
    private static final String TESSELLATOR = "net/minecraft/client/renderer/Tessellator";

    @TempDir
    File gameDir;

    /** A gauge method that draws twice: Tessellator.func_178181_a().func_78381_a(). */
    private static byte[] overlayClass(String name, String descriptor) {
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        writer.visit(Opcodes.V1_8, Opcodes.ACC_PUBLIC, name.replace('.', '/'), null, "java/lang/Object", null);
        MethodVisitor method = writer.visitMethod(Opcodes.ACC_PUBLIC | Opcodes.ACC_STATIC, "renderPressureIndicator", descriptor, null, null);
        method.visitCode();
        for (int draw = 0; draw < 2; draw++) {
            method.visitMethodInsn(Opcodes.INVOKESTATIC, TESSELLATOR, "func_178181_a", "()L" + TESSELLATOR + ";", false);
            method.visitMethodInsn(Opcodes.INVOKEVIRTUAL, TESSELLATOR, "func_78381_a", "()V", false);
        }
        method.visitInsn(Opcodes.RETURN);
        method.visitMaxs(0, 0);
        method.visitEnd();
        writer.visitEnd();
        return writer.toByteArray();
    }

    private static List<String> calls(byte[] bytes) {
        List<String> calls = new ArrayList<>();
        new ClassReader(bytes).accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public MethodVisitor visitMethod(int access, String name, String descriptor, String signature, String[] exceptions) {
                return new MethodVisitor(Opcodes.ASM9) {
                    @Override
                    public void visitMethodInsn(int opcode, String owner, String method, String desc, boolean isInterface) {
                        calls.add(owner.substring(owner.lastIndexOf('/') + 1) + "." + method);
                    }
                };
            }
        }, 0);
        return calls;
    }

    @Test
    void gaugeDrawsAreWrappedInATranslatedMatrix() throws Exception {
        ExampleHost.boot(gameDir);
        ExtraPlanetsHudTransformer transformer = new ExtraPlanetsHudTransformer();
        byte[] original = overlayClass(OVERLAY, "(IZZ)V");
        byte[] patched = transformer.transform(OVERLAY, OVERLAY, original);
        List<String> wrapped = Arrays.asList("Tessellator.func_178181_a", "GL11.glPushMatrix",
                "ExtraPlanetsHudLayout.getHorizontalOffset", "ExtraPlanetsHudLayout.getVerticalOffset", "GL11.glTranslated",
                "Tessellator.func_78381_a", "GL11.glPopMatrix");
        List<String> expected = new ArrayList<>(wrapped);
        expected.addAll(wrapped);
        assertEquals(expected, calls(patched));

        Class<?> overlay = new ClassLoader(getClass().getClassLoader()) {
            Class<?> define() {
                return defineClass(OVERLAY, patched, 0, patched.length);
            }
        }.define();
        overlay.getMethod("renderPressureIndicator", int.class, boolean.class, boolean.class).invoke(null, 5, true, false);
        assertEquals(0, GL11.matrixDepth);

        assertArrayEquals(original, transformer.transform("Other", "com.example.Other", original));
        byte[] overload = overlayClass(OVERLAY, "(IZ)V");
        assertArrayEquals(overload, transformer.transform(OVERLAY, OVERLAY, overload));

        assertEquals(0.89 * 854 - (854 - 46), ExtraPlanetsHudLayout.getHorizontalOffset(true), 1e-9);
        assertEquals(0.89 * 854 - 22, ExtraPlanetsHudLayout.getHorizontalOffset(false), 1e-9);
        assertEquals(0.025 * 480 - 60.5, ExtraPlanetsHudLayout.getVerticalOffset(true), 1e-9);
        assertEquals(0.025 * 480 - (480 - 107), ExtraPlanetsHudLayout.getVerticalOffset(false), 1e-9);
        ExtraPlanetsHudLayout.setFixedLayout(false);
        assertEquals(0.0, ExtraPlanetsHudLayout.getHorizontalOffset(true));
        assertEquals(0.0, ExtraPlanetsHudLayout.getVerticalOffset(false));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> translations() throws Exception {
        Field instance = LanguageMap.class.getDeclaredField("field_74817_a");
        Field list = LanguageMap.class.getDeclaredField("field_74816_c");
        instance.setAccessible(true);
        list.setAccessible(true);
        return (Map<String, String>) list.get(instance.get(null));
    }

    @Test
    void planetNamesAreReplacedOnScreenOpenAndRestoredWhenTurnedOff() throws Exception {
        Map<String, String> translations = translations();
        translations.put("planet.MercuryEP", "Mercury (Extra Planets)");
        translations.put("planet.CeresEP", "Ceres (Extra Planets)");
        ExampleHost host = ExampleHost.boot(gameDir);
        Map<String, String> before = new HashMap<>(translations);
        host.client.func_147108_a(new StarTweakerSettingsGui(null));
        assertEquals(before, translations, "nothing changes without Extra Planets");

        Loader.LOADED_MODS.add("extraplanets");
        host.clickButton(4);
        assertEquals("Planet Names Fix: ON", host.buttons().get(3).field_146126_j);
        assertEquals("Mercury", translations.get("planet.MercuryEP"));
        assertEquals("Venus", translations.get("planet.VenusEP"));
        host.client.func_147108_a(new StarTweakerSettingsGui(null));
        translations.put("planet.CeresEP", "Ceres (reloaded)");
        host.clickButton(4);
        assertEquals("Mercury (Extra Planets)", translations.get("planet.MercuryEP"));
        assertFalse(translations.containsKey("planet.VenusEP"));
        assertEquals("Ceres (reloaded)", translations.get("planet.CeresEP"));
        assertEquals("false", Fixtures.config(gameDir).getCategory("client").getValues().get("extraPlanetsGalaxySpaceNameFix").getString());
    }
}
