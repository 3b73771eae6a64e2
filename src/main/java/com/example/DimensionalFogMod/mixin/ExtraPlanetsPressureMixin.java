package com.example.DimensionalFogMod.mixin;

import com.example.DimensionalFogMod.DimensionalFogMod;

import java.util.List;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraftforge.event.entity.living.LivingEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Pseudo mixin on the ExtraPlanets server handler. It skips the original pressure check whenever
 * the mod handles pressure for this player.
 */
@Mixin(targets = "com.mjr.extraplanets.handlers.MainHandlerServer", remap = false)
@Pseudo
public abstract class ExtraPlanetsPressureMixin {

    @Inject(
            method = "checkPressure(Lnet/minecraftforge/event/entity/living/LivingEvent$LivingUpdateEvent;Lnet/minecraft/entity/player/EntityPlayerMP;ILjava/util/List;)V",
            at = @At("HEAD"),
            cancellable = true,
            require = 0,
            remap = false
    )
    private void dimfog$overrideExtraPlanetsPressure(LivingEvent.LivingUpdateEvent event,
                                                     EntityPlayerMP player,
                                                     int dimensionID,
                                                     List<String> planetsWithAtmosphere,
                                                     CallbackInfo ci) {
        // A true result means the override has dealt with the player, so the original check is not
        // run.
        if (DimensionalFogMod.handlePressureOverride(player)) {
            ci.cancel();
        }
    }
}
