/* Stand-in for Minecraft 1.12.2 (host): only what the mod uses; not part of the mod. */
package net.minecraft.world;

import net.minecraft.entity.Entity;

public class Teleporter {
    public Teleporter(WorldServer world) {
    }

    public void placeEntity(World world, Entity entity, float yaw) {
    }

    public void func_180266_a(Entity entity, float yaw) {
    }
}
