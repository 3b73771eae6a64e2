package com.example.DimensionalFogMod;

import net.minecraft.nbt.NBTTagCompound;

/**
 * Server-side proxy: every hook is a no-op and deprivation is never active; the client proxy
 * supplies the behaviour.
 */
public class CommonProxy {
   public void preInit() {
   }

   public void init() {
   }

   public void receiveWeatherSettings(
      int dimensionId,
      int mode,
      int constantWeather,
      int rainType,
      int normalRainColorMode,
      int customNormalRainColor,
      int acidRainColorMode,
      int customAcidRainColor,
      int intervalSeconds,
      int lightningIntervalSeconds,
      int damageHalfHearts,
      int rainThickness,
      int normalRainStyle,
      int acidRainStyle,
      int rainDirection
   ) {
   }

   public void receiveDimensionSettings(int dimensionId, String dimensionName, NBTTagCompound settings) {
   }

   public void receivePressureSettings(
      int dimensionId,
      String dimensionName,
      boolean overridePressure,
      boolean instantKill,
      int damageHalfHearts,
      boolean oxygenEffectsEnabled
   ) {
   }

   /**
    * Exposure arrives in ticks, while the renderer takes seconds.
    */
   public void receiveAtmosphereStatus(boolean exposed, int exposureTicks) {
   }

   public boolean isAtmosphereDeprivationActive() {
      return false;
   }

   public void onClientTick() {
   }
}
