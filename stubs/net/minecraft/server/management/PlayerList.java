/* Stand-in for Minecraft 1.12.2 (host): only what the mod uses; not part of the mod. */
package net.minecraft.server.management;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.entity.player.EntityPlayer;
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

    /** The players in the server's worlds. */
    public List<EntityPlayerMP> func_181057_v() {
        List<EntityPlayerMP> players = new ArrayList<>();
        for (WorldServer world : server.worlds.values()) {
            for (EntityPlayer player : world.field_73010_i) {
                if (player instanceof EntityPlayerMP) players.add((EntityPlayerMP) player);
            }
        }
        return players;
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
