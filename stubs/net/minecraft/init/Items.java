/* Stand-in for Minecraft 1.12.2 (host): only what the mod uses; not part of the mod. */
package net.minecraft.init;

import net.minecraft.item.Item;

public class Items {
    public static final Item field_151129_at = new Item();
}
