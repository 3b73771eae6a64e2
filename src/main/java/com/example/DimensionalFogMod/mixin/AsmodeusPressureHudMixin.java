package com.example.DimensionalFogMod.mixin;

import com.example.DimensionalFogMod.DimensionalFogMod;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Pseudo mixin with require = 0, so a missing target class or method is skipped at load time and
 * causes no failure.
 */
@Mixin(targets = "asmodeuscore.core.astronomy.gui.overlay.OverlayDetectors", remap = false)
@Pseudo
public abstract class AsmodeusPressureHudMixin {

    /**
     * Cancels the gauge at HEAD when pressure is overridden or the player is inside a thermal
     * oxygen-sealed area, so none of the indicator is drawn.
     */
    @Inject(
            method = "renderPressureIndicator(FZZZ)V",
            at = @At("HEAD"),
            cancellable = true,
            require = 0,
            remap = false
    )
    private static void dimfog$hidePressureIndicatorInThermalShelter(
            float scale,
            boolean showPressureWarning,
            boolean rightSide,
            boolean topAligned,
            CallbackInfo ci) {
        if (DimensionalFogMod.isPressureOverrideEnabled(Minecraft.func_71410_x().field_71439_g)
                || DimensionalFogMod.isInThermalOxygenSealedArea(Minecraft.func_71410_x().field_71439_g)) {
            ci.cancel();
        }
    }

    /**
     * Ordinal counts boolean parameters only, so 1 is rightSide. Forcing it to false puts the
     * gauge on the left on every call.
     */
    @ModifyVariable(
            method = "renderPressureIndicator(FZZZ)V",
            at = @At("HEAD"),
            argsOnly = true,
            ordinal = 1,
            require = 0,
            remap = false
    )
    private static boolean dimfog$placePressureGaugeOnLeft(boolean rightSide) {
        return false;
    }

    /**
     * Ordinal 2 among the boolean parameters is topAligned. Returning false always anchors the
     * gauge to the bottom.
     */
    @ModifyVariable(
            method = "renderPressureIndicator(FZZZ)V",
            at = @At("HEAD"),
            argsOnly = true,
            ordinal = 2,
            require = 0,
            remap = false
    )
    private static boolean dimfog$placePressureGaugeAtBottom(boolean topAligned) {
        return false;
    }
}
