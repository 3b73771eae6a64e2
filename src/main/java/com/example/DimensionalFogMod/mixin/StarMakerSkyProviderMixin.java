package com.example.DimensionalFogMod.mixin;

import com.example.DimensionalFogMod.ClientProxy;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "starmaker.dimension.sky.SkyProviderBody", remap = false)
@Pseudo
public abstract class StarMakerSkyProviderMixin {

    /**
     * A sun size of 0 while mod rain is active hides the StarMaker sun. Otherwise the original
     * size is computed.
     */
    @Inject(
            method = "sunSize()F",
            at = @At("HEAD"),
            cancellable = true,
            remap = false
    )
    private void dimfog$hideSun(CallbackInfoReturnable<Float> cir) {
        if (ClientProxy.isModRainActive()) {
            cir.setReturnValue(0.0F);
        }
    }
}
