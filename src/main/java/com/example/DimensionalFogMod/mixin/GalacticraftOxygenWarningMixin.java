package com.example.DimensionalFogMod.mixin;

import com.example.DimensionalFogMod.DimensionalFogMod;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hides Galacticraft's oxygen warning while the mod's own atmosphere deprivation is active.
 */
@Mixin(targets = "micdoodle8.mods.galacticraft.core.client.gui.overlay.OverlayOxygenWarning", remap = false)
@Pseudo
public abstract class GalacticraftOxygenWarningMixin {

    @Inject(
            method = "renderOxygenWarningOverlay(Lnet/minecraft/client/Minecraft;J)V",
            at = @At("HEAD"),
            cancellable = true,
            require = 0,
            remap = false
    )
    private static void startweaker$replaceOxygenWarning(Minecraft minecraft, long systemTime, CallbackInfo ci) {
        // With no world or no proxy loaded yet, the original overlay renders unchanged.
        if (minecraft == null || minecraft.field_71441_e == null || DimensionalFogMod.proxy == null) {
            return;
        }
        if (DimensionalFogMod.proxy.isAtmosphereDeprivationActive()) {
            ci.cancel();
        }
    }
}
