/* Stand-in for Minecraft 1.12.2 (host): only what the mod uses; not part of the mod. */
package net.minecraft.init;

import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundEvent;

public class SoundEvents {
    public static final SoundEvent field_187659_cY = new SoundEvent(new ResourceLocation("block.lava.extinguish"));
    public static final SoundEvent field_187676_dE = new SoundEvent(new ResourceLocation("entity.player.breath"));
}
