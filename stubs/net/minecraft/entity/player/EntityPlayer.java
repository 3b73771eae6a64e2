/* Stand-in for Minecraft 1.12.2 (host): only what the mod uses; not part of the mod. */
package net.minecraft.entity.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.world.World;

public class EntityPlayer extends EntityLivingBase {
    private final GameProfile profile = new GameProfile(func_110124_au(), "Player");
    public boolean creative;
    public boolean spectator;
    public int permissionLevel;

    public EntityPlayer(World world) {
        super(world);
    }

    public boolean func_184812_l_() {
        return creative;
    }

    public boolean func_175149_v() {
        return spectator;
    }

    public GameProfile func_146103_bH() {
        return profile;
    }

    @Override
    public float func_70047_e() {
        return 1.62F;
    }

    @Override
    public boolean func_70003_b(int permissionLevel, String commandName) {
        return this.permissionLevel >= permissionLevel;
    }
}
