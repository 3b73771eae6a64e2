package com.example.DimensionalFogMod.mixin;

import com.example.DimensionalFogMod.ClientProxy;
import com.example.DimensionalFogMod.DimensionalFogMod;
import com.example.DimensionalFogMod.WorldEffectsQuality;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.renderer.EntityRenderer;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.entity.Entity;
import net.minecraft.util.math.BlockPos;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(EntityRenderer.class)
public abstract class EntityRendererFogMixin {

    /**
     * Runs after vanilla setupFog has configured fog, so disabling it here overrides that
     * configuration.
     */
    @Inject(
            method = {
                    "setupFog(IF)V",
                    "func_78468_a(IF)V",
                    "a(IF)V"
            },
            at = @At("RETURN"),
            require = 0,
            remap = false
    )
    private void dimfog$disableDimensionFog(int startCoords, float partialTicks, CallbackInfo ci) {
        if (WorldEffectsQuality.isOff()) {
            return;
        }

        // A world, provider or dimension type that is null makes the dimension lookup impossible,
        // so vanilla fog is left in place.
        WorldClient world = Minecraft.func_71410_x().field_71441_e;
        if (world == null || world.field_73011_w == null || world.field_73011_w.func_186058_p() == null) {
            return;
        }

        int dimensionId = world.field_73011_w.getDimension();
        String dimensionName = world.field_73011_w.func_186058_p().func_186065_b();
        Entity viewEntity = Minecraft.func_71410_x().func_175606_aa();
        // While the eye is inside a fluid that counts as fog, the fluid's fog is kept even in
        // dimensions where fog is disabled.
        if (viewEntity != null
                && DimensionalFogMod.isFluidFog(world.func_180495_p(
                new BlockPos(viewEntity.func_174824_e(partialTicks))))) {
            return;
        }
        if (DimensionalFogMod.isDimensionFogDisabled(dimensionId, dimensionName)) {
            GlStateManager.func_179106_n();
        }
    }

    /**
     * Cancels vanilla rain and snow in dimensions where default rain is off.
     */
    @Inject(
            method = {
                    "renderRainSnow(F)V",
                    "func_78474_d(F)V",
                    "c(F)V"
            },
            at = @At("HEAD"),
            cancellable = true,
            require = 0,
            remap = false
    )
    private void dimfog$hideDefaultPrecipitation(float partialTicks, CallbackInfo ci) {
        if (WorldEffectsQuality.isOff()) {
            return;
        }

        WorldClient world = Minecraft.func_71410_x().field_71441_e;
        if (world == null || world.field_73011_w == null || world.field_73011_w.func_186058_p() == null) {
            return;
        }
        // When the mod's own vanilla-style rain is active, the vanilla renderer must still run, so
        // it is not cancelled.
        if (ClientProxy.isModVanillaRainActive()) {
            return;
        }

        if (DimensionalFogMod.isDimensionDefaultRainDisabled(
                world.field_73011_w.getDimension(),
                world.field_73011_w.func_186058_p().func_186065_b())) {
            ci.cancel();
        }
    }
}
