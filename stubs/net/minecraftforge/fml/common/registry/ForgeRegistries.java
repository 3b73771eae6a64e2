/* Stand-in for Forge 1.12.2 (host): only what the mod uses; not part of the mod. */
package net.minecraftforge.fml.common.registry;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.item.Item;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.IForgeRegistryEntry;

public class ForgeRegistries {
    public static final IForgeRegistry<Item> ITEMS = new Registry<>();

    /** Registry names by object; tests fill {@code names}. */
    public static class Registry<V extends IForgeRegistryEntry<V>> implements IForgeRegistry<V> {
        public final Map<V, ResourceLocation> names = new HashMap<>();

        @Override
        public ResourceLocation getKey(V value) {
            return names.get(value);
        }
    }
}
