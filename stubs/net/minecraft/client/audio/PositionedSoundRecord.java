/* Stand-in for Minecraft 1.12.2 (host): only what the mod uses; not part of the mod. */
package net.minecraft.client.audio;

import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;

public class PositionedSoundRecord implements ISound {
    public final ResourceLocation location;
    public final float volume;
    public final float pitch;

    public PositionedSoundRecord(ResourceLocation location, SoundCategory category, float volume, float pitch,
                                 boolean repeat, int repeatDelay, ISound.AttenuationType attenuation,
                                 float x, float y, float z) {
        this.location = location;
        this.volume = volume;
        this.pitch = pitch;
    }
}
