package com.example.DimensionalFogMod.mixin;

import com.example.DimensionalFogMod.ClientProxy;

import net.minecraft.client.renderer.Tessellator;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "asmodeuscore.core.astronomy.sky.SkyProviderBase", remap = false)
@Pseudo
public abstract class SkyProviderBaseMixin {

    /**
     * This injection lacks require = 0, so it uses the global default, unlike the other pseudo
     * injections. While mod rain is active the sun aura is skipped.
     */
    @Inject(
            method = "renderSunAura(Lnet/minecraft/client/renderer/Tessellator;FF)V",
            at = @At("HEAD"),
            cancellable = true,
            remap = false
    )
    private void dimfog$hideSunAura(Tessellator tessellator, float size, float alpha, CallbackInfo ci) {
        if (ClientProxy.isModRainActive()) {
            ci.cancel();
        }
    }
}
