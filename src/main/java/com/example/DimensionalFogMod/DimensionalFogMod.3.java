package com.example.DimensionalFogMod;

import io.netty.buffer.ByteBuf;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.ItemStack;
import net.minecraft.util.DamageSource;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.DimensionType;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.config.Configuration;
import net.minecraftforge.common.config.Property;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.SidedProxy;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPostInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;
import net.minecraftforge.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import net.minecraftforge.fml.common.registry.ForgeRegistries;
import net.minecraftforge.fml.relauncher.Side;

@Mod(modid = "dimfog", name = "StarTweaks", version = "1.1", acceptedMinecraftVersions = "[1.12.2]")
public class DimensionalFogMod {
    public static Configuration config;
    private static Configuration adminConfig;
    private static File configDirectory;
    private static final Map<Integer, float[]> nativeFogColors = new HashMap<>();

    public static SimpleNetworkWrapper NETWORK;
    // Last world tick on which each player was handled for pressure damage, so damage applies at most once per tick.
    private static final Map<UUID, Long> pressureDamageTicks = new HashMap<>();
    private static Method breathableAirCheckMethod;
    private static Method validOxygenSetupMethod;
    private static Method oxygenStatsGetMethod;
    private static Method oxygenAirRemainingMethod;
    private static Method oxygenAirRemaining2Method;
    private static boolean oxygenMethodsResolved;
    private static Method oxygenSealerLookupMethod;
    private static Method oxygenSealerThermalControlMethod;
    private static Field oxygenSealerSealedField;
    private static boolean oxygenSealerMethodsResolved;
    private static final String[] PRESSURE_HEAD_ITEMS = {"galaxyspace:space_suit_head", "galaxyspace:space_suit_light_head", "ic2:quantum_helmet", "extraplanets:tier2_space_suit_helmet", "extraplanets:tier3_space_suit_helmet", "extraplanets:tier4_space_suit_helmet"};
    private static final String[] PRESSURE_LEG_ITEMS = {"galaxyspace:space_suit_legs", "galaxyspace:space_suit_light_legs", "ic2:quantum_leggings", "extraplanets:tier2_space_suit_legings", "extraplanets:tier3_space_suit_legings", "extraplanets:tier4_space_suit_legings"};
    @SidedProxy(clientSide = "com.example.DimensionalFogMod.ClientProxy", serverSide = "com.example.DimensionalFogMod.CommonProxy")
    public static CommonProxy proxy;

    public static class AtmosphereStatusMessage implements IMessage {
        private boolean exposed;
        private int exposureTicks;

        public AtmosphereStatusMessage() {}

        public AtmosphereStatusMessage(boolean exposed, int exposureTicks) {
            this.exposed = exposed;
            // Negative tick counts are clamped to 0 both here and on decode.
            this.exposureTicks = Math.max(0, exposureTicks);
        }

        @Override
        public void fromBytes(ByteBuf buf) {
            exposed = buf.readBoolean();
            exposureTicks = Math.max(0, buf.readInt());
        }

        @Override
        public void toBytes(ByteBuf buf) {
            buf.writeBoolean(exposed);
            buf.writeInt(exposureTicks);
        }

        public static class Handler implements IMessageHandler<AtmosphereStatusMessage, IMessage> {
            @Override
            public IMessage onMessage(AtmosphereStatusMessage message, MessageContext ctx) {
                // Runs on the network thread; the proxy decides how the client applies it.
                proxy.receiveAtmosphereStatus(message.exposed, message.exposureTicks);
                return null;
            }
        }
    }

    private static float normalizeColor(double value) {
        // Clamps to 0-255 before scaling to 0-1; example: 300 gives 1.0 and 51 gives 0.2.
        double clamped = Math.max(0d, Math.min(255d, value));
        return (float) (clamped / 255d);
    }

    private static boolean isFogColorCustomized(int dimId, String dimensionName) {
        // A value synced from the server takes precedence over the local config.
        String syncedValue = getSyncedDimensionValue(dimId, "colorCustomized");
        if (syncedValue != null) return Boolean.parseBoolean(syncedValue);
        if (config == null) return false;

        for (String category : getDimensionConfigCategories(dimId, dimensionName)) {
            if (config.hasKey(category, "colorCustomized")) {
                return config.get(category, "colorCustomized", false).getBoolean();
            }
            // Without an explicit flag, the color counts as customized only if all three channels
            // exist and any of them differs from the default 51.
            if (config.hasKey(category, "red") && config.hasKey(category, "green") && config.hasKey(category, "blue")) {
                return config.get(category, "red", 51.0).getDouble() != 51.0
                        || config.get(category, "green", 51.0).getDouble() != 51.0
                        || config.get(category, "blue", 51.0).getDouble() != 51.0;
            }
        }
        return false;
    }

    private static double getEditorColor(int dimId, String dimensionName, String key, int index) {
        if (isFogColorCustomized(dimId, dimensionName)) return getConfigValue(dimId, dimensionName, key, 51.0);
        float[] nativeColor = nativeFogColors.get(dimId);
        // Uses the dimension's native fog color, clamped to 0-1 and scaled to 0-255, so the editor
        // shows the real color when nothing is customized; example: 0.2 becomes 51.
        if (nativeColor != null) return Math.round(Math.max(0.0f, Math.min(1.0f, nativeColor[index])) * 255.0f);
        return getConfigValue(dimId, dimensionName, key, 51.0);
    }

    private static double getConfigValue(int dimId, String dimensionName, String key, double defaultValue) {
        return getDimensionDouble(dimId, dimensionName, key, defaultValue);
    }

    public static double getHeatDistortionStrength(int dimId, String dimensionName) {
        double value = getConfigValue(dimId, dimensionName, "heatDistortionStrength", 0.0D);
        // Non-finite values become 0 and the result is limited to 0-1.
        if (Double.isNaN(value) || Double.isInfinite(value)) return 0.0D;
        return Math.max(0.0D, Math.min(1.0D, value));
    }

    public static double getHeatDistortionBlurStrength(int dimId, String dimensionName) {
        double value = getConfigValue(dimId, dimensionName, "heatDistortionBlurStrength", 0.0D);
        if (Double.isNaN(value) || Double.isInfinite(value)) return 0.0D;
        return Math.max(0.0D, Math.min(1.0D, value));
    }

    public static double getHeatDistortionBlurStart(int dimId, String dimensionName) {
        double value = getConfigValue(dimId, dimensionName, "heatDistortionBlurStart", 16.0D);
        if (Double.isNaN(value) || Double.isInfinite(value)) return 16.0D;
        // Blur start is limited to 16-512, and non-finite values fall back to 16.
        return Math.max(16.0D, Math.min(512.0D, value));
    }

    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent event) {
        configDirectory = event.getModConfigurationDirectory();
        File configFile = new File(event.getModConfigurationDirectory(), "startweaker.cfg");
        config = new Configuration(configFile);
        loadConfig();
        loadAdminConfig(new File(event.getModConfigurationDirectory(), "admin.cfg"));
        NETWORK = NetworkRegistry.INSTANCE.newSimpleChannel("dimfog");
        // Discriminators 0-6 must match on client and server; reordering or renumbering breaks
        // decoding between mismatched builds.
        NETWORK.registerMessage(WeatherSettingsMessage.Handler.class, WeatherSettingsMessage.class, 0, Side.SERVER);
        NETWORK.registerMessage(WeatherSyncMessage.Handler.class, WeatherSyncMessage.class, 1, Side.CLIENT);
        NETWORK.registerMessage(PressureSettingsMessage.Handler.class, PressureSettingsMessage.class, 2, Side.SERVER);
        NETWORK.registerMessage(PressureSyncMessage.Handler.class, PressureSyncMessage.class, 3, Side.CLIENT);
        NETWORK.registerMessage(AtmosphereStatusMessage.Handler.class, AtmosphereStatusMessage.class, 4, Side.CLIENT);
        NETWORK.registerMessage(DimensionTeleportMessage.Handler.class, DimensionTeleportMessage.class, 5, Side.SERVER);
        NETWORK.registerMessage(DimensionSettingsSyncMessage.Handler.class, DimensionSettingsSyncMessage.class, 6, Side.CLIENT);
        ServerWeatherHandler serverWeatherHandler = new ServerWeatherHandler();
        // Registered on both buses, so the handler receives FML tick events as well as Forge
        // events.
        FMLCommonHandler.instance().bus().register(serverWeatherHandler);
        MinecraftForge.EVENT_BUS.register(serverWeatherHandler);
        proxy.preInit();
    }

    @Mod.EventHandler
    public void init(FMLInitializationEvent event) {
        proxy.init();
    }

    @Mod.EventHandler
    public void postInit(FMLPostInitializationEvent event) {
        // Runs after other mods have registered their dimensions, so entries can be added for
        // them.
        addRegisteredDimensionConfigEntries();
    }
    public static void loadConfig() {
        try {
            config.load();
            addDefaultConfigEntries();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Saves after a failed load too, so defaults added before the failure are written.
            if (config.hasChanged()) {
                config.save();
            }
        }
    }

    private static void loadAdminConfig(File adminFile) {
        adminConfig = new Configuration(adminFile);
        try {
            adminConfig.load();
            adminConfig.addCustomCategoryComment("general", "StarTweaker administration. Set lockSettingsGui to true to block the settings GUI and settings changes.");
            // Called only to create the key with its default in the file.
            adminConfig.get("general", "lockSettingsGui", false);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (adminConfig.hasChanged()) adminConfig.save();
        }
    }


    private static int getDimensionInt(int dimId, String dimensionName, String key, int defaultValue) {
        String syncedValue = getSyncedDimensionValue(dimId, key);
        if (syncedValue != null) {
            try {
                // Synced values may arrive as decimal text; "3.6" rounds to 4, and unparsable text
                // falls back to the default without reading the config.
                return (int) Math.round(Double.parseDouble(syncedValue));
            } catch (NumberFormatException ignored) {
                return defaultValue;
            }
        }
        Property property = getDimensionProperty(dimId, dimensionName, key, defaultValue);
        return property == null ? defaultValue : getIntegerProperty(property, defaultValue);
    }

    private static int getIntegerProperty(Property property, int defaultValue) {
        double value = property.getDouble(defaultValue);
        // NaN or infinite config values fall back to the default, since casting them would give 0
        // or an int extreme.
        if (Double.isNaN(value) || Double.isInfinite(value)) return defaultValue;
        return (int) Math.round(value);
    }

    public static boolean handleGalaxySpacePressureEvent(Object event) {
        if (event == null) return false;
        try {
            Object entity = event.getClass().getMethod("getEntity").invoke(event);
            if (!(entity instanceof EntityPlayerMP)) return false;
            EntityPlayerMP player = (EntityPlayerMP) entity;
            if (!handlePressureOverride(player)) return false;
            // Cancelling is done by reflection on whatever event type arrives, so any event
            // exposing getEntity and setCanceled(boolean) is accepted; a missing method is
            // swallowed and reported as not handled.
            event.getClass().getMethod("setCanceled", boolean.class).invoke(event, true);
            return true;
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return false;
        }
    }

    public static boolean handlePressureOverride(EntityPlayerMP player) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_73011_w == null) return false;
        // A sealed area with thermal control overrides everything, including a dimension with
        // pressureOverride off.
        if (isInThermalOxygenSealedArea(player)) return true;
        String dimensionName = player.field_70170_p.field_73011_w.func_186058_p().func_186065_b();
        int dimensionId = player.field_71093_bK;
        if (!getDimensionBoolean(dimensionId, dimensionName, "pressureOverride", false)) return false;
        // Creative, spectator and full-suit players still count as handled (true) so the caller
        // cancels the other mod's pressure event, but they take no damage and their tick is not
        // recorded.
        if (player.func_184812_l_() || player.func_175149_v() || hasFullPressureSuit(player)) return true;

        long worldTime = player.field_70170_p.func_82737_E();
        UUID playerId = player.func_110124_au();
        // Records this tick before any damage check; a second call in the same world tick finds
        // the same value and returns without damaging, so two pressure sources can't double the
        // damage.
        Long previousTime = pressureDamageTicks.put(playerId, worldTime);
        if (previousTime != null && previousTime.longValue() == worldTime) return true;

        if (getDimensionBoolean(dimensionId, dimensionName, "pressureInstantKill", false)) {
            // Float.MAX_VALUE with damage that bypasses armor kills regardless of health.
            player.func_70097_a(new DamageSource("dimfog_pressure").func_76348_h(), Float.MAX_VALUE);
            return true;
        }

        // Damage is clamped to 0-20 half hearts, so at most 10 hearts per tick; 0 still marks the
        // player as handled.
        int damageHalfHearts = Math.max(0, Math.min(20, getDimensionInt(dimensionId, dimensionName, "pressureDamageHalfHearts", 0)));
        if (damageHalfHearts > 0) player.func_70097_a(new DamageSource("dimfog_pressure").func_76348_h(), damageHalfHearts * 0.5f);
        return true;
    }

    public static boolean isPressureOverrideEnabled(EntityPlayer player) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_73011_w == null) return false;
        DimensionType dimensionType = player.field_70170_p.field_73011_w.func_186058_p();
        String dimensionName = dimensionType == null ? "" : dimensionType.func_186065_b();
        return getDimensionBoolean(player.field_70170_p.field_73011_w.getDimension(), dimensionName, "pressureOverride", false);
    }

    public static boolean areSettingsLocked() {
        // Settings are unlocked when the admin config was never loaded.
        return adminConfig != null && adminConfig.get("general", "lockSettingsGui", false).getBoolean();
    }

    private static boolean isExposedToVacuum(EntityPlayerMP player) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_73011_w == null) return false;
        if (player.func_184812_l_() || player.func_175149_v()) return false;

        resolveOxygenMethods();
        try {
            if (breathableAirCheckMethod != null && Boolean.TRUE.equals(breathableAirCheckMethod.invoke(null, player, true))) return false;
            boolean validSetup = validOxygenSetupMethod != null && Boolean.TRUE.equals(validOxygenSetupMethod.invoke(null, player));
            // Exposed when the other mod's breathable-air check fails and either the oxygen gear
            // setup is invalid or both tanks are empty; if the methods could not be resolved, the
            // player counts as exposed.
            return !validSetup || !hasOxygenRemaining(player);
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // A reflective failure counts as not exposed, so a broken lookup never causes vacuum
            // effects.
            return false;
        }
    }

    private static boolean hasOxygenRemaining(EntityPlayerMP player) {
        if (oxygenStatsGetMethod == null || oxygenAirRemainingMethod == null) return false;
        try {
            Object stats = oxygenStatsGetMethod.invoke(null, player);
            int tankOne = ((Number) oxygenAirRemainingMethod.invoke(stats)).intValue();
            int tankTwo = oxygenAirRemaining2Method == null ? 0 : ((Number) oxygenAirRemaining2Method.invoke(stats)).intValue();
            return tankOne > 0 || tankTwo > 0;
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return false;
        }
    }

    private static void resolveOxygenMethods() {
        // The flag is set before the lookup, so a failed lookup is never retried and the method
        // fields stay null for the rest of the session.
        if (oxygenMethodsResolved) return;
        oxygenMethodsResolved = true;
        try {
            Class<?> oxygenUtilClass = Class.forName("micdoodle8.mods.galacticraft.core.util.OxygenUtil");
            breathableAirCheckMethod = oxygenUtilClass.getMethod("isAABBInBreathableAirBlock", EntityLivingBase.class, boolean.class);
            validOxygenSetupMethod = oxygenUtilClass.getMethod("hasValidOxygenSetup", EntityPlayerMP.class);

            Class<?> statsClass = Class.forName("micdoodle8.mods.galacticraft.core.entities.player.GCPlayerStats");
            oxygenStatsGetMethod = statsClass.getMethod("get", Entity.class);
            oxygenAirRemainingMethod = statsClass.getMethod("getAirRemaining");
            // If this later lookup throws, the earlier fields stay set; hasOxygenRemaining then
            // treats tank two as 0.
            oxygenAirRemaining2Method = statsClass.getMethod("getAirRemaining2");
        } catch (ReflectiveOperationException | RuntimeException ignored) {
        }
    }

    public static boolean isInThermalOxygenSealedArea(EntityPlayer player) {
        if (player == null || player.field_70170_p == null) return false;
        resolveOxygenMethods();
        if (breathableAirCheckMethod == null) return false;
        try {
            if (!Boolean.TRUE.equals(breathableAirCheckMethod.invoke(null, player, true))) return false;
            // The sealer lookup runs only once; on failure all three fields are nulled so the
            // later check rejects a partial set.
            if (!oxygenSealerMethodsResolved) {
                oxygenSealerMethodsResolved = true;
                try {
                    Class<?> sealerClass = Class.forName("micdoodle8.mods.galacticraft.core.tile.TileEntityOxygenSealer");
                    oxygenSealerLookupMethod = sealerClass.getMethod("getNearestSealer", World.class, double.class, double.class, double.class);
                    oxygenSealerThermalControlMethod = sealerClass.getMethod("thermalControlEnabled");
                    oxygenSealerSealedField = sealerClass.getField("sealed");
                } catch (ReflectiveOperationException | RuntimeException ignored) {
                    oxygenSealerLookupMethod = null;
                    oxygenSealerThermalControlMethod = null;
                    oxygenSealerSealedField = null;
                }
            }
            if (oxygenSealerLookupMethod == null || oxygenSealerThermalControlMethod == null || oxygenSealerSealedField == null) return false;
            Object sealer = oxygenSealerLookupMethod.invoke(null, player.field_70170_p, player.field_70165_t, player.field_70163_u, player.field_70161_v);
            // Requires a nearby sealer that is both sealed and has thermal control enabled.
            return sealer != null && oxygenSealerSealedField.getBoolean(sealer) && Boolean.TRUE.equals(oxygenSealerThermalControlMethod.invoke(sealer));
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return false;
        }
    }
    private static boolean getDimensionBoolean(int dimId, String dimensionName, String key, boolean defaultValue) {
        String syncedValue = getSyncedDimensionValue(dimId, key);
        if (syncedValue != null) return Boolean.parseBoolean(syncedValue);
        if (config == null) return defaultValue;
        // Categories are checked in order; the first one containing the key wins, even if a later
        // one also has it.
        for (String category : getDimensionConfigCategories(dimId, dimensionName)) {
            if (config.hasKey(category, key)) return config.get(category, key, defaultValue).getBoolean();
        }
        return defaultValue;
    }
    public static boolean isDimensionFogDisabled(int dimId, String dimensionName) {
        return getDimensionFogMode(dimId, dimensionName) == 1;
    }
    public static boolean isFluidFog(IBlockState state) {
        return state != null && state.func_185904_a().func_76224_d();
    }
    public static boolean isDimensionDefaultRainDisabled(int dimId, String dimensionName) {
        return getDimensionBoolean(dimId, dimensionName, "defaultRainDisabled", false);
    }
    public static int getDimensionCloudThickness(int dimId, String dimensionName) {
        // Clouds are always 1-32 layers thick; the default is 4.
        return Math.max(1, Math.min(32, getDimensionInt(dimId, dimensionName, "cloudThickness", 4)));
    }
    private static int getDimensionFogMode(int dimId, String dimensionName) {
        int mode = getDimensionInt(dimId, dimensionName, "fogMode", 2);
        // Out-of-range modes fall back to 2 (DEFAULT); 0 is ON and 1 is OFF.
        return mode < 0 || mode > 2 ? 2 : mode;
    }

    private static String getFogModeName(int mode) {
        if (mode == 0) return "ON";
        if (mode == 1) return "OFF";
        return "DEFAULT";
    }

    public static boolean isOxygenEffectsEnabled(int dimId, String dimensionName) {
        return getDimensionBoolean(dimId, dimensionName, "oxygenEffectsEnabled", false);
    }

    private static boolean hasFullPressureSuit(EntityPlayer player) {
        boolean head = hasPressureArmorPiece(player, EntityEquipmentSlot.HEAD, PRESSURE_HEAD_ITEMS) || hasPressureSuitInterface(player, EntityEquipmentSlot.HEAD);
        boolean chest = hasPressureArmorPiece(player, EntityEquipmentSlot.CHEST, PRESSURE_CHEST_ITEMS) || hasPressureSuitInterface(player, EntityEquipmentSlot.CHEST);
        boolean legs = hasPressureArmorPiece(player, EntityEquipmentSlot.LEGS, PRESSURE_LEG_ITEMS) || hasPressureSuitInterface(player, EntityEquipmentSlot.LEGS);
        boolean feet = hasPressureArmorPiece(player, EntityEquipmentSlot.FEET, PRESSURE_FEET_ITEMS) || hasPressureSuitInterface(player, EntityEquipmentSlot.FEET);
        // Each of the four slots must hold a listed item or a pressure-suit item.
        return head && chest && legs && feet;
    }

    private static boolean hasPressureSuitInterface(EntityPlayer player, EntityEquipmentSlot slot) {
        ItemStack stack = player.func_184582_a(slot);
        if (stack.func_190926_b()) return false;
        try {
            // The class is looked up on every call; when the mod is absent, the interface check is
            // always false.
            Class<?> pressureSuitClass = Class.forName("com.mjr.extraplanets.api.item.IPressureSuit");
            return pressureSuitClass.isInstance(stack.func_77973_b());
        } catch (ClassNotFoundException ignored) {
            return false;
        }
    }

    private static boolean hasPressureArmorPiece(EntityPlayer player, EntityEquipmentSlot slot, String[] allowedItems) {
        ItemStack stack = player.func_184582_a(slot);
        if (stack.func_190926_b()) return false;
        // Items are compared by full registry name, so variants under another name don't match.
        ResourceLocation registryName = ForgeRegistries.ITEMS.getKey(stack.func_77973_b());
        if (registryName == null) return false;
        String itemName = registryName.toString();
        for (String allowedItem : allowedItems) {
            if (allowedItem.equals(itemName)) return true;
        }
        return false;
    }

    // Mode 2 rolls a deterministic weather state per dimension that changes every interval.
    static int getWeatherState(int timeMode, int configuredWeather, int dimensionId, int randomIntervalSeconds, long worldTime) {
        if (timeMode == 0) return -1;
        if (timeMode == 1) return Math.max(0, Math.min(2, configuredWeather));
        if (timeMode != 2) return -1;
        int clampedSeconds = Math.max(0, Math.min(5, randomIntervalSeconds));
        // An interval of 0 (or any negative value, after clamping) still rolls once per second; an
        // unguarded 0 would divide by zero.
        long ticksPerRoll = clampedSeconds == 0 ? 20L : (long) clampedSeconds * 20L;
        long rollSlot = worldTime / ticksPerRoll;
        // The seed depends only on dimension and roll slot, so server and client compute the same
        // weather for the same world time without syncing it. Example: with interval 3,
        // ticksPerRoll is 60 and world time 125 falls in slot 2.
        long seed = ((long) dimensionId << 32) ^ (rollSlot * -7046029254386353131L);
        int weatherRoll = new Random(seed).nextInt(100);
        // Split of the roll: 0-49 gives -1, 50-74 gives 0, 75-99 gives 2; state 1 never comes from
        // random mode.
        if (weatherRoll < 50) return -1;
        if (weatherRoll < 75) return 0;
        return 2;
    }

    static double getRandomizedRainDirectionSign(int dimensionId, int randomIntervalSeconds, long worldTime) {
        int clampedSeconds = Math.max(0, Math.min(5, randomIntervalSeconds));
        long ticksPerRoll = clampedSeconds == 0 ? 20L : (long) clampedSeconds * 20L;
        long rollSlot = worldTime / ticksPerRoll;
        // Uses a different multiplier from getWeatherState, so direction is not tied to the
        // weather roll of the same slot.
        long seed = ((long) dimensionId << 32) ^ (rollSlot * -3335678366873096957L);
        return new Random(seed).nextBoolean() ? 1.0D : -1.0D;
    }
}
