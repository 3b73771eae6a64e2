package optional.micdoodle8.mods.galacticraft.core.util;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayerMP;

/** Test stand-in for Galacticraft's OxygenUtil, installed by OptionalMods: everyone breathes sealed air. */
public class OxygenUtil {
    public static boolean isAABBInBreathableAirBlock(EntityLivingBase entity, boolean testThermal) {
        return true;
    }

    public static boolean hasValidOxygenSetup(EntityPlayerMP player) {
        return true;
    }
}
