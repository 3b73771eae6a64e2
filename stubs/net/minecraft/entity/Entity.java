/* Stand-in for Minecraft 1.12.2 (host): only what the mod uses; not part of the mod. */
package net.minecraft.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.command.ICommandSender;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.DamageSource;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

public class Entity implements ICommandSender {
    private static int nextId;

    public World field_70170_p;
    public int field_71093_bK;
    public double field_70165_t;
    public double field_70163_u;
    public double field_70161_v;
    public double field_70142_S;
    public double field_70137_T;
    public double field_70136_U;
    public double field_70159_w;
    public double field_70181_x;
    public double field_70179_y;
    public float field_70177_z;
    public float field_70125_A;
    /** Chat lines sent to this entity. */
    public final List<String> chat = new ArrayList<>();
    private final int entityId = nextId++;
    private final UUID uuid = UUID.randomUUID();

    public Entity(World world) {
        this.field_70170_p = world;
        if (world != null) this.field_71093_bK = world.field_73011_w.getDimension();
    }

    public void func_70012_b(double x, double y, double z, float yaw, float pitch) {
        field_70165_t = field_70142_S = x;
        field_70163_u = field_70137_T = y;
        field_70161_v = field_70136_U = z;
        field_70177_z = yaw;
        field_70125_A = pitch;
    }

    public BlockPos func_180425_c() {
        return new BlockPos(field_70165_t, field_70163_u, field_70161_v);
    }

    public float func_70047_e() {
        return 0.0F;
    }

    public Vec3d func_174824_e(float partialTicks) {
        return new Vec3d(field_70142_S + (field_70165_t - field_70142_S) * partialTicks,
                field_70137_T + (field_70163_u - field_70137_T) * partialTicks + func_70047_e(),
                field_70136_U + (field_70161_v - field_70136_U) * partialTicks);
    }

    public int func_145782_y() {
        return entityId;
    }

    public UUID func_110124_au() {
        return uuid;
    }

    public boolean func_70097_a(DamageSource source, float amount) {
        return false;
    }

    @Override
    public void func_145747_a(ITextComponent message) {
        chat.add(message.func_150260_c());
    }

    @Override
    public boolean func_70003_b(int permissionLevel, String commandName) {
        return false;
    }

    @Override
    public MinecraftServer func_184102_h() {
        return field_70170_p instanceof WorldServer ? ((WorldServer) field_70170_p).func_73046_m() : null;
    }
}
