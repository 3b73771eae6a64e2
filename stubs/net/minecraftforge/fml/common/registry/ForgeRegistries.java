/* Stand-in for Forge 1.12.2 (host): only what the mod uses; not part of the mod. */
package net.minecraftforge.fml.common.registry;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.item.Item;
import net.minecraft.util.ResourceLocation;

public class ForgeRegistries {
    public static final Registry<Item> ITEMS = new Registry<>();

    /** Registry names by object. */
    public static class Registry<V> {
        public final Map<V, ResourceLocation> names = new HashMap<>();

        public ResourceLocation getKey(V value) {
            return names.get(value);
        }
    }
}
