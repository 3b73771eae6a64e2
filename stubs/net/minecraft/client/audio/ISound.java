/* Stand-in for Minecraft 1.12.2 (host): only what the mod uses; not part of the mod. */
package net.minecraft.client.audio;

public interface ISound {
    enum AttenuationType {
        NONE, LINEAR
    }
}
