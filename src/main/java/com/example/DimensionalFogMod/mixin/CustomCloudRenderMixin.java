package com.example.DimensionalFogMod.mixin;

import com.example.DimensionalFogMod.DimensionalFogMod;
import com.example.DimensionalFogMod.WorldEffectsQuality;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

/** Pseudo-mixin against an optional client cloud renderer. */
@Mixin(targets = "asmodeuscore.core.astronomy.sky.CustomCloudRender", remap = false)
@Pseudo
public abstract class CustomCloudRenderMixin {

    /**
     * Replaces the double constant 4.0 inside vertices with a thickness chosen per dimension.
     */
    @ModifyConstant(
            method = "vertices(Lnet/minecraft/client/renderer/BufferBuilder;)V",
            constant = @Constant(doubleValue = 4.0),
            require = 0,
            remap = false
    )
    private double dimfog$setCloudThickness(double original) {
        // When world effects are off, the renderer keeps its own constant.
        if (WorldEffectsQuality.isOff()) {
            return original;
        }
        Minecraft minecraft = Minecraft.func_71410_x();
        // A null world, provider or dimension type leaves no dimension to look up, so the original
        // value is kept.
        if (minecraft.field_71441_e == null || minecraft.field_71441_e.field_73011_w == null
                || minecraft.field_71441_e.field_73011_w.func_186058_p() == null) {
            return original;
        }
        return DimensionalFogMod.getDimensionCloudThickness(
                minecraft.field_71441_e.field_73011_w.getDimension(),
                minecraft.field_71441_e.field_73011_w.func_186058_p().func_186065_b());
    }
}
