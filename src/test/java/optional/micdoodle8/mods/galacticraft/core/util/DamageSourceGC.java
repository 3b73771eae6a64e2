package optional.micdoodle8.mods.galacticraft.core.util;

import net.minecraft.util.DamageSource;

/** Test stand-in for Galacticraft's damage sources, installed by OptionalMods. */
public class DamageSourceGC {
    public static final DamageSource oxygenSuffocation = new DamageSource("oxygenSuffocation");
}
