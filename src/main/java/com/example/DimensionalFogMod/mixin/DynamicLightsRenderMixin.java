package com.example.DimensionalFogMod.mixin;

import com.example.DimensionalFogMod.DynamicLights;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderGlobal;
import net.minecraft.entity.Entity;
import net.minecraft.util.BlockRenderLayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Priority 900 is below the default of 1000, so these injections apply before default-priority
 * mixins on renderBlockLayer.
 */
@Mixin(value = RenderGlobal.class, priority = 900)
public abstract class DynamicLightsRenderMixin {

    /**
     * require = 1 makes Mixin fail when none of the three method names match, so begin and end
     * cannot silently drop out of pairing.
     */
    @Inject(
            method = {
                    "renderBlockLayer(Lnet/minecraft/util/BlockRenderLayer;DILnet/minecraft/entity/Entity;)I",
                    "func_174977_a(Lnet/minecraft/util/BlockRenderLayer;DILnet/minecraft/entity/Entity;)I",
                    "a(Lamm;DILvg;)I"
            },
            at = @At("HEAD"),
            require = 1,
            remap = false
    )
    private void dimfog$beginFancyTerrainLighting(
            BlockRenderLayer layer,
            double partialTicks,
            int pass,
            Entity viewEntity,
            CallbackInfoReturnable<Integer> cir) {
        // Starts the fancy terrain pass before each block layer draws. Every begin is paired with
        // the end call injected at RETURN.
        DynamicLights.beginFancyTerrainPass(Minecraft.func_71410_x(), viewEntity, (float)partialTicks);
    }

    /**
     * RETURN injects before every return in the method, so each exit path closes the pass that
     * HEAD opened.
     */
    @Inject(
            method = {
                    "renderBlockLayer(Lnet/minecraft/util/BlockRenderLayer;DILnet/minecraft/entity/Entity;)I",
                    "func_174977_a(Lnet/minecraft/util/BlockRenderLayer;DILnet/minecraft/entity/Entity;)I",
                    "a(Lamm;DILvg;)I"
            },
            at = @At("RETURN"),
            require = 1,
            remap = false
    )
    private void dimfog$endFancyTerrainLighting(
            BlockRenderLayer layer,
            double partialTicks,
            int pass,
            Entity viewEntity,
            CallbackInfoReturnable<Integer> cir) {
        DynamicLights.endFancyTerrainPass();
    }
}
