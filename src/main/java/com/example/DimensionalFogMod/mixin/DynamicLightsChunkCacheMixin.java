package com.example.DimensionalFogMod.mixin;

import com.example.DimensionalFogMod.DynamicLights;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.ChunkCache;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Raises the block light that ChunkCache reports, which is what chunk meshes are built from, when
 * the terrain shader path is not handling held lights.
 */
@Mixin(ChunkCache.class)
public abstract class DynamicLightsChunkCacheMixin {

    @Inject(
            method = {
                    "getCombinedLight(Lnet/minecraft/util/math/BlockPos;I)I",
                    "func_175626_b(Lnet/minecraft/util/math/BlockPos;I)I"
            },
            at = @At("RETURN"),
            cancellable = true,
            remap = false,
            require = 0
    )
    private void dimfog$addHeldItemLight(BlockPos pos, int lightValue, CallbackInfoReturnable<Integer> cir) {
        // If the terrain shader already applies dynamic light, adding it here as well would light
        // blocks twice.
        if (DynamicLights.isTerrainShaderReady()) {
            return;
        }

        int combined = cir.getReturnValue();
        // Block light is stored in bits 4 to 7 of the packed value. For example 0xF0 gives 15 and
        // 0x50 gives 5.
        int blockLight = combined >> 4 & 0xF;
        int heldLight = DynamicLights.getLightLevel(pos, blockLight);

        // The value only ever goes up. Sky light in the other bits is left as it is.
        if (heldLight > blockLight) {
            cir.setReturnValue((combined & ~0xF0) | (heldLight << 4));
        }
    }
}
