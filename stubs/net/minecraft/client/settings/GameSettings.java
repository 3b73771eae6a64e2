/* Stand-in for Minecraft 1.12.2 (host): only what the mod uses; not part of the mod. */
package net.minecraft.client.settings;

public class GameSettings {
    public boolean field_74347_j = true;
    public int field_74345_l = 2;
    public int field_151451_c = 12;
    public int field_74335_Z;
}
