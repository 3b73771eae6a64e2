package com.mjr.extraplanets;

import net.minecraft.world.WorldProvider;

/** Test provider whose class lies under Extra Planets' package, as its planets' providers do. */
public class PlanetProvider extends WorldProvider {
}
