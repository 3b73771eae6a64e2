package com.example.DimensionalFogMod;

import net.minecraft.launchwrapper.IClassTransformer;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

/**
 * Rewrites the gauge methods of the two overlays so their drawing is shifted by
 * ExtraPlanetsHudLayout.
 */
public final class ExtraPlanetsHudTransformer implements IClassTransformer, Opcodes
{

    private static final String PRESSURE_OVERLAY =
            "com/mjr/extraplanets/client/gui/overlay/OverlayPressure";
    private static final String RADIATION_OVERLAY =
            "com/mjr/extraplanets/client/gui/overlay/OverlaySolarRadiation";
    private static final String LAYOUT =
            "com/example/DimensionalFogMod/ExtraPlanetsHudLayout";
    private static final String GL11 = "org/lwjgl/opengl/GL11";
    private static final String GAUGE_DESCRIPTOR = "(IZZ)V";

    @Override
    public byte[] transform(String name, String transformedName, byte[] basicClass)
    {
        if (basicClass == null || transformedName == null)
        {
            return basicClass;
        }
        String internalName = transformedName.replace('.', '/');
        String methodName;
        if (PRESSURE_OVERLAY.equals(internalName))
        {
            methodName = "renderPressureIndicator";
        }
        else if (RADIATION_OVERLAY.equals(internalName))
        {
            methodName = "renderSolarRadiationIndicator";
        }
        else
        {
            return basicClass;
        }

        ClassReader reader = new ClassReader(basicClass);
        // COMPUTE_MAXS is needed because the injected calls push extra stack values, including
        // two-slot doubles.
        ClassWriter writer = new ClassWriter(reader, ClassWriter.COMPUTE_MAXS);
        ClassVisitor visitor = new ClassVisitor(Opcodes.ASM5, writer)
        {
            @Override
            public MethodVisitor visitMethod(int access, String method, String descriptor,
                    String signature, String[] exceptions)
            {
                MethodVisitor methodVisitor = super.visitMethod(access, method, descriptor,
                        signature, exceptions);
                // Only the method with the expected (int, boolean, boolean) signature is patched;
                // other overloads stay unchanged.
                if (methodName.equals(method) && GAUGE_DESCRIPTOR.equals(descriptor))
                {
                    return new GaugeMethodVisitor(methodVisitor);
                }
                return methodVisitor;
            }
        };
        reader.accept(visitor, 0);
        return writer.toByteArray();
    }

    /**
     * Wraps each no-argument Tessellator call in a pushed matrix translated by the layout offsets.
     */
    private static final class GaugeMethodVisitor extends MethodVisitor
    {
        private GaugeMethodVisitor(MethodVisitor methodVisitor)
        {
            super(Opcodes.ASM5, methodVisitor);
        }

        @Override
        public void visitMethodInsn(int opcode, String owner, String method,
                String descriptor, boolean isInterface)
        {
            boolean drawGauge = owner.endsWith("/Tessellator")
                    && "()V".equals(descriptor);
            if (drawGauge)
            {
                super.visitMethodInsn(INVOKESTATIC, GL11, "glPushMatrix",
                        "()V", false);
                // Local 1 is the first boolean argument (the int is local 0), which selects the
                // side for the horizontal offset.
                super.visitVarInsn(ILOAD, 1);
                super.visitMethodInsn(INVOKESTATIC, LAYOUT,
                        "getHorizontalOffset", "(Z)D", false);
                // Local 2 is the second boolean, which selects the side for the vertical offset.
                super.visitVarInsn(ILOAD, 2);
                super.visitMethodInsn(INVOKESTATIC, LAYOUT,
                        "getVerticalOffset", "(Z)D", false);
                // No z translation; this supplies the third double for glTranslated.
                super.visitInsn(DCONST_0);
                super.visitMethodInsn(INVOKESTATIC, GL11, "glTranslated",
                        "(DDD)V", false);
            }
            super.visitMethodInsn(opcode, owner, method, descriptor, isInterface);
            if (drawGauge)
            {
                // The pop right after the call keeps every push balanced, so the translation never
                // leaks into later drawing.
                super.visitMethodInsn(INVOKESTATIC, GL11, "glPopMatrix",
                        "()V", false);
            }
        }
    }
}
