package com.example.DimensionalFogMod.mixin;

import com.example.DimensionalFogMod.ClientProxy;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.RenderGlobal;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Forces full rain strength while the sky renders so the sky darkens under the mod's rain, then
 * clears it afterwards.
 */
@Mixin(RenderGlobal.class)
public abstract class RenderGlobalMixin {

    @Unique
    private boolean dimfog$overrideSkyRain;

    @Inject(
            method = {
                    "renderSky(FI)V",
                    "func_174976_a(FI)V"
            },
            at = @At("HEAD"),
            require = 0,
            remap = false
    )
    private void dimfog$hideVanillaSun(float partialTicks, int pass, CallbackInfo ci) {
        WorldClient world = Minecraft.func_71410_x().field_71441_e;
        // Set only when the mod's non-vanilla rain is active and a world exists. The RETURN
        // handler reads this flag.
        dimfog$overrideSkyRain = ClientProxy.isModRainActive()
                && !ClientProxy.isModVanillaRainActive()
                && world != null;
        if (dimfog$overrideSkyRain) {
            // Sets the world rain strength to 1, the maximum.
            world.func_72894_k(1.0F);
        }
    }

    @Inject(
            method = {
                    "renderSky(FI)V",
                    "func_174976_a(FI)V"
            },
            at = @At("RETURN"),
            require = 0,
            remap = false
    )
    private void dimfog$restoreSkyRain(float partialTicks, int pass, CallbackInfo ci) {
        WorldClient world = Minecraft.func_71410_x().field_71441_e;
        if (dimfog$overrideSkyRain && world != null) {
            // Sets rain strength to 0 rather than restoring the earlier value, so any rain
            // strength the world had before is lost.
            world.func_72894_k(0.0F);
        }
        // Cleared on every call, so a later pass never resets rain when it did not set it.
        dimfog$overrideSkyRain = false;
    }

    /**
     * Skips vanilla stars when the dimension's sky renderer is SkyProviderBase or a subclass of
     * it, leaving that renderer's own starfield.
     */
    @Inject(
            method = {
                    "renderStars(Lnet/minecraft/client/renderer/BufferBuilder;)V",
                    "func_180444_a(Lnet/minecraft/client/renderer/BufferBuilder;)V"
            },
            at = @At("HEAD"),
            cancellable = true,
            require = 0,
            remap = false
    )
    private void dimfog$preserveGalaxySpaceStarfield(BufferBuilder buffer, CallbackInfo ci) {
        Minecraft minecraft = Minecraft.func_71410_x();
        if (minecraft.field_71441_e == null || minecraft.field_71441_e.field_73011_w == null) {
            return;
        }

        Object skyRenderer = minecraft.field_71441_e.field_73011_w.getSkyRenderer();
        // The class is compared by name, walking up the superclasses, so no compile-time link to
        // the optional class is needed. A null sky renderer never cancels.
        Class<?> current = skyRenderer == null ? null : skyRenderer.getClass();
        while (current != null) {
            if ("asmodeuscore.core.astronomy.sky.SkyProviderBase".equals(current.getName())) {
                ci.cancel();
                return;
            }
            current = current.getSuperclass();
        }
    }
}
