/* Stand-in for Forge 1.12.2 (host): only what the mod uses; not part of the mod. */
package net.minecraftforge.client.event.sound;

import net.minecraft.client.audio.ISound;
import net.minecraftforge.fml.common.eventhandler.Event;

public class PlaySoundEvent extends Event {
    private ISound resultSound;

    public PlaySoundEvent(ISound sound) {
        this.resultSound = sound;
    }

    public ISound getResultSound() {
        return resultSound;
    }

    public void setResultSound(ISound result) {
        this.resultSound = result;
    }
}
