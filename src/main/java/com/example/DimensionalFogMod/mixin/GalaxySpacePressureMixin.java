package com.example.DimensionalFogMod.mixin;

import com.example.DimensionalFogMod.DimensionalFogMod;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "galaxyspace.core.events.GSEventHandler", remap = false)
@Pseudo
public abstract class GalaxySpacePressureMixin {

    @Inject(
            method = "onPressure(Lasmodeuscore/core/event/PressureEvent;)V",
            at = @At("HEAD"),
            cancellable = true,
            require = 0,
            remap = false
    )
    private void dimfog$overridePressure(@Coerce Object event, CallbackInfo ci) {
        // A true result suppresses GalaxySpace's own pressure handling for this event.
        if (DimensionalFogMod.handleGalaxySpacePressureEvent(event)) {
            ci.cancel();
        }
    }
}
