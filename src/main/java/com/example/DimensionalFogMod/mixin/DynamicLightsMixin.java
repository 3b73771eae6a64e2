package com.example.DimensionalFogMod.mixin;

import com.example.DimensionalFogMod.DynamicLights;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Adds held-item light to World.getCombinedLight on the client world only.
 */
@Mixin(World.class)
public abstract class DynamicLightsMixin {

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
        World world = (World)(Object)this;
        // A server world gets no held-light boost.
        if (!world.field_72995_K) {
            return;
        }
        // The boost is skipped while the external weather renderer is active.
        if (DynamicLights.isExternalWeatherRenderActive()) {
            return;
        }

        int combined = cir.getReturnValue();
        int blockLight = combined >> 4 & 0xF;
        int heldLight = DynamicLights.getLightLevel(world, pos, blockLight);
        if (heldLight == 0) {
            return;
        }
        // Replaces only bits 4 to 7. For example combined 0x00F00030 with heldLight 12 gives
        // 0x00F000C0.
        if (heldLight > blockLight) {
            cir.setReturnValue((combined & ~0xF0) | (heldLight << 4));
        }
    }
}
