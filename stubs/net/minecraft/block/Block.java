/* Stand-in for Minecraft 1.12.2 (host): only what the mod uses; not part of the mod. */
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;

/** A block of one material and light level, with one state. */
public class Block {
    private final int lightValue;
    public final IBlockState state;

    public Block(Material material, int lightValue) {
        this.lightValue = lightValue;
        this.state = () -> material;
    }

    public IBlockState func_176203_a(int meta) {
        return state;
    }

    public int getLightValue(IBlockState state, IBlockAccess world, BlockPos pos) {
        return lightValue;
    }
}
