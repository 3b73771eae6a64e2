package com.example.DimensionalFogMod.mixin;

import com.example.DimensionalFogMod.GalaxySpaceWeatherOptimization;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = {
        "galaxyspace.systems.SolarSystem.planets.mars.dimension.sky.WeatherProviderMars",
        "galaxyspace.systems.SolarSystem.moons.titan.dimension.sky.WeatherProviderTitan",
        "galaxyspace.systems.BarnardsSystem.moons.barnarda_c1.dimension.sky.WeatherRendererBarnarda_C1"
}, remap = false)
@Pseudo
public abstract class GalaxySpaceWeatherRenderMixin {

    /** Brackets a GalaxySpace weather pass, so Dynamic Lights leaves held-item light out of it. */
    @Inject(
            method = "render(FLnet/minecraft/client/multiplayer/WorldClient;Lnet/minecraft/client/Minecraft;)V",
            at = @At("HEAD"),
            require = 0,
            remap = false
    )
    private void dimfog$beginWeatherRender(CallbackInfo ci) {
        if (GalaxySpaceWeatherOptimization.isEnabled()) {
            GalaxySpaceWeatherOptimization.beginWeatherRender();
        }
    }

    @Inject(
            method = "render(FLnet/minecraft/client/multiplayer/WorldClient;Lnet/minecraft/client/Minecraft;)V",
            at = @At("RETURN"),
            require = 0,
            remap = false
    )
    private void dimfog$endWeatherRender(CallbackInfo ci) {
        if (GalaxySpaceWeatherOptimization.isEnabled()) {
            GalaxySpaceWeatherOptimization.endWeatherRender();
        }
    }
}
