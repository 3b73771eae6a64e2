package optional.micdoodle8.mods.galacticraft.core.util;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.world.World;
import optional.micdoodle8.mods.galacticraft.api.vector.Vector3;

/** Test stand-in for Galacticraft's WorldUtil, installed by OptionalMods: moves the player there. */
public class WorldUtil {
    public static void teleportEntitySimple(World world, int dimension, EntityPlayerMP player, Vector3 position) {
        player.field_70170_p.field_73010_i.remove(player);
        player.field_70170_p = world;
        player.field_71093_bK = dimension;
        world.field_73010_i.add(player);
        player.func_70012_b(position.x, position.y, position.z, 0.0F, 0.0F);
    }
}
