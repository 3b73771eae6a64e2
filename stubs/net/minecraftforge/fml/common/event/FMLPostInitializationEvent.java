/* Stand-in for Forge 1.12.2 (host): only what the mod uses; not part of the mod. */
package net.minecraftforge.fml.common.event;

public class FMLPostInitializationEvent {
}
