package optional.micdoodle8.mods.galacticraft.api.vector;

/** Test stand-in for Galacticraft's Vector3, installed by OptionalMods. */
public class Vector3 {
    public final double x;
    public final double y;
    public final double z;

    public Vector3(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
