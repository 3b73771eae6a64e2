/* Stand-in for Forge 1.12.2 (host): only what the mod uses; not part of the mod. */
package net.minecraftforge.fml.relauncher;

public enum Side {
    CLIENT, SERVER
}
