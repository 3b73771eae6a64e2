/* Stand-in for Minecraft 1.12.2 (host): only what the mod uses; not part of the mod. */
package net.minecraft.server.management;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.Teleporter;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final UserListOps ops = new UserListOps();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public UserListOps func_152603_m() {
        return ops;
    }

    /** Moves the player into the destination world and lets the teleporter place it. */
    public void transferPlayerToDimension(EntityPlayerMP player, int dimension, Teleporter teleporter) {
        WorldServer destination = server.func_71218_a(dimension);
        player.field_70170_p.field_73010_i.remove(player);
        player.field_71093_bK = dimension;
        player.field_70170_p = destination;
        destination.field_73010_i.add(player);
        teleporter.placeEntity(destination, player, player.field_70177_z);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(player));
    }
}
