/* Stand-in for Minecraft 1.12.2 (host): only what the mod uses; not part of the mod. */
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.server.management.PlayerList;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.DimensionManager;

/** The running server: a world per loaded dimension and its player list. */
public class MinecraftServer {
    public final Map<Integer, WorldServer> worlds = new HashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final boolean dedicated;

    public MinecraftServer(boolean dedicated) {
        this.dedicated = dedicated;
        DimensionManager.server = this;
    }

    public WorldServer func_71218_a(int dimension) {
        return worlds.get(dimension);
    }

    public boolean func_71262_S() {
        return dedicated;
    }

    public PlayerList func_184103_al() {
        return playerList;
    }
}
