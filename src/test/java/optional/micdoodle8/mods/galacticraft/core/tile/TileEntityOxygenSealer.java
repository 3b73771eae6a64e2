package optional.micdoodle8.mods.galacticraft.core.tile;

import net.minecraft.world.World;

/** Test stand-in for Galacticraft's oxygen sealer, installed by OptionalMods: sealed, with thermal control. */
public class TileEntityOxygenSealer {
    public boolean sealed = true;

    public static TileEntityOxygenSealer getNearestSealer(World world, double x, double y, double z) {
        return new TileEntityOxygenSealer();
    }

    public boolean thermalControlEnabled() {
        return true;
    }
}
