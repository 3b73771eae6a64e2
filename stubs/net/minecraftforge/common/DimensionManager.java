/* Stand-in for Forge 1.12.2 (host): only what the mod uses; not part of the mod. */
package net.minecraftforge.common;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.DimensionType;
import net.minecraft.world.WorldProvider;
import net.minecraft.world.WorldServer;

public class DimensionManager {
    private static final Map<Integer, DimensionType> dimensions = new LinkedHashMap<>();
    /** The running server, which gets a world for each dimension initialised. */
    public static MinecraftServer server;

    public static void registerDimension(int id, DimensionType type) {
        dimensions.put(id, type);
    }

    public static Integer[] getStaticDimensionIDs() {
        return dimensions.keySet().toArray(new Integer[0]);
    }

    public static DimensionType getProviderType(int id) {
        return dimensions.get(id);
    }

    public static WorldProvider createProviderFor(int id) {
        DimensionType type = dimensions.get(id);
        if (type == null) throw new RuntimeException("No provider registered for dimension " + id);
        WorldProvider provider = type.func_186070_d();
        provider.setDimension(id);
        return provider;
    }

    public static void initDimension(int id) {
        if (server != null && dimensions.containsKey(id) && server.func_71218_a(id) == null) {
            server.worlds.put(id, new WorldServer(server, createProviderFor(id)));
        }
    }
}
