package com.example.DimensionalFogMod.mixin;

import com.example.DimensionalFogMod.DimensionalFogMod;
import com.example.DimensionalFogMod.WorldEffectsQuality;

import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.RenderGlobal;
import net.minecraft.entity.Entity;
import net.minecraft.util.BlockRenderLayer;
import net.minecraft.util.math.BlockPos;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Disables fog again at the start of each terrain layer, because fog state can be re-enabled
 * between setupFog and terrain drawing.
 */
@Mixin(RenderGlobal.class)
public abstract class RenderGlobalFogMixin {

    @Unique
    private static final Logger dimfog$logger = LogManager.getLogger("StarTweaks");

    /**
     * Per-instance flag, so the diagnostic line is logged at most once for each RenderGlobal.
     */
    @Unique
    private boolean dimfog$loggedFogHook;

    @Inject(
            method = {
                    "renderBlockLayer(Lnet/minecraft/util/BlockRenderLayer;DILnet/minecraft/entity/Entity;)I",
                    "func_174977_a(Lnet/minecraft/util/BlockRenderLayer;DILnet/minecraft/entity/Entity;)I",
                    "a(Lamm;DILvg;)I"
            },
            at = @At("HEAD"),
            require = 0,
            remap = false
    )
    private void dimfog$disableTerrainFog(BlockRenderLayer layer, double partialTicks, int pass,
                                          Entity viewEntity, CallbackInfoReturnable<Integer> cir) {
        if (WorldEffectsQuality.isOff()) {
            return;
        }

        WorldClient world = null;
        if (viewEntity != null && viewEntity.field_70170_p instanceof WorldClient) {
            world = (WorldClient)viewEntity.field_70170_p;
        }
        // "unavailable" is used only in the log message. fogDisabled is false whenever
        // hasDimension is false.
        boolean hasDimension = world != null && world.field_73011_w != null && world.field_73011_w.func_186058_p() != null;
        String dimensionName = hasDimension ? world.field_73011_w.func_186058_p().func_186065_b() : "unavailable";
        boolean fogDisabled = hasDimension && DimensionalFogMod.isDimensionFogDisabled(world.field_73011_w.getDimension(), dimensionName);
        boolean eyeInFog = world != null && viewEntity != null
                && DimensionalFogMod.isFluidFog(world.func_180495_p(new BlockPos(viewEntity.func_174824_e((float)partialTicks))));

        // The log line is written before the early returns, so it appears even when fog is later
        // left on because the eye is in fluid.
        if (fogDisabled && !dimfog$loggedFogHook) {
            dimfog$loggedFogHook = true;
            dimfog$logger.info("Terrain fog hook reached: layer={}, dimension={}, fogOff={}, eyeInFluid={}", layer, dimensionName, fogDisabled, eyeInFog);
        }

        if (!hasDimension || viewEntity == null) {
            return;
        }

        if (eyeInFog) {
            return;
        }

        if (fogDisabled) {
            GlStateManager.func_179106_n();
        }
    }
}
