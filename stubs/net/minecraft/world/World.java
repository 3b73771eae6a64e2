/* Stand-in for Minecraft 1.12.2 (host): only what the mod uses; not part of the mod. */
package net.minecraft.world;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.storage.WorldInfo;

/** A world: its blocks by position (air elsewhere), players, time, rain, weather effects and particles. */
public class World implements IBlockAccess {
    private static final IBlockState AIR = () -> Material.field_151579_a;

    public final WorldProvider field_73011_w;
    public final boolean field_72995_K;
    public final List<EntityPlayer> field_73010_i = new ArrayList<>();
    public final Map<BlockPos, IBlockState> blocks = new HashMap<>();
    public final List<Entity> weatherEffects = new ArrayList<>();
    /** Particles spawned, as {type, x, y, z}. */
    public final List<Object[]> particles = new ArrayList<>();
    public final WorldInfo worldInfo = new WorldInfo();
    public float field_73004_o;
    private final BlockPos spawnPoint = new BlockPos(0, 0, 0);

    public World(WorldProvider provider, boolean remote) {
        this.field_73011_w = provider;
        this.field_72995_K = remote;
    }

    public long func_82737_E() {
        return worldInfo.field_82575_g;
    }

    public WorldInfo func_72912_H() {
        return worldInfo;
    }

    public void func_72894_k(float strength) {
        field_73004_o = strength;
    }

    public IBlockState func_180495_p(BlockPos pos) {
        IBlockState state = blocks.get(new BlockPos(pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p()));
        return state == null ? AIR : state;
    }

    /** The first free position above the column's highest block (y 0 for an empty column). */
    public BlockPos func_175645_m(BlockPos pos) {
        int top = 0;
        for (BlockPos block : blocks.keySet()) {
            if (block.func_177958_n() == pos.func_177958_n() && block.func_177952_p() == pos.func_177952_p()) {
                top = Math.max(top, block.func_177956_o() + 1);
            }
        }
        return new BlockPos(pos.func_177958_n(), top, pos.func_177952_p());
    }

    public BlockPos func_175725_q(BlockPos pos) {
        return func_175645_m(pos);
    }

    public BlockPos func_175672_r(BlockPos pos) {
        return func_175645_m(pos);
    }

    public boolean func_175678_i(BlockPos pos) {
        return pos.func_177956_o() >= func_175645_m(pos).func_177956_o();
    }

    public int func_72800_K() {
        return 256;
    }

    public BlockPos func_175694_M() {
        return spawnPoint;
    }

    public boolean func_72942_c(Entity entity) {
        weatherEffects.add(entity);
        return true;
    }

    public void func_175688_a(EnumParticleTypes type, double x, double y, double z, double dx, double dy, double dz, int... parameters) {
        particles.add(new Object[] {type, x, y, z});
    }

    public Vec3d func_72824_f(float partialTicks) {
        return new Vec3d(1.0D, 1.0D, 1.0D);
    }
}
