/* Stand-in for Minecraft 1.12.2 (host): only what the mod uses; not part of the mod. */
package net.minecraft.block.state;

import net.minecraft.block.material.Material;

public interface IBlockState {
    Material func_185904_a();
}
