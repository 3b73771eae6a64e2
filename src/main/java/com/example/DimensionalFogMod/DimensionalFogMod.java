package com.example.DimensionalFogMod;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.OptionalDouble;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.DimensionType;
import net.minecraftforge.common.DimensionManager;
import net.minecraftforge.common.config.Configuration;
import net.minecraftforge.common.config.Property;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.SidedProxy;
import net.minecraftforge.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import io.netty.buffer.ByteBuf;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.ItemStack;
import net.minecraft.util.DamageSource;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPostInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;
import net.minecraftforge.fml.common.registry.ForgeRegistries;
import net.minecraftforge.fml.relauncher.Side;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.entity.effect.EntityLightningBolt;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.world.WorldServer;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import net.minecraft.command.CommandBase;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.Teleporter;
import net.minecraftforge.fml.common.network.ByteBufUtils;
import java.util.WeakHashMap;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.client.renderer.RenderGlobal;
import net.minecraftforge.fml.common.ObfuscationReflectionHelper;
import java.awt.Desktop;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraftforge.client.event.EntityViewRenderEvent;
import net.minecraftforge.fml.common.eventhandler.EventPriority;

@Mod(modid = "dimfog", name = "StarTweaks", version = "1.1", acceptedMinecraftVersions = "[1.12.2]")
public class DimensionalFogMod {
    public static SimpleNetworkWrapper NETWORK;

    /**
     * An immutable pair of a dimension name and its config categories, used as the value type of
     * dimensionCategoryCache.
     */
    private static final class DimensionCategoryCache {
        private final String dimensionName;

        private final String[] categories;

        private DimensionCategoryCache(String dimensionName, String[] categories) {
            this.dimensionName = dimensionName;
            this.categories = categories;
        }
    }

    // Configuration instance and directory
    public static Configuration config;

    private static Configuration adminConfig;

    private static File configDirectory;

    private static final Map<Integer, float[]> nativeFogColors = new HashMap<>();

    /**
     * Concurrent maps can be read from more than one thread. nativeFogColors, the pressure cache
     * and the per-player tick maps are plain HashMaps, so they are not safe for concurrent use.
     */
    private static final ConcurrentMap<Integer, DimensionCategoryCache> dimensionCategoryCache =
            new ConcurrentHashMap<>();

    private static final ConcurrentMap<Integer, NBTTagCompound> serverDimensionSettings =
            new ConcurrentHashMap<>();

    private static final Map<String, OptionalDouble> celestialPackPressureCache =
            new HashMap<>();

    public static final int FOG_MODE_ON = 0;

    public static final int FOG_MODE_OFF = 1;

    public static final int FOG_MODE_DEFAULT = 2;

    public static final int WEATHER_MODE_OFF = 0;

    public static final int WEATHER_MODE_CONSTANT = 1;

    public static final int WEATHER_MODE_RANDOMIZED = 2;

    public static final int CONSTANT_RAIN = 0;

    public static final int CONSTANT_LIGHTNING = 1;

    public static final int CONSTANT_STORM = 2;

    public static final int RAIN_NORMAL = 0;

    public static final int RAIN_ACID = 1;

    public static final int RAIN_COLOR_CLOUDS = 0;

    public static final int RAIN_COLOR_CUSTOM = 1;

    public static final int RAIN_STYLE_MINECRAFT = 0;

    public static final int RAIN_STYLE_VARIED = 1;

    public static final int RAIN_DIRECTION_NORMAL = 0;

    public static final int RAIN_DIRECTION_SIDEWAYS = 1;

    public static final int RAIN_DIRECTION_SIDEWAYS_90 = 2;

    public static final int RAIN_DIRECTION_UPWARD = 3;

    public static final int DEFAULT_CUSTOM_RAIN_COLOR = 16777215;

    public static final int DEFAULT_RAIN_THICKNESS = 0;

    /**
     * Weather constants share numbers across groups. For example, RAIN_NORMAL, RAIN_COLOR_CLOUDS
     * and WEATHER_OFF are all 0. Compare each value only against the constants of its own group.
     */
    public static final int RANDOM_CLEAR = -1;

    public static final int RANDOM_RAIN = 0;

    public static final int RANDOM_STORM = 2;

    public static final int WEATHER_OFF = 0;

    public static final int WEATHER_LIGHTNING = 1;

    public static final int WEATHER_ACID_RAIN = 0;

    public static final int WEATHER_STORM = 2;

    private static final Random weatherRandom = new Random();

    private static final Map<UUID, Long> pressureDamageTicks = new HashMap<>();

    private static final Map<UUID, Integer> oxygenExposureTicks = new HashMap<>();

    /**
     * This is the number of ticks of exposure that counts as lethal. At 20 ticks per second, 300
     * ticks is 15 seconds.
     */
    private static final int OXYGEN_LETHAL_TICKS = 300;

    private static Method breathableAirCheckMethod;

    private static Method validOxygenSetupMethod;

    private static Method oxygenStatsGetMethod;

    private static Method oxygenAirRemainingMethod;

    private static Method oxygenAirRemaining2Method;

    /**
     * These flags let the reflective lookups for the optional oxygen classes be attempted once and
     * then reused.
     */
    private static boolean oxygenMethodsResolved;

    private static Method oxygenSealerLookupMethod;

    private static Method oxygenSealerThermalControlMethod;

    private static Field oxygenSealerSealedField;

    private static boolean oxygenSealerMethodsResolved;

    /**
     * Items are matched by registry name, one list per armor slot. Names of mods that are not
     * loaded simply never match.
     */
    private static final String[] PRESSURE_HEAD_ITEMS = {"galaxyspace:space_suit_head",
            "galaxyspace:space_suit_light_head", "ic2:quantum_helmet", "extraplanets:tier2_space_suit_helmet",
            "extraplanets:tier3_space_suit_helmet", "extraplanets:tier4_space_suit_helmet"};

    private static final String[] PRESSURE_CHEST_ITEMS = {"galaxyspace:space_suit_chest",
            "galaxyspace:space_suit_light_chest", "ic2:quantum_chestplate", "extraplanets:tier2_space_suit_chest",
            "extraplanets:tier2_space_suit_jetpack_chest", "extraplanets:tier3_space_suit_chest",
            "extraplanets:tier3_space_suit_jetpack_chest", "extraplanets:tier4_space_suit_chest",
            "extraplanets:tier4_space_suit_jetpack_chest"};

    private static final String[] PRESSURE_LEG_ITEMS = {"galaxyspace:space_suit_legs",
            "galaxyspace:space_suit_light_legs", "ic2:quantum_leggings", "extraplanets:tier2_space_suit_legings",
            "extraplanets:tier3_space_suit_legings", "extraplanets:tier4_space_suit_legings"};

    private static final String[] PRESSURE_FEET_ITEMS = {"galaxyspace:space_suit_feet",
            "galaxyspace:space_suit_light_feet", "ic2:quantum_boots", "extraplanets:tier2_space_suit_boots",
            "extraplanets:tier2_space_suit_gravity_boots", "extraplanets:tier3_space_suit_boots",
            "extraplanets:tier3_space_suit_gravity_boots", "extraplanets:tier4_space_suit_boots",
            "extraplanets:tier4_space_suit_gravity_boots"};

    /**
     * Forge injects the client proxy on the physical client and the common proxy on a dedicated
     * server.
     */
    @SidedProxy(clientSide = "com.example.DimensionalFogMod.ClientProxy",
            serverSide = "com.example.DimensionalFogMod.CommonProxy")
    public static CommonProxy proxy;

    /** Creates one documented section holding every dimension setting at its default value. */
    private static void addTemplateCategory(String category, String label) {
        // Returns without doing anything if the configuration has not been created yet.
        if (config == null) return;
        config.addCustomCategoryComment(category, "Fog/cloud/weather settings for " + label + ".");
        // Configuration.get creates a missing key with the given default and leaves an existing
        // value alone. Calling this on every startup therefore never overwrites user edits.
        config.get(category, "enabled", false);
        config.get(category, "colorCustomized", false);
        config.get(category, "density", 0.0);
        config.get(category, "red", 0.0);
        config.get(category, "green", 0.0);
        config.get(category, "blue", 0.0);
        config.get(category, "fogStart", 0.0);
        config.get(category, "fogEnd", 0.0);
        config.get(category, "cloudSpeed", 0.0);
        config.get(category, "cloudLayers", 0);
        config.get(category, "cloudThickness", 4);
        config.get(category, "cloudsDisabled", true);
        config.get(category, "fogMode", FOG_MODE_DEFAULT);
        config.get(category, "cloudLayerSpacing", 0.0);
        config.get(category, "heatDistortionStrength", 0.0);
        config.get(category, "heatDistortionBlurStrength", 0.0);
        config.get(category, "heatDistortionBlurStart", 16.0);
        config.get(category, "weatherMode", WEATHER_MODE_OFF);
        config.get(category, "defaultRainDisabled", false);
        config.get(category, "constantWeather", CONSTANT_RAIN);
        config.get(category, "rainType", RAIN_NORMAL);
        config.get(category, "rainColorMode", RAIN_COLOR_CLOUDS);
        config.get(category, "customRainColor", DEFAULT_CUSTOM_RAIN_COLOR);
        config.get(category, "normalRainColorMode", RAIN_COLOR_CLOUDS);
        config.get(category, "customNormalRainColor", DEFAULT_CUSTOM_RAIN_COLOR);
        config.get(category, "normalRainStyle", RAIN_STYLE_MINECRAFT);
        config.get(category, "acidRainColorMode", RAIN_COLOR_CLOUDS);
        config.get(category, "customAcidRainColor", DEFAULT_CUSTOM_RAIN_COLOR);
        config.get(category, "acidRainStyle", RAIN_STYLE_VARIED);
        config.get(category, "weatherIntervalSeconds", 0);
        config.get(category, "lightningIntervalSeconds", 0);
        config.get(category, "acidDamageHalfHearts", 0);
        config.get(category, "rainThickness", DEFAULT_RAIN_THICKNESS);
        config.get(category, "rainDirection", RAIN_DIRECTION_NORMAL);
        config.get(category, "pressureOverride", false);
        config.get(category, "pressureInstantKill", false);
        config.get(category, "pressureDamageHalfHearts", 0);
        config.get(category, "oxygenEffectsEnabled", false);
    }

    /** Registers the client options. */
    private static void addDefaultConfigEntries() {
        // Each client option is read as it is registered, and the loaded value is handed straight
        // to its subsystem.
        config.addCustomCategoryComment("client",
                "Client-side rendering options.");
        Property dynamicLights = config.get("client", "dynamicLightsMode", DynamicLights.MODE_FAST);
        // The declared range of 0 to 2 is metadata for the config file and GUI. getInt() still
        // returns whatever number is stored.
        dynamicLights.setMinValue(DynamicLights.MODE_OFF);
        dynamicLights.setMaxValue(DynamicLights.MODE_FANCY);
        DynamicLights.loadMode(dynamicLights.getInt());
        Property worldEffects = config.get("client", "worldEffectsMode", WorldEffectsQuality.MODE_FANCY);
        worldEffects.setMinValue(WorldEffectsQuality.MODE_OFF);
        worldEffects.setMaxValue(WorldEffectsQuality.MODE_FANCY);
        WorldEffectsQuality.loadMode(worldEffects.getInt());
        GalaxySpaceWeatherOptimization.load(config.get("client", "optimizeGalaxySpaceWeather", true).getBoolean());
        config.get("client", "extraPlanetsGalaxySpaceNameFix", false);
        ExtraPlanetsHudLayout.setFixedLayout(config.get("client", "extraPlanetsHudFixedLayout", true).getBoolean());
    }

    /** Creates editable fog, weather, and pressure sections for dimensions registered at startup. */
    private static void addRegisteredDimensionConfigEntries() {
        // Both version markers are read before the loop, which may create keys. Each one-time pass
        // runs only while its stored marker is below 4, and the marker is raised to 4 only after
        // that pass finishes.
        boolean resetLegacyDimensionSettings =
                config.get("general", "dimensionSettingsDefaultsVersion", 0).getInt() < 4;
        boolean applyLowPressureDefaults =
                config.get("general", "lowPressurePlanetSettingsVersion", 0).getInt() < 4;
        // The sections are keyed by name through getPrimaryDimensionConfigCategory. This way
        // settings follow a dimension even if its numeric ID changes between runs.
        for (int dimensionId : DimensionManager.getStaticDimensionIDs()) {
            // Static IDs with no provider type are skipped, because the dimension name comes from
            // the provider type.
            if (DimensionManager.getProviderType(dimensionId) == null) continue;
            String dimensionName = DimensionManager.getProviderType(dimensionId).func_186065_b();
            String category = getPrimaryDimensionConfigCategory(dimensionId, dimensionName);
            String legacyNumericCategory = "dimension_" + dimensionId;
            String normalizedDimensionName = normalizeDimensionName(dimensionName);
            String legacyNameCategory = "dimension_" + normalizedDimensionName;
            String legacyShortNameCategory = "dimension_" + getShortDimensionName(normalizedDimensionName);
            String migrationSource = null;
            // Migration only runs when the name-based section has no "enabled" key yet. The legacy
            // sections are tried in order: numeric ID, full normalized name, then short name. The
            // first one that has "enabled" supplies every migrated value, so a later legacy
            // section is never read.
            if (!config.hasKey(category, "enabled")) {
                if (config.hasKey(legacyNumericCategory, "enabled")) {
                    migrationSource = legacyNumericCategory;
                } else if (config.hasKey(legacyNameCategory, "enabled")) {
                    migrationSource = legacyNameCategory;
                } else if (config.hasKey(legacyShortNameCategory, "enabled")) {
                    migrationSource = legacyShortNameCategory;
                }
            }
            config.addCustomCategoryComment(category,
                    "Fog and cloud settings for " + dimensionName
                            + ". This name-based section follows the dimension if its numeric ID changes.");
            boolean enabled = false;
            if (migrationSource != null) {
                enabled = config.get(migrationSource, "enabled", false).getBoolean();
            }
            config.get(category, "enabled", enabled);
            boolean colorCustomized = false;
            // Older sections may not have colorCustomized. In that case it is inferred from
            // whether the legacy section holds a custom color.
            if (migrationSource != null && config.hasKey(migrationSource, "colorCustomized")) {
                colorCustomized = config.get(migrationSource, "colorCustomized", false).getBoolean();
            } else if (migrationSource != null) {
                colorCustomized = hasCustomLegacyColor(migrationSource);
            }
            config.get(category, "colorCustomized", colorCustomized);
            addDimensionDouble(category, migrationSource, "density", 0.0);
            addDimensionDouble(category, migrationSource, "red", 0.0);
            addDimensionDouble(category, migrationSource, "green", 0.0);
            addDimensionDouble(category, migrationSource, "blue", 0.0);
            addDimensionDouble(category, migrationSource, "fogStart", 0.0);
            addDimensionDouble(category, migrationSource, "fogEnd", 0.0);
            addDimensionDouble(category, migrationSource, "cloudSpeed", 0.0);
            addDimensionDouble(category, migrationSource, "cloudLayerSpacing", 0.0);
            addDimensionDouble(category, migrationSource, "heatDistortionStrength", 0.0);
            addDimensionDouble(category, migrationSource, "heatDistortionBlurStrength", 0.0);
            addDimensionDouble(category, migrationSource, "heatDistortionBlurStart", 16.0);
            // cloudLayers is only given a default here, never set(). An existing value in the
            // target section is kept unclamped.
            int layers = 0;
            if (migrationSource != null && config.hasKey(migrationSource, "cloudLayers")) {
                layers = getIntegerProperty(config.get(migrationSource, "cloudLayers", 0), 0);
            }
            config.get(category, "cloudLayers", layers);

            // For most fields the migration source wins when it has the key; otherwise the
            // section's current value is kept. The value is then written back with set(), so a
            // value clamped here replaces the stored one.
            int thickness = migrationSource != null && config.hasKey(migrationSource, "cloudThickness")
                    ? getIntegerProperty(config.get(migrationSource, "cloudThickness", 4), 4)
                    : getIntegerProperty(config.get(category, "cloudThickness", 4), 4);
            // Thickness is clamped to the range 1 to 32 before it is written back. A stored 0
            // becomes 1, and 50 becomes 32.
            thickness = Math.max(1, Math.min(32, thickness));
            config.get(category, "cloudThickness", 4).set(thickness);

            boolean disabled = true;
            if (migrationSource != null && config.hasKey(migrationSource, "cloudsDisabled")) {
                disabled = config.get(migrationSource, "cloudsDisabled", true).getBoolean();
            } else {
                disabled = config.get(category, "cloudsDisabled", true).getBoolean();
            }
            config.get(category, "cloudsDisabled", disabled).set(disabled);

            int fogMode = FOG_MODE_DEFAULT;
            // Unlike the other fields, an existing fogMode in the target section takes priority
            // over the migration source. After that comes a legacy fogMode, then a legacy
            // fogDisabled boolean, where true maps to OFF and false maps to DEFAULT.
            if (config.hasKey(category, "fogMode")) {
                fogMode = getIntegerProperty(config.get(category, "fogMode", FOG_MODE_DEFAULT), FOG_MODE_DEFAULT);
            } else if (migrationSource != null && config.hasKey(migrationSource, "fogMode")) {
                fogMode = getIntegerProperty(config.get(migrationSource, "fogMode", FOG_MODE_DEFAULT), FOG_MODE_DEFAULT);
            } else if (migrationSource != null && config.hasKey(migrationSource, "fogDisabled")) {
                fogMode = config.get(migrationSource, "fogDisabled", false).getBoolean()
                        ? FOG_MODE_OFF : FOG_MODE_DEFAULT;
            }
            config.get(category, "fogMode", fogMode).set(fogMode);

            boolean disableDefaultRain = false;
            if (migrationSource != null && config.hasKey(migrationSource, "defaultRainDisabled")) {
                disableDefaultRain = config.get(migrationSource, "defaultRainDisabled", false).getBoolean();
            } else {
                disableDefaultRain = config.get(category, "defaultRainDisabled", false).getBoolean();
            }
            config.get(category, "defaultRainDisabled", disableDefaultRain).set(disableDefaultRain);

            int legacyWeatherMode = migrationSource != null && config.hasKey(migrationSource, "weatherMode")
                    ? getIntegerProperty(config.get(migrationSource, "weatherMode", WEATHER_MODE_OFF), WEATHER_MODE_OFF)
                    : getIntegerProperty(config.get(category, "weatherMode", WEATHER_MODE_OFF), WEATHER_MODE_OFF);
            // The config counts as the structured layout only when both constantWeather and
            // rainType already exist in the target section. Otherwise the single legacy
            // weatherMode value is split into three settings. For example, legacy 3 gives mode
            // CONSTANT, constantWeather STORM and rainType ACID. Legacy 2 gives CONSTANT, RAIN and
            // ACID. Legacy 0 gives OFF.
            boolean structuredWeatherSettings = config.hasKey(category, "constantWeather") && config.hasKey(category, "rainType");
            int weatherMode = structuredWeatherSettings
                    ? getIntegerProperty(config.get(category, "weatherMode", WEATHER_MODE_OFF), WEATHER_MODE_OFF)
                    : legacyWeatherMode == 0 ? WEATHER_MODE_OFF : WEATHER_MODE_CONSTANT;
            int constantWeather = structuredWeatherSettings
                    ? getIntegerProperty(config.get(category, "constantWeather", CONSTANT_RAIN), CONSTANT_RAIN)
                    : legacyWeatherMode == 1 ? CONSTANT_LIGHTNING : legacyWeatherMode == 3 ? CONSTANT_STORM : CONSTANT_RAIN;
            int rainType = structuredWeatherSettings
                    ? getIntegerProperty(config.get(category, "rainType", RAIN_NORMAL), RAIN_NORMAL)
                    : legacyWeatherMode == 2 || legacyWeatherMode == 3 ? RAIN_ACID : RAIN_NORMAL;
            int rainColorMode = migrationSource != null && config.hasKey(migrationSource, "rainColorMode")
                    ? getIntegerProperty(config.get(migrationSource, "rainColorMode", RAIN_COLOR_CLOUDS), RAIN_COLOR_CLOUDS)
                    : getIntegerProperty(config.get(category, "rainColorMode", RAIN_COLOR_CLOUDS), RAIN_COLOR_CLOUDS);
            int customRainColor = migrationSource != null && config.hasKey(migrationSource, "customRainColor")
                    ? getIntegerProperty(config.get(migrationSource, "customRainColor", DEFAULT_CUSTOM_RAIN_COLOR), DEFAULT_CUSTOM_RAIN_COLOR)
                    : getIntegerProperty(config.get(category, "customRainColor", DEFAULT_CUSTOM_RAIN_COLOR), DEFAULT_CUSTOM_RAIN_COLOR);
            int normalRainColorMode = getDimensionWeatherColorOption(
                    migrationSource, category, "normalRainColorMode", rainColorMode, RAIN_COLOR_CLOUDS);
            int normalCustomRainColor = getDimensionWeatherColorOption(
                    migrationSource, category, "customNormalRainColor", customRainColor, DEFAULT_CUSTOM_RAIN_COLOR);
            int acidRainColorMode = getDimensionWeatherColorOption(
                    migrationSource, category, "acidRainColorMode", rainColorMode, RAIN_COLOR_CLOUDS);
            int acidCustomRainColor = getDimensionWeatherColorOption(
                    migrationSource, category, "customAcidRainColor", customRainColor, DEFAULT_CUSTOM_RAIN_COLOR);
            int normalRainStyle = getDimensionWeatherColorOption(
                    migrationSource, category, "normalRainStyle", RAIN_STYLE_MINECRAFT, RAIN_STYLE_MINECRAFT);
            int acidRainStyle = getDimensionWeatherColorOption(
                    migrationSource, category, "acidRainStyle", RAIN_STYLE_VARIED, RAIN_STYLE_VARIED);
            // The acid damage value is taken only from a migration source; without one its
            // default is 0 and an existing value in the target section is kept.
            int weatherInterval = migrationSource != null && config.hasKey(migrationSource, "weatherIntervalSeconds")
                    ? getIntegerProperty(config.get(migrationSource, "weatherIntervalSeconds", 0), 0)
                    : getIntegerProperty(config.get(category, "weatherIntervalSeconds", 0), 0);
            int lightningInterval = migrationSource != null && config.hasKey(migrationSource, "lightningIntervalSeconds")
                    ? getIntegerProperty(config.get(migrationSource, "lightningIntervalSeconds", 0), 0)
                    : getIntegerProperty(config.get(category, "lightningIntervalSeconds", 0), 0);
            int existingAcidDamage = migrationSource != null && config.hasKey(migrationSource, "acidDamageHalfHearts")
                    ? getIntegerProperty(config.get(migrationSource, "acidDamageHalfHearts", 0), 0)
                    : 0;
            int rainThickness = migrationSource != null && config.hasKey(migrationSource, "rainThickness")
                    ? getIntegerProperty(config.get(migrationSource, "rainThickness", DEFAULT_RAIN_THICKNESS), DEFAULT_RAIN_THICKNESS)
                    : getIntegerProperty(config.get(category, "rainThickness", DEFAULT_RAIN_THICKNESS), DEFAULT_RAIN_THICKNESS);
            int rainDirection = migrationSource != null && config.hasKey(migrationSource, "rainDirection")
                    ? getIntegerProperty(config.get(migrationSource, "rainDirection", RAIN_DIRECTION_NORMAL), RAIN_DIRECTION_NORMAL)
                    : getIntegerProperty(config.get(category, "rainDirection", RAIN_DIRECTION_NORMAL), RAIN_DIRECTION_NORMAL);
            boolean pressureOverride = migrationSource != null && config.hasKey(migrationSource, "pressureOverride")
                    ? config.get(migrationSource, "pressureOverride", false).getBoolean()
                    : config.get(category, "pressureOverride", false).getBoolean();
            boolean instantPressureKill = migrationSource != null && config.hasKey(migrationSource, "pressureInstantKill")
                    ? config.get(migrationSource, "pressureInstantKill", false).getBoolean()
                    : config.get(category, "pressureInstantKill", false).getBoolean();
            int pressureDamage = migrationSource != null && config.hasKey(migrationSource, "pressureDamageHalfHearts")
                    ? getIntegerProperty(config.get(migrationSource, "pressureDamageHalfHearts", 0), 0)
                    : getIntegerProperty(config.get(category, "pressureDamageHalfHearts", 0), 0);

            config.get(category, "weatherMode", weatherMode).set(weatherMode);
            config.get(category, "constantWeather", constantWeather).set(constantWeather);
            config.get(category, "rainType", rainType).set(rainType);
            config.get(category, "rainColorMode", RAIN_COLOR_CLOUDS).set(Math.max(RAIN_COLOR_CLOUDS, Math.min(RAIN_COLOR_CUSTOM, rainColorMode)));
            // Masking with 0xffffff keeps only the low 24 RGB bits. For example, -1 becomes
            // 16777215.
            config.get(category, "customRainColor", DEFAULT_CUSTOM_RAIN_COLOR).set(customRainColor & 0xffffff);
            config.get(category, "normalRainColorMode", RAIN_COLOR_CLOUDS).set(Math.max(RAIN_COLOR_CLOUDS, Math.min(RAIN_COLOR_CUSTOM, normalRainColorMode)));
            config.get(category, "customNormalRainColor", DEFAULT_CUSTOM_RAIN_COLOR).set(normalCustomRainColor & 0xffffff);
            config.get(category, "normalRainStyle", RAIN_STYLE_MINECRAFT).set(Math.max(RAIN_STYLE_MINECRAFT, Math.min(RAIN_STYLE_VARIED, normalRainStyle)));
            config.get(category, "acidRainColorMode", RAIN_COLOR_CLOUDS).set(Math.max(RAIN_COLOR_CLOUDS, Math.min(RAIN_COLOR_CUSTOM, acidRainColorMode)));
            config.get(category, "customAcidRainColor", DEFAULT_CUSTOM_RAIN_COLOR).set(acidCustomRainColor & 0xffffff);
            config.get(category, "acidRainStyle", RAIN_STYLE_VARIED).set(Math.max(RAIN_STYLE_MINECRAFT, Math.min(RAIN_STYLE_VARIED, acidRainStyle)));
            // The intervals are clamped to 0 to 5 seconds. Rain thickness is clamped to 0 to 10,
            // rain direction to 0 to 3, and pressure damage to 0 to 20 half-hearts.
            config.get(category, "weatherIntervalSeconds", weatherInterval).set(Math.max(0, Math.min(5, weatherInterval)));
            config.get(category, "lightningIntervalSeconds", lightningInterval).set(Math.max(0, Math.min(5, lightningInterval)));
            // Acid damage is only defaulted, not clamped or forced, so an existing value is left
            // as it is.
            config.get(category, "acidDamageHalfHearts", existingAcidDamage);
            config.get(category, "rainThickness", rainThickness).set(Math.max(DEFAULT_RAIN_THICKNESS, Math.min(10, rainThickness)));
            config.get(category, "rainDirection", rainDirection).set(Math.max(RAIN_DIRECTION_NORMAL, Math.min(RAIN_DIRECTION_UPWARD, rainDirection)));
            config.get(category, "pressureOverride", pressureOverride).set(pressureOverride);
            config.get(category, "pressureInstantKill", instantPressureKill).set(instantPressureKill);
            config.get(category, "pressureDamageHalfHearts", pressureDamage).set(Math.max(0, Math.min(20, pressureDamage)));
            boolean oxygenEffectsEnabled = migrationSource != null && config.hasKey(migrationSource, "oxygenEffectsEnabled")
                    ? config.get(migrationSource, "oxygenEffectsEnabled", false).getBoolean()
                    : config.get(category, "oxygenEffectsEnabled", false).getBoolean();
            config.get(category, "oxygenEffectsEnabled", oxygenEffectsEnabled).set(oxygenEffectsEnabled);
        }
        // Template sections for known planets; they carry every field but no dimension ID.
        // Filled after the migration loop, so a legacy section named like a template migrates as
        // the user left it.
        addTemplateCategory("dimension_jupiter", "Jupiter");
        addTemplateCategory("dimension_jupiterep", "JupiterEP");
        addTemplateCategory("dimension_saturn", "Saturn");
        addTemplateCategory("dimension_saturnep", "SaturnEP");
        addTemplateCategory("dimension_venus", "Venus");
        addTemplateCategory("dimension_mercury", "Mercury");
        addTemplateCategory("dimension_mercuryep", "MercuryEP");
        addTemplateCategory("dimension_pluto", "Pluto");
        addTemplateCategory("dimension_plutoep", "PlutoEP");
        addTemplateCategory("dimension_ceres", "Ceres");
        addTemplateCategory("dimension_ceresep", "CeresEP");
        addTemplateCategory("dimension_mars", "Mars");
        addTemplateCategory("dimension_cetic", "Tau Ceti C");
        addTemplateCategory("dimension_example", "Custom dimension");
        // This reset runs after the migration loop. Every "dimension_" section, including the
        // templates and any leftover legacy sections, goes through resetDimensionSettings. Only
        // "dimension_name_moon_barnarda_c1" gets true as the second argument.
        if (resetLegacyDimensionSettings) {
            for (String category : config.getCategoryNames().toArray(new String[0])) {
                if (category.startsWith("dimension_")) {
                    resetDimensionSettings(category, "dimension_name_moon_barnarda_c1".equals(category));
                }
            }
            config.get("general", "dimensionSettingsDefaultsVersion", 0).set(4);
        }
        // This pass runs after the reset, so its low-pressure values win over whatever the reset
        // wrote for the same sections. Only dimensions that isBelowHalfAtmosphericPressure reports
        // as true are changed. Each one gets fog off, the pressure override on, 4 half-hearts of
        // pressure damage, no instant kill, and oxygen effects on.
        if (applyLowPressureDefaults) {
            for (int dimensionId : DimensionManager.getStaticDimensionIDs()) {
                DimensionType dimensionType = DimensionManager.getProviderType(dimensionId);
                if (dimensionType == null
                        || !isBelowHalfAtmosphericPressure(
                        dimensionId, dimensionType.func_186065_b())) {
                    continue;
                }
                String category = getPrimaryDimensionConfigCategory(
                        dimensionId, dimensionType.func_186065_b());
                config.get(category, "fogMode", FOG_MODE_OFF).set(FOG_MODE_OFF);
                config.get(category, "pressureOverride", true).set(true);
                config.get(category, "pressureInstantKill", false).set(false);
                config.get(category, "pressureDamageHalfHearts", 4).set(4);
                config.get(category, "oxygenEffectsEnabled", true).set(true);
            }
            // Called once inside the same one-time pass, before the marker is set to 4.
            applyLowPressureCelestialPackDefaults();
            config.get("general", "lowPressurePlanetSettingsVersion", 0).set(4);
        }
        // Saves only when something was created or set, so a run that changes nothing leaves the
        // file untouched.
        if (config.hasChanged()) config.save();
    }

    /** Scales content down to fit the smaller of the configured size and the screen, less a 16px margin; never scales up. */
    private static float getResponsiveGuiScale(int configuredWidth, int configuredHeight,
                                               float contentWidth, float contentHeight) {
        ScaledResolution resolution = new ScaledResolution(Minecraft.func_71410_x());
        float availableWidth = Math.min(configuredWidth, resolution.func_78326_a());
        float availableHeight = Math.min(configuredHeight, resolution.func_78328_b());
        // The 16px margin is subtracted first, and the available space never drops below 1px, so
        // the result stays positive. For example, with a 500px-wide screen and 600px of content:
        // (500-16)/600 ≈ 0.81.
        float horizontal = Math.max(1f, availableWidth - 16f) / contentWidth;
        float vertical = Math.max(1f, availableHeight - 16f) / contentHeight;
        // Capped at 1, so content that already fits is drawn at its natural size.
        return Math.min(1f, Math.min(horizontal, vertical));
    }

    /**
     * Maps a screen coordinate into a GUI scaled about the screen centre. For example, width 400,
     * scale 0.5 and mouseX 100 give 200 + (100 − 200)/0.5 = 0.
     */
    private static int toResponsiveGuiMouseX(int mouseX, int width, float scale) {
        return Math.round((width / 2.0F) + (mouseX - (width / 2.0F)) / scale);
    }

    private static int toResponsiveGuiMouseY(int mouseY, int height, float scale) {
        return Math.round((height / 2.0F) + (mouseY - (height / 2.0F)) / scale);
    }

    private static int toResponsiveGuiLayoutY(int screenY, int height, float scale) {
        return toResponsiveGuiMouseY(screenY, height, scale);
    }

    /**
     * Scaling here is about a point 8 pixels from the top rather than the centre. For example, y
     * 20 at scale 0.5 gives (20 − 4)/0.5 = 32.
     */
    private static int toResponsiveGuiTopAnchoredY(int y, float scale) {
        float topOffset = 8.0F * (1.0F - scale);
        return Math.round((y - topOffset) / scale);
    }

    /**
     * When the source category has the key, its value becomes the default for the target key.
     * Forge only applies a default when the key does not exist yet, so an existing target value is
     * kept.
     */
    private static void addDimensionDouble(String targetCategory, String sourceCategory, String key, double defaultValue) {
        double value = sourceCategory != null && config.hasKey(sourceCategory, key) ? config.get(sourceCategory, key, defaultValue).getDouble() : defaultValue;
        config.get(targetCategory, key, value);
    }

    /**
     * Sources are tried in a fixed order: celestial pack JSON, then pressure getters on the
     * provider, then the celestial body density, then getPressureLevel, then hasNoAtmosphere. The
     * first source that yields a value decides the result. Below 0.5 counts as low pressure, and
     * NaN or infinite values count as not low.
     */
    private static boolean isBelowHalfAtmosphericPressure(int dimId, String dimensionName) {
        Double celestialPackPressure = getCelestialPackAtmosphericPressure(dimensionName);
        if (celestialPackPressure != null) {
            return !Double.isNaN(celestialPackPressure)
                    && !Double.isInfinite(celestialPackPressure)
                    && celestialPackPressure < 0.5D;
        }

        // A provider that cannot be created means no reflective source can answer, so the
        // dimension is treated as having normal pressure.
        Object provider = DimensionManager.createProviderFor(dimId);
        if (provider == null) {
            return false;
        }
        for (String methodName : new String[]{
                "getAtmosphericPressure",
                "getAtmospherePressure",
                "getPressure",
                "getPressureLevelF"
        }) {
            Class<?> current = provider.getClass();
            while (current != null) {
                try {
                    // getDeclaredMethod only sees methods declared on this exact class, so a miss
                    // moves up to the superclass. A non-numeric result or an invocation failure
                    // ends the search for this name and moves on to the next name.
                    Method pressureMethod = current.getDeclaredMethod(methodName);
                    pressureMethod.setAccessible(true);
                    Object value = pressureMethod.invoke(provider);
                    if (!(value instanceof Number)) {
                        break;
                    }
                    double pressure = ((Number) value).doubleValue();
                    return !Double.isNaN(pressure) && !Double.isInfinite(pressure) && pressure < 0.5D;
                } catch (NoSuchMethodException ignored) {
                    current = current.getSuperclass();
                } catch (ReflectiveOperationException | RuntimeException ignored) {
                    break;
                }
            }
        }

        Double celestialBodyDensity = getCelestialBodyAtmosphereDensity(provider);
        if (celestialBodyDensity != null) {
            return !Double.isNaN(celestialBodyDensity)
                    && !Double.isInfinite(celestialBodyDensity)
                    && celestialBodyDensity < 0.5D;
        }

        Class<?> current = provider.getClass();
        while (current != null) {
            try {
                Method levelMethod = current.getDeclaredMethod("getPressureLevel");
                levelMethod.setAccessible(true);
                Object value = levelMethod.invoke(provider);
                // Only an exact zero counts as low pressure here. Any other value, including a
                // non-number, stops this check without falling through to a superclass.
                if (value instanceof Number && ((Number) value).doubleValue() == 0.0D) {
                    return true;
                }
                break;
            } catch (NoSuchMethodException ignored) {
                current = current.getSuperclass();
            } catch (ReflectiveOperationException | RuntimeException ignored) {
                break;
            }
        }

        current = provider.getClass();
        while (current != null) {
            try {
                Method noAtmosphereMethod = current.getDeclaredMethod("hasNoAtmosphere");
                noAtmosphereMethod.setAccessible(true);
                // The first declaration found decides the result. Anything other than
                // Boolean.TRUE, including null, means an atmosphere is present.
                return Boolean.TRUE.equals(noAtmosphereMethod.invoke(provider));
            } catch (NoSuchMethodException ignored) {
                current = current.getSuperclass();
            } catch (ReflectiveOperationException | RuntimeException ignored) {
                return false;
            }
        }
        return false;
    }

    private static Double getCelestialPackAtmosphericPressure(String dimensionName) {
        // Both "planet_" and "moon_" are stripped. For example, "Moon Luna" becomes "moon_luna"
        // and then "luna".
        String bodyName = normalizeDimensionName(dimensionName);
        if (bodyName.startsWith("planet_")) {
            bodyName = bodyName.substring("planet_".length());
        } else if (bodyName.startsWith("moon_")) {
            bodyName = bodyName.substring("moon_".length());
        }
        if (bodyName.isEmpty()) {
            return null;
        }

        // Misses are cached as an empty OptionalDouble, so each body name scans the zip files at
        // most once. A null from the map means the name was never looked up.
        OptionalDouble cachedPressure = celestialPackPressureCache.get(bodyName);
        if (cachedPressure != null) {
            return cachedPressure.isPresent() ? Double.valueOf(cachedPressure.getAsDouble()) : null;
        }
        if (configDirectory == null || configDirectory.getParentFile() == null) {
            return null;
        }

        File resourcePacksDir = new File(configDirectory.getParentFile(), "resourcepacks");
        File[] celestialPacks = resourcePacksDir.listFiles((dir, name) ->
                name.toLowerCase(Locale.ROOT).endsWith("_celestialpack.zip"));
        if (celestialPacks == null || celestialPacks.length == 0) {
            return null;
        }

        // Sorting by file name makes the first matching pack win, whatever order the file system
        // lists them in.
        Arrays.sort(celestialPacks, Comparator.comparing(File::getName));
        String expectedFileName = bodyName + ".json";
        for (File celestialPack : celestialPacks) {
            try (ZipFile zipFile = new ZipFile(celestialPack)) {
                Enumeration<? extends ZipEntry> entries = zipFile.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = entries.nextElement();
                    // Backslash separators are converted so entries written with Windows paths
                    // still match the prefix check.
                    String entryName = entry.getName().replace('\\', '/');
                    // The file name is normalized as the body name is, so "Kepler-22b.json"
                    // matches "kepler_22b".
                    String fileName = entryName.substring(entryName.lastIndexOf('/') + 1);
                    if (entry.isDirectory() || !entryName.startsWith("assets/starsources/bodies/")
                            || !fileName.endsWith(".json")
                            || !expectedFileName.equals(normalizeDimensionName(
                                    fileName.substring(0, fileName.length() - ".json".length())) + ".json")) {
                        continue;
                    }

                    try (InputStreamReader reader = new InputStreamReader(zipFile.getInputStream(entry),
                            StandardCharsets.UTF_8)) {
                        JsonElement json = new JsonParser().parse(reader);
                        if (!json.isJsonObject()) {
                            // A body file without a numeric atmosphere_pressure is skipped so a
                            // later entry or pack can still supply one.
                            continue;
                        }
                        JsonElement pressure = json.getAsJsonObject().get("atmosphere_pressure");
                        if (pressure == null || !pressure.isJsonPrimitive()
                                || !pressure.getAsJsonPrimitive().isNumber()) {
                            continue;
                        }
                        double pressureValue = pressure.getAsDouble();
                        celestialPackPressureCache.put(bodyName, OptionalDouble.of(pressureValue));
                        return pressureValue;
                    }
                }
            } catch (IOException | RuntimeException ignored) {
            }
        }

        // Reached only when no pack supplied a number. The miss is cached for the life of the
        // process.
        celestialPackPressureCache.put(bodyName, OptionalDouble.empty());
        return null;
    }

    private static void applyLowPressureCelestialPackDefaults() {
        if (configDirectory == null || configDirectory.getParentFile() == null) {
            return;
        }

        File resourcePacksDir = new File(configDirectory.getParentFile(), "resourcepacks");
        File[] celestialPacks = resourcePacksDir.listFiles((dir, name) ->
                name.toLowerCase(Locale.ROOT).endsWith("_celestialpack.zip"));
        if (celestialPacks == null) {
            return;
        }

        for (File celestialPack : celestialPacks) {
            try (ZipFile zipFile = new ZipFile(celestialPack)) {
                Enumeration<? extends ZipEntry> entries = zipFile.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = entries.nextElement();
                    String entryName = entry.getName().replace('\\', '/');
                    // Only entries with exactly five segments are accepted, such as
                    // "assets/starsources/bodies/moons/luna.json". Deeper or shallower paths are
                    // ignored.
                    String[] parts = entryName.split("/");
                    if (entry.isDirectory() || parts.length != 5 || !"assets".equals(parts[0])
                            || !"starsources".equals(parts[1]) || !"bodies".equals(parts[2])
                            || !("planets".equals(parts[3]) || "moons".equals(parts[3]))
                            || !parts[4].endsWith(".json")) {
                        continue;
                    }

                    double pressureValue;
                    try (InputStreamReader reader = new InputStreamReader(zipFile.getInputStream(entry),
                            StandardCharsets.UTF_8)) {
                        JsonElement json = new JsonParser().parse(reader);
                        if (!json.isJsonObject()) {
                            continue;
                        }
                        JsonElement pressure = json.getAsJsonObject().get("atmosphere_pressure");
                        if (pressure == null || !pressure.isJsonPrimitive()
                                || !pressure.getAsJsonPrimitive().isNumber()) {
                            continue;
                        }

                        pressureValue = pressure.getAsDouble();
                    } catch (RuntimeException ignored) {
                        continue;
                    }
                    if (Double.isNaN(pressureValue) || Double.isInfinite(pressureValue)
                            || pressureValue >= 0.5D) {
                        continue;
                    }

                    // The file name becomes the category. For example, "planets/Kepler-22b.json"
                    // becomes "dimension_name_planet_kepler_22b".
                    String bodyName = parts[4].substring(0, parts[4].length() - ".json".length());
                    String prefix = "planets".equals(parts[3]) ? "planet_" : "moon_";
                    String category = "dimension_name_" + prefix + normalizeDimensionName(bodyName);
                    // These values are written with set on every call, so they replace whatever
                    // the config file held for that category.
                    config.get(category, "fogMode", 1).set(1);
                    config.get(category, "pressureOverride", true).set(true);
                    config.get(category, "pressureInstantKill", false).set(false);
                    config.get(category, "pressureDamageHalfHearts", 4).set(4);
                    config.get(category, "oxygenEffectsEnabled", true).set(true);
                }
            } catch (IOException ignored) {
            }
        }
    }

    private static Double getCelestialBodyAtmosphereDensity(Object provider) {
        try {
            Object celestialBody = provider.getClass().getMethod("getCelestialBody").invoke(provider);
            if (celestialBody == null) {
                return null;
            }
            Object atmosphere = celestialBody.getClass().getField("atmosphere").get(celestialBody);
            if (atmosphere == null) {
                return null;
            }
            Object density = atmosphere.getClass().getMethod("relativeDensity").invoke(atmosphere);
            return density instanceof Number ? Double.valueOf(((Number) density).doubleValue()) : null;
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return null;
        }
    }

    /**
     * Writes every setting explicitly so the category ends up fully populated. Low pressure turns
     * on the pressure override and oxygen effects and sets 2 half hearts of damage; otherwise the
     * damage is 0.
     */
    private static void resetDimensionSettings(String category, boolean lowPressure) {
        config.get(category, "enabled", false).set(false);
        config.get(category, "colorCustomized", false).set(false);
        config.get(category, "density", 0.0).set(0.0);
        config.get(category, "red", 0.0).set(0.0);
        config.get(category, "green", 0.0).set(0.0);
        config.get(category, "blue", 0.0).set(0.0);
        config.get(category, "fogStart", 0.0).set(0.0);
        config.get(category, "fogEnd", 0.0).set(0.0);
        config.get(category, "cloudSpeed", 0.0).set(0.0);
        config.get(category, "cloudLayers", 0).set(0);
        config.get(category, "cloudThickness", 4).set(4);
        config.get(category, "cloudsDisabled", true).set(true);
        config.get(category, "fogMode", 2).set(2);
        config.get(category, "cloudLayerSpacing", 0.0).set(0.0);
        config.get(category, "heatDistortionStrength", 0.0).set(0.0);
        config.get(category, "heatDistortionBlurStrength", 0.0).set(0.0);
        config.get(category, "heatDistortionBlurStart", 16.0).set(16.0);
        config.get(category, "weatherMode", 0).set(0);
        config.get(category, "defaultRainDisabled", false).set(false);
        config.get(category, "constantWeather", 0).set(0);
        config.get(category, "rainType", 0).set(0);
        config.get(category, "rainColorMode", 0)
                .set(0);
        config.get(category, "customRainColor", 0)
                .set(0);
        config.get(category, "normalRainColorMode", 0)
                .set(0);
        config.get(category, "customNormalRainColor", 0)
                .set(0);
        config.get(category, "normalRainStyle", 0)
                .set(0);
        config.get(category, "acidRainColorMode", 0)
                .set(0);
        config.get(category, "customAcidRainColor", 0)
                .set(0);
        config.get(category, "acidRainStyle", 0)
                .set(0);
        config.get(category, "weatherIntervalSeconds", 0)
                .set(0);
        config.get(category, "lightningIntervalSeconds", 0)
                .set(0);
        config.get(category, "acidDamageHalfHearts", 0)
                .set(0);
        config.get(category, "rainThickness", 0)
                .set(0);
        config.get(category, "rainDirection", 0)
                .set(0);
        config.get(category, "pressureOverride", lowPressure).set(lowPressure);
        config.get(category, "pressureInstantKill", false).set(false);
        config.get(category, "pressureDamageHalfHearts", lowPressure ? 2 : 0)
                .set(lowPressure ? 2 : 0);
        config.get(category, "oxygenEffectsEnabled", lowPressure).set(lowPressure);
    }

    /**
     * A value in the legacy category takes precedence over the current category. legacyValue is
     * returned only when neither category has the key.
     */
    private static int getDimensionWeatherColorOption(String legacyCategory, String category,
            String key, int legacyValue, int currentValue) {
        if (legacyCategory != null && config.hasKey(legacyCategory, key)) {
            return getIntegerProperty(config.get(legacyCategory, key, currentValue), currentValue);
        }
        if (config.hasKey(category, key)) {
            return getIntegerProperty(config.get(category, key, currentValue), currentValue);
        }
        return legacyValue;
    }

    /**
     * All three channels must exist, and at least one must differ from 51.0, for the color to
     * count as customized.
     */
    private static boolean hasCustomLegacyColor(String category) {
        return config.hasKey(category, "red")
                && config.hasKey(category, "green")
                && config.hasKey(category, "blue")
                && (config.get(category, "red", 51.0).getDouble() != 51.0
                || config.get(category, "green", 51.0).getDouble() != 51.0
                || config.get(category, "blue", 51.0).getDouble() != 51.0);
    }

    /**
     * Lowercases, collapses each run of non-alphanumerics to "_", and trims underscores at the
     * ends. For example, "  Planet Mars! " becomes "planet_mars". Null or all-symbol names give
     * "".
     */
    private static String normalizeDimensionName(String name) {
        if (name == null) {
            return "";
        }
        return name.trim()
                .toLowerCase(Locale.ROOT)
                .replaceAll("[^a-z0-9]+", "_")
                .replaceAll("^_+|_+$", "");
    }

    /**
     * The order of the returned categories is the lookup precedence, and the first category
     * holding a key wins. For example, "Planet Mars" with id -30 gives dimension_name_planet_mars,
     * dimension_-30, dimension_planet_mars, dimension_name_mars, dimension_mars.
     */
    private static String[] getDimensionConfigCategories(int dimId, String dimensionName) {
        String safeDimensionName = dimensionName == null ? "" : dimensionName;
        DimensionCategoryCache cached = dimensionCategoryCache.get(dimId);
        // The cache is keyed by id but checked against the name, so a renamed dimension rebuilds
        // its list. The cached array is shared between callers and must not be modified.
        if (cached != null && cached.dimensionName.equals(safeDimensionName)) {
            return cached.categories;
        }

        Set<String> categories = new LinkedHashSet<String>();
        String normalizedName = normalizeDimensionName(safeDimensionName);
        if (!normalizedName.isEmpty()) {
            categories.add("dimension_name_" + normalizedName);
        }
        categories.add("dimension_" + dimId);
        if (!normalizedName.isEmpty()) {
            categories.add("dimension_" + normalizedName);
            String shortName = getShortDimensionName(normalizedName);
            if (!shortName.equals(normalizedName)) {
                categories.add("dimension_name_" + shortName);
                categories.add("dimension_" + shortName);
            }
        }

        String[] result = categories.toArray(new String[0]);
        dimensionCategoryCache.put(dimId, new DimensionCategoryCache(safeDimensionName, result));
        return result;
    }

    /**
     * This category is where new per-dimension settings are expected to live. The numeric id is
     * used only when the name normalizes to "".
     */
    static String getPrimaryDimensionConfigCategory(int dimId, String dimensionName) {
        String normalizedName = normalizeDimensionName(dimensionName);
        return normalizedName.isEmpty() ? "dimension_" + dimId : "dimension_name_" + normalizedName;
    }

    /**
     * Only "planet_" is stripped here, unlike the celestial pack lookup, which also strips
     * "moon_".
     */
    private static String getShortDimensionName(String normalizedName) {
        return normalizedName.startsWith("planet_")
                ? normalizedName.substring("planet_".length())
                : normalizedName;
    }

    /**
     * Settings synced from the server take precedence over the local config, so a client with no
     * config entry still reports an override.
     */
    private static boolean hasDimensionOverride(int dimId, String dimensionName) {
        NBTTagCompound synced = serverDimensionSettings.get(dimId);
        if (synced != null && synced.func_74764_b("enabled")) {
            return true;
        }
        if (config == null) {
            return false;
        }
        for (String category : getDimensionConfigCategories(dimId, dimensionName)) {
            if (config.hasKey(category, "enabled")) {
                return true;
            }
        }
        return false;
    }

    private static boolean getDimensionEnabled(int dimId, String dimensionName) {
        // A synced value is parsed with parseBoolean, so anything other than "true"
        // (case-insensitive) means disabled.
        String synced = getSyncedDimensionValue(dimId, "enabled");
        if (synced != null) {
            return Boolean.parseBoolean(synced);
        }
        if (config == null) {
            return false;
        }
        for (String category : getDimensionConfigCategories(dimId, dimensionName)) {
            if (config.hasKey(category, "enabled")) {
                return config.get(category, "enabled", false).getBoolean();
            }
        }
        return false;
    }

    private static Property getDimensionProperty(int dimId, String dimensionName, String key, double defaultValue) {
        if (config == null) {
            return null;
        }
        for (String category : getDimensionConfigCategories(dimId, dimensionName)) {
            if (config.hasKey(category, key)) {
                return config.get(category, key, defaultValue);
            }
        }
        return null;
    }

    private static String getSyncedDimensionValue(int dimId, String key) {
        NBTTagCompound synced = serverDimensionSettings.get(dimId);
        return synced != null && synced.func_74764_b(key) ? synced.func_74779_i(key) : null;
    }

    private static double getDimensionDouble(int dimId, String dimensionName,
            String key, double defaultValue) {
        String synced = getSyncedDimensionValue(dimId, key);
        if (synced != null) {
            try {
                double value = Double.parseDouble(synced);
                // Synced NaN or infinite values fall back to the default. Values read from the
                // local config are returned without this check.
                return Double.isNaN(value) || Double.isInfinite(value) ? defaultValue : value;
            } catch (NumberFormatException ignored) {
                return defaultValue;
            }
        }
        Property property = getDimensionProperty(dimId, dimensionName, key, defaultValue);
        return property == null ? defaultValue : property.getDouble();
    }

    /**
     * Clamps to 0 to 255, then scales to 0 to 1. For example, 127.5 becomes 0.5, and 300 becomes
     * 1.0.
     */
    private static float normalizeColor(Property prop) {
        double value = Math.max(0.0, Math.min(255.0, prop.getDouble()));
        return (float) (value / 255.0);
    }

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
        return getDimensionFogMode(dimId, dimensionName) == FOG_MODE_OFF;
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
        int mode = getDimensionInt(dimId, dimensionName, "fogMode", FOG_MODE_DEFAULT);
        // Out-of-range modes fall back to DEFAULT.
        return mode < FOG_MODE_ON || mode > FOG_MODE_DEFAULT ? FOG_MODE_DEFAULT : mode;
    }

    private static String getFogModeName(int mode) {
        if (mode == FOG_MODE_ON) return "ON";
        if (mode == FOG_MODE_OFF) return "OFF";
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
        if (timeMode == WEATHER_MODE_OFF) return RANDOM_CLEAR;
        if (timeMode == WEATHER_MODE_CONSTANT) return Math.max(CONSTANT_RAIN, Math.min(CONSTANT_STORM, configuredWeather));
        if (timeMode != WEATHER_MODE_RANDOMIZED) return RANDOM_CLEAR;
        int clampedSeconds = Math.max(0, Math.min(5, randomIntervalSeconds));
        // An interval of 0 (or any negative value, after clamping) still rolls once per second; an
        // unguarded 0 would divide by zero.
        long ticksPerRoll = clampedSeconds == 0 ? 20L : clampedSeconds * 20L;
        long rollSlot = worldTime / ticksPerRoll;
        // The seed depends only on dimension and roll slot, so server and client compute the same
        // weather for the same world time without syncing it. Example: with interval 3,
        // ticksPerRoll is 60 and world time 125 falls in slot 2.
        long seed = ((long) dimensionId << 32) ^ (rollSlot * -7046029254386353131L);
        int weatherRoll = new Random(seed).nextInt(100);
        // Split of the roll: 0-49 gives -1, 50-74 gives 0, 75-99 gives 2; state 1 never comes from
        // random mode.
        if (weatherRoll < 50) return RANDOM_CLEAR;
        if (weatherRoll < 75) return RANDOM_RAIN;
        return RANDOM_STORM;
    }

    static double getRandomizedRainDirectionSign(int dimensionId, int randomIntervalSeconds, long worldTime) {
        int clampedSeconds = Math.max(0, Math.min(5, randomIntervalSeconds));
        long ticksPerRoll = clampedSeconds == 0 ? 20L : clampedSeconds * 20L;
        long rollSlot = worldTime / ticksPerRoll;
        // Uses a different multiplier from getWeatherState, so direction is not tied to the
        // weather roll of the same slot.
        long seed = ((long) dimensionId << 32) ^ (rollSlot * -3335678366873096957L);
        return new Random(seed).nextBoolean() ? 1.0D : -1.0D;
    }

    private static void applyWeatherSettingsFromClient(EntityPlayerMP player, WeatherSettingsMessage message) {
        WorldServer world = player.func_71121_q();
        if (world == null) {
            return;
        }

        world.func_152344_a(new Runnable() {
            @Override
            public void run() {
                MinecraftServer server = world.func_73046_m();
                // The lock is checked before the permission check. Either refusal re-sends the
                // server's current values so the client's screen drops the rejected edits.
                if (areSettingsLocked()) {
                    player.func_145747_a(new TextComponentString("StarTweaker settings are locked by the modpack."));
                    syncWeatherToPlayer(player);
                    return;
                }

                // Permission level 2 is required for the "startweaker" command name.
                if (!player.func_70003_b(2, "startweaker")) {
                    player.func_145747_a(new TextComponentString("You need operator permission to change dimension weather."));
                    syncWeatherToPlayer(player);
                    return;
                }

                String category = getPrimaryDimensionConfigCategory(message.dimensionId, message.dimensionName);
                // Every client value is clamped into the range the rest of the code expects before
                // it is saved or broadcast. An out-of-range value is pinned to the nearest bound,
                // not rejected.
                int mode = Math.max(0, Math.min(2, message.mode));
                int constantWeather = Math.max(0, Math.min(2, message.constantWeather));
                int rainType = Math.max(0, Math.min(1, message.rainType));
                int normalRainColorMode = Math.max(0, Math.min(1, message.normalRainColorMode));
                // Only the RGB bits are kept, so 0xFF123456 is stored as 0x123456.
                int customNormalRainColor = message.customNormalRainColor & 0x00FFFFFF;
                int acidRainColorMode = Math.max(0, Math.min(1, message.acidRainColorMode));
                int customAcidRainColor = message.customAcidRainColor & 0x00FFFFFF;
                int interval = Math.max(0, Math.min(5, message.intervalSeconds));
                int lightningInterval = Math.max(0, Math.min(5, message.lightningIntervalSeconds));
                int damage = Math.max(0, Math.min(20, message.damageHalfHearts));
                int rainThickness = Math.max(0, Math.min(10, message.rainThickness));
                int rainDirection = Math.max(0, Math.min(3, message.rainDirection));
                int normalRainStyle = Math.max(0, Math.min(1, message.normalRainStyle));
                int acidRainStyle = Math.max(0, Math.min(1, message.acidRainStyle));

                // These keys and defaults must match the ones read through getDimensionInt in
                // syncWeatherToPlayer and onWorldTick, or a saved value and a missing one would
                // disagree.
                config.get(category, "weatherMode", WEATHER_MODE_OFF).set(mode);
                config.get(category, "constantWeather", CONSTANT_RAIN).set(constantWeather);
                config.get(category, "rainType", RAIN_NORMAL).set(rainType);
                config.get(category, "normalRainColorMode", RAIN_COLOR_CLOUDS).set(normalRainColorMode);
                config.get(category, "customNormalRainColor", DEFAULT_CUSTOM_RAIN_COLOR).set(customNormalRainColor);
                config.get(category, "acidRainColorMode", RAIN_COLOR_CLOUDS).set(acidRainColorMode);
                config.get(category, "customAcidRainColor", DEFAULT_CUSTOM_RAIN_COLOR).set(customAcidRainColor);
                config.get(category, "weatherIntervalSeconds", 0).set(interval);
                config.get(category, "lightningIntervalSeconds", 0).set(lightningInterval);
                config.get(category, "acidDamageHalfHearts", 0).set(damage);
                config.get(category, "rainThickness", DEFAULT_RAIN_THICKNESS).set(rainThickness);
                config.get(category, "rainDirection", RAIN_DIRECTION_NORMAL).set(rainDirection);
                config.get(category, "normalRainStyle", RAIN_STYLE_MINECRAFT).set(normalRainStyle);
                config.get(category, "acidRainStyle", RAIN_STYLE_VARIED).set(acidRainStyle);
                config.save();

                // The argument order here puts rainDirection last, after the two style values. It
                // must match the WeatherSyncMessage constructor and the order used in
                // syncWeatherToPlayer.
                WeatherSyncMessage sync = new WeatherSyncMessage(message.dimensionId, mode, constantWeather, rainType, normalRainColorMode, customNormalRainColor, acidRainColorMode, customAcidRainColor, interval, lightningInterval, damage, rainThickness, normalRainStyle, acidRainStyle, rainDirection);
                // The saved values are broadcast to everyone in the edited dimension, not just the
                // sender.
                NETWORK.sendToDimension(sync, message.dimensionId);
                // The section is sent again to everyone in the dimension, so the synced copy that
                // getDimension* reads first holds what was just saved.
                for (EntityPlayerMP dimensionPlayer : server.func_184103_al().func_181057_v()) {
                    if (dimensionPlayer.field_71093_bK == message.dimensionId) syncDimensionSettingsToPlayer(dimensionPlayer);
                }
                player.func_145747_a(new TextComponentString("Dimension weather settings saved."));
            }
        });
    }

    private static void syncWeatherToPlayer(EntityPlayerMP player) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_73011_w == null) {
            return;
        }

        int dimensionId = player.field_71093_bK;
        String dimensionName = player.field_70170_p.field_73011_w.func_186058_p().func_186065_b();
        // Values are read for the player's current dimension, not for the one a rejected message
        // named.
        NETWORK.sendTo(new WeatherSyncMessage(
                dimensionId,
                getDimensionInt(dimensionId, dimensionName, "weatherMode", WEATHER_MODE_OFF),
                getDimensionInt(dimensionId, dimensionName, "constantWeather", CONSTANT_RAIN),
                getDimensionInt(dimensionId, dimensionName, "rainType", RAIN_NORMAL),
                getDimensionInt(dimensionId, dimensionName, "normalRainColorMode", RAIN_COLOR_CLOUDS),
                getDimensionInt(dimensionId, dimensionName, "customNormalRainColor", DEFAULT_CUSTOM_RAIN_COLOR),
                getDimensionInt(dimensionId, dimensionName, "acidRainColorMode", RAIN_COLOR_CLOUDS),
                getDimensionInt(dimensionId, dimensionName, "customAcidRainColor", DEFAULT_CUSTOM_RAIN_COLOR),
                getDimensionInt(dimensionId, dimensionName, "weatherIntervalSeconds", 0),
                getDimensionInt(dimensionId, dimensionName, "lightningIntervalSeconds", 0),
                getDimensionInt(dimensionId, dimensionName, "acidDamageHalfHearts", 0),
                getDimensionInt(dimensionId, dimensionName, "rainThickness", DEFAULT_RAIN_THICKNESS),
                getDimensionInt(dimensionId, dimensionName, "normalRainStyle", RAIN_STYLE_MINECRAFT),
                getDimensionInt(dimensionId, dimensionName, "acidRainStyle", RAIN_STYLE_VARIED),
                getDimensionInt(dimensionId, dimensionName, "rainDirection", RAIN_DIRECTION_NORMAL)
        ), player);
        NETWORK.sendTo(new PressureSyncMessage(
            dimensionId,
            dimensionName,
            getDimensionBoolean(dimensionId, dimensionName, "pressureOverride", false),
            getDimensionBoolean(dimensionId, dimensionName, "pressureInstantKill", false),
            getDimensionInt(dimensionId, dimensionName, "pressureDamageHalfHearts", 0),
            getDimensionBoolean(dimensionId, dimensionName, "oxygenEffectsEnabled", false)
        ), player);
        // The raw category is also sent as strings, after the typed messages.
        syncDimensionSettingsToPlayer(player);
    }

    private static void syncDimensionSettingsToPlayer(EntityPlayerMP player) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_73011_w == null || config == null) {
            return;
        }

        int dimensionId = player.field_71093_bK;
        String dimensionName = player.field_70170_p.field_73011_w.func_186058_p().func_186065_b();
        String category = getPrimaryDimensionConfigCategory(dimensionId, dimensionName);
        NBTTagCompound values = new NBTTagCompound();
        // Every property in the primary category is sent with getString(), so the client receives
        // text and must parse numbers and booleans itself.
        Map<String, Property> properties = config.getCategory(category).getValues();
        for (Map.Entry<String, Property> entry : properties.entrySet()) {
            values.func_74778_a(entry.getKey(), entry.getValue().getString());
        }
        NETWORK.sendTo(new DimensionSettingsSyncMessage(dimensionId, dimensionName, values), player);
    }

    public static void applyServerDimensionSettings(int dimensionId, NBTTagCompound settings) {
        // A null argument removes the dimension's entry instead of storing an empty one.
        if (settings == null) {
            serverDimensionSettings.remove(dimensionId);
        } else {
            serverDimensionSettings.put(dimensionId, settings.func_74737_b());
        }
    }

    public static void clearServerDimensionSettings() {
        serverDimensionSettings.clear();
    }

    private static void applyPressureSettingsFromClient(EntityPlayerMP player, PressureSettingsMessage message) {
        WorldServer world = player.func_71121_q();
        if (world == null) {
            return;
        }

        world.func_152344_a(new Runnable() {
            @Override
            public void run() {
                MinecraftServer server = world.func_73046_m();
                if (areSettingsLocked()) {
                    player.func_145747_a(new TextComponentString("StarTweaker settings are locked by the modpack."));
                    syncPressureToPlayer(player);
                    return;
                }

                if (!player.func_70003_b(2, "startweaker")) {
                    player.func_145747_a(new TextComponentString("You need operator permission to change pressure settings."));
                    syncPressureToPlayer(player);
                    return;
                }

                String category = getPrimaryDimensionConfigCategory(message.dimensionId, message.dimensionName);
                // Pressure damage is clamped to 0..20 half hearts. The override and instant-kill
                // flags are saved as sent.
                int damage = Math.max(0, Math.min(20, message.damageHalfHearts));
                boolean oxygenEffectsEnabled = message.oxygenEffectsEnabled;

                config.get(category, "pressureOverride", false).set(message.overridePressure);
                config.get(category, "pressureInstantKill", false).set(message.instantKill);
                config.get(category, "pressureDamageHalfHearts", 0).set(damage);
                config.get(category, "oxygenEffectsEnabled", false).set(oxygenEffectsEnabled);
                config.save();

                PressureSyncMessage sync = new PressureSyncMessage(message.dimensionId, message.dimensionName, message.overridePressure, message.instantKill, damage, oxygenEffectsEnabled);
                NETWORK.sendToDimension(sync, message.dimensionId);
                for (EntityPlayerMP dimensionPlayer : server.func_184103_al().func_181057_v()) {
                    if (dimensionPlayer.field_71093_bK == message.dimensionId) syncDimensionSettingsToPlayer(dimensionPlayer);
                }
                player.func_145747_a(new TextComponentString("Dimension pressure settings saved."));
            }
        });
    }

    private static void syncPressureToPlayer(EntityPlayerMP player) {
        if (player == null || player.field_70170_p == null || player.field_70170_p.field_73011_w == null) {
            return;
        }

        int dimensionId = player.field_71093_bK;
        String dimensionName = player.field_70170_p.field_73011_w.func_186058_p().func_186065_b();
        NETWORK.sendTo(new PressureSyncMessage(
                dimensionId,
                dimensionName,
                getDimensionBoolean(dimensionId, dimensionName, "pressureOverride", false),
                getDimensionBoolean(dimensionId, dimensionName, "pressureInstantKill", false),
                getDimensionInt(dimensionId, dimensionName, "pressureDamageHalfHearts", 0),
                getDimensionBoolean(dimensionId, dimensionName, "oxygenEffectsEnabled", false)
        ), player);
    }

    public static class ServerWeatherHandler {
        @SubscribeEvent
        public void onOxygenSuffocationDamage(LivingAttackEvent event) {
            if (!(event.getEntityLiving() instanceof EntityPlayerMP)) {
                return;
            }

            EntityPlayerMP player = (EntityPlayerMP) event.getEntityLiving();
            int exposureTicks = oxygenExposureTicks.getOrDefault(player.func_110124_au(), 0);
            int dimensionId = player.field_71093_bK;
            String dimensionName = player.field_70170_p.field_73011_w.func_186058_p().func_186065_b();
            // Galacticraft damage is only cancelled while this mod's own timer is between 1 and
            // 299. Before exposure starts, and once the 300-tick limit is reached, the event
            // passes through untouched.
            if (!getDimensionBoolean(dimensionId, dimensionName, "oxygenEffectsEnabled", false) || exposureTicks == 0 || exposureTicks >= OXYGEN_LETHAL_TICKS) {
                return;
            }

            // While the own exposure timer runs, Galacticraft's suffocation damage is suppressed
            try {
                // Galacticraft is looked up by reflection, so this mod loads without it. If the
                // class or field is absent, the exception is swallowed and the attack proceeds.
                Class<?> galacticraftDamage = Class.forName("micdoodle8.mods.galacticraft.core.util.DamageSourceGC");
                Object oxygenDamage = galacticraftDamage.getField("oxygenSuffocation").get(null);
                // This is an identity comparison with the static damage source instance, not a
                // name match.
                if (event.getSource() == oxygenDamage) {
                    event.setCanceled(true);
                }
            } catch (ReflectiveOperationException | RuntimeException ignored) {
            }
        }

        @SubscribeEvent
        public void onPlayerTick(TickEvent.PlayerTickEvent event) {
            // Only the END phase on the server side is handled, so each player is counted once per
            // tick.
            if (event.side != Side.SERVER || event.phase != TickEvent.Phase.END) {
                return;
            }

            if (!(event.player instanceof EntityPlayerMP)) {
                return;
            }

            EntityPlayerMP player = (EntityPlayerMP) event.player;

            // Pressure is checked only when the world, provider and dimension type are all
            // present.
            if (player.field_70170_p != null && player.field_70170_p.field_73011_w != null
                    && player.field_70170_p.field_73011_w.func_186058_p() != null) {
                int dimensionId = player.field_71093_bK;
                String dimensionName = player.field_70170_p.field_73011_w.func_186058_p().func_186065_b();
                if (getDimensionBoolean(dimensionId, dimensionName, "pressureOverride", false)) {
                    Double pressure = getCelestialPackAtmosphericPressure(dimensionName);
                    // The override triggers only for a finite pressure outside the range 0.5 to
                    // 3.0 inclusive. For example, 0.4 or 3.5 trigger it, while 1.0, NaN or a null
                    // lookup do not.
                    if (pressure != null && !Double.isNaN(pressure) && !Double.isInfinite(pressure) && (pressure < 0.5D || pressure > 3.0D)) {
                        handlePressureOverride(player);
                    }
                }
            }

            UUID playerId = player.func_110124_au();
            int previousTicks = oxygenExposureTicks.containsKey(playerId) ? oxygenExposureTicks.get(playerId) : 0;
            boolean enabled = player.field_70170_p != null
                    && player.field_70170_p.field_73011_w != null
                    && getDimensionBoolean(player.field_71093_bK, player.field_70170_p.field_73011_w.func_186058_p().func_186065_b(), "oxygenEffectsEnabled", false);
            // The counter grows by one per server tick only while effects are on and the player is
            // exposed. Any other tick resets it to 0, so exposure must be continuous to reach the
            // limit.
            int exposureTicks = enabled && isExposedToVacuum(player) ? previousTicks + 1 : 0;

            // Zero entries are removed rather than stored, so the map holds only players who are
            // currently exposed.
            if (exposureTicks > 0) {
                oxygenExposureTicks.put(playerId, exposureTicks);
            } else {
                oxygenExposureTicks.remove(playerId);
            }

            // Status goes to the client on the first exposed tick, then every 5 ticks, and once
            // more on the tick exposure drops back to 0, so the client is not sent a packet every
            // tick. At 1, 5, 10 … ticks the timer is pushed, and a reset from 12 to 0 sends
            // (false, 0).
            if (exposureTicks == 1 || (exposureTicks > 0 && exposureTicks % 5 == 0) || (previousTicks > 0 && exposureTicks == 0)) {
                NETWORK.sendTo(new AtmosphereStatusMessage(exposureTicks > 0, exposureTicks), player);
            }

            // 300 ticks is the exposure limit that this timer allows. From then on every tick
            // deals Float.MAX_VALUE damage with a DamageSource flagged by func_76348_h.
            if (exposureTicks >= 300) {
                player.func_70097_a(new DamageSource("dimfog_oxygen_deprivation").func_76348_h(), Float.MAX_VALUE);
            }
        }

        @SubscribeEvent
        public void onWorldTick(TickEvent.WorldTickEvent event) {
            if (event.side != Side.SERVER || event.phase != TickEvent.Phase.END) {
                return;
            }

            if (!(event.world instanceof WorldServer)) {
                return;
            }

            WorldServer world = (WorldServer) event.world;
            // Worlds without a provider or dimension type are skipped.
            if (world.field_73011_w == null || world.field_73011_w.func_186058_p() == null) {
                return;
            }

            int dimensionId = world.field_73011_w.getDimension();
            String dimensionName = world.field_73011_w.func_186058_p().func_186065_b();
            int mode = getDimensionInt(dimensionId, dimensionName, "weatherMode", WEATHER_MODE_OFF);
            // Mode OFF means this mod leaves the dimension's weather alone.
            if (mode == WEATHER_MODE_OFF) {
                return;
            }

            int intervalSeconds = Math.max(0, Math.min(5, getDimensionInt(dimensionId, dimensionName, "weatherIntervalSeconds", 0)));
            int constantWeather = getDimensionInt(dimensionId, dimensionName, "constantWeather", CONSTANT_RAIN);
            int rainType = getDimensionInt(dimensionId, dimensionName, "rainType", RAIN_NORMAL);
            long worldTime = world.func_82737_E();
            int weatherState = getWeatherState(mode, constantWeather, dimensionId, intervalSeconds, worldTime);
            // Weather state 0 means rain only, 1 means thunder only and 2 means both. Any other
            // value gives neither.
            boolean raining = weatherState == CONSTANT_RAIN || weatherState == CONSTANT_STORM;
            boolean thunder = weatherState == CONSTANT_LIGHTNING || weatherState == CONSTANT_STORM;

            // Acid damage runs once per interval. An interval of 0 is treated as 1 second, so 0
            // gives every 20 ticks and 3 gives every 60 ticks.
            boolean acidDamageTick = raining && rainType == RAIN_ACID
                    && (worldTime % ((intervalSeconds == 0 ? 1L : intervalSeconds) * 20L) == 0);
            int lightningIntervalSeconds = Math.max(0, Math.min(5, getDimensionInt(dimensionId, dimensionName, "lightningIntervalSeconds", 0)));
            // Lightning uses the same rule: 0 seconds becomes 20 ticks, and 5 seconds becomes 100
            // ticks.
            long lightningIntervalTicks = (lightningIntervalSeconds == 0 ? 1L : lightningIntervalSeconds) * 20L;
            boolean lightningTick = thunder && (worldTime % lightningIntervalTicks == 0);

            // Most ticks leave here, before the player list is walked.
            if (!acidDamageTick && !lightningTick) {
                return;
            }

            List<EntityPlayer> lightningTargets = new ArrayList<>();
            for (EntityPlayer player : world.field_73010_i) {
                // Spectators are skipped for both lightning and acid rain. Creative players can
                // still be picked as lightning targets; they only skip the acid damage below.
                if (player.func_175149_v()) {
                    continue;
                }

                if (lightningTick) {
                    lightningTargets.add(player);
                }

                if (!acidDamageTick) {
                    continue;
                }

                if (player.func_184812_l_()) {
                    continue;
                }

                // Acid rain hits only players whose block above the feet passes the func_175678_i
                // check.
                if (!world.func_175678_i(player.func_180425_c().func_177984_a())) {
                    continue;
                }

                // The value is clamped to 0..20 half hearts and halved into health points. For
                // example, 7 gives 3.5 damage and 0 deals none.
                int halfHearts = Math.max(0, Math.min(20, getDimensionInt(dimensionId, dimensionName, "acidDamageHalfHearts", 0)));
                if (halfHearts > 0) {
                    player.func_70097_a(new DamageSource("dimfog_acid_rain").func_76348_h(), halfHearts * 0.5f);
                }
            }

            if (lightningTick && !lightningTargets.isEmpty()) {
                // One bolt per lightning tick strikes near a single randomly chosen eligible
                // player, not one bolt per player.
                EntityPlayer target = lightningTargets.get(weatherRandom.nextInt(lightningTargets.size()));
                double angle = weatherRandom.nextDouble() * Math.PI * 2.0D;
                // The strike lands 24 to 48 blocks away in a random direction, so it never falls
                // right on the target.
                double distance = 24.0D + (weatherRandom.nextDouble() * 24.0D);
                double x = target.field_70165_t + (Math.cos(angle) * distance);
                double z = target.field_70161_v + (Math.sin(angle) * distance);
                // The Y coordinate comes from the func_175645_m lookup at that column rather than
                // from the player's height.
                int y = world.func_175645_m(new BlockPos(x, target.field_70163_u, z)).func_177956_o();
                world.func_72942_c(new EntityLightningBolt(world, x, y, z, true));
            }
        }

        @SubscribeEvent
        public void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
            if (event.player instanceof EntityPlayerMP) {
                syncWeatherToPlayer((EntityPlayerMP) event.player);
                syncPressureToPlayer((EntityPlayerMP) event.player);
            }
        }

        @SubscribeEvent
        public void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
            if (event.player instanceof EntityPlayerMP) {
                // Changing dimension resets the timer and tells the client it is no longer
                // exposed, then re-sends both settings sets for the new dimension.
                oxygenExposureTicks.remove(event.player.func_110124_au());
                syncWeatherToPlayer((EntityPlayerMP) event.player);
                syncPressureToPlayer((EntityPlayerMP) event.player);
                NETWORK.sendTo(new AtmosphereStatusMessage(false, 0), (EntityPlayerMP) event.player);
            }
        }

        @SubscribeEvent
        public void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
            // The entry is dropped on logout so the map does not keep players who have left.
            oxygenExposureTicks.remove(event.player.func_110124_au());
        }

        @SubscribeEvent
        public void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
            // Respawn clears exposure so a new life does not inherit the old counter.
            oxygenExposureTicks.remove(event.player.func_110124_au());
            if (event.player instanceof EntityPlayerMP) {
                NETWORK.sendTo(new AtmosphereStatusMessage(false, 0), (EntityPlayerMP) event.player);
            }
        }
    }

    /** Client to server packet carrying a dimension's pressure settings. */
    public static class PressureSettingsMessage implements IMessage
    {
        private int dimensionId;

        private String dimensionName;

        private boolean overridePressure;

        private boolean instantKill;

        private int damageHalfHearts;

        private boolean oxygenEffectsEnabled;

        public PressureSettingsMessage() {}

        public PressureSettingsMessage(int dimensionId,
                                       String dimensionName,
                                       boolean overridePressure,
                                       boolean instantKill,
                                       int damageHalfHearts,
                                       boolean oxygenEffectsEnabled)
        {
            this.dimensionId = dimensionId;
            this.dimensionName = dimensionName;
            this.overridePressure = overridePressure;
            this.instantKill = instantKill;
            this.damageHalfHearts = damageHalfHearts;
            this.oxygenEffectsEnabled = oxygenEffectsEnabled;
        }

        @Override
        public void fromBytes(ByteBuf buf)
        {
            this.dimensionId = buf.readInt();
            this.dimensionName = ByteBufUtils.readUTF8String(buf);
            this.overridePressure = buf.readBoolean();
            this.instantKill = buf.readBoolean();
            this.damageHalfHearts = buf.readInt();
            this.oxygenEffectsEnabled = buf.readBoolean();
        }

        @Override
        public void toBytes(ByteBuf buf)
        {
            buf.writeInt(this.dimensionId);
            ByteBufUtils.writeUTF8String(buf, this.dimensionName);
            buf.writeBoolean(this.overridePressure);
            buf.writeBoolean(this.instantKill);
            buf.writeInt(this.damageHalfHearts);
            buf.writeBoolean(this.oxygenEffectsEnabled);
        }

        public static class Handler implements IMessageHandler<PressureSettingsMessage, IMessage>
        {
            @Override
            public IMessage onMessage(PressureSettingsMessage message, MessageContext context)
            {
                applyPressureSettingsFromClient(context.getServerHandler().field_147369_b, message);
                return null;
            }
        }
    }

    /** Server to client synchronization packet for pressure settings. */
    public static class PressureSyncMessage implements IMessage
    {
        private int dimensionId;

        private String dimensionName;

        private boolean overridePressure;

        private boolean instantKill;

        private int damageHalfHearts;

        private boolean oxygenEffectsEnabled;

        public PressureSyncMessage() {}

        public PressureSyncMessage(int dimensionId,
                                   String dimensionName,
                                   boolean overridePressure,
                                   boolean instantKill,
                                   int damageHalfHearts,
                                   boolean oxygenEffectsEnabled)
        {
            this.dimensionId = dimensionId;
            this.dimensionName = dimensionName;
            this.overridePressure = overridePressure;
            this.instantKill = instantKill;
            this.damageHalfHearts = damageHalfHearts;
            this.oxygenEffectsEnabled = oxygenEffectsEnabled;
        }

        @Override
        public void fromBytes(ByteBuf buf)
        {
            this.dimensionId = buf.readInt();
            this.dimensionName = ByteBufUtils.readUTF8String(buf);
            this.overridePressure = buf.readBoolean();
            this.instantKill = buf.readBoolean();
            this.damageHalfHearts = buf.readInt();
            this.oxygenEffectsEnabled = buf.readBoolean();
        }

        @Override
        public void toBytes(ByteBuf buf)
        {
            buf.writeInt(this.dimensionId);
            ByteBufUtils.writeUTF8String(buf, this.dimensionName);
            buf.writeBoolean(this.overridePressure);
            buf.writeBoolean(this.instantKill);
            buf.writeInt(this.damageHalfHearts);
            buf.writeBoolean(this.oxygenEffectsEnabled);
        }

        public static class Handler implements IMessageHandler<PressureSyncMessage, IMessage>
        {
            @Override
            public IMessage onMessage(PressureSyncMessage message, MessageContext context)
            {
                proxy.receivePressureSettings(
                        message.dimensionId,
                        message.dimensionName,
                        message.overridePressure,
                        message.instantKill,
                        message.damageHalfHearts,
                        message.oxygenEffectsEnabled);
                return null;
            }
        }
    }

    /** Client to server packet carrying a dimension's weather settings. */
    public static class WeatherSettingsMessage implements IMessage
    {
        private int dimensionId;

        private String dimensionName;

        private int mode;

        private int constantWeather;

        private int rainType;

        private int normalRainColorMode;

        private int customNormalRainColor;

        private int acidRainColorMode;

        private int customAcidRainColor;

        private int intervalSeconds;

        private int lightningIntervalSeconds;

        private int damageHalfHearts;

        private int rainThickness;

        private int normalRainStyle;

        private int acidRainStyle;

        private int rainDirection;

        public WeatherSettingsMessage() {}

        public WeatherSettingsMessage(int dimensionId,
                                      String dimensionName,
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
                                      int rainDirection)
        {
            this.dimensionId = dimensionId;
            this.dimensionName = dimensionName;

            this.mode = mode;
            this.constantWeather = constantWeather;
            this.rainType = rainType;
            this.normalRainColorMode = normalRainColorMode;
            this.customNormalRainColor = customNormalRainColor;
            this.acidRainColorMode = acidRainColorMode;
            this.customAcidRainColor = customAcidRainColor;
            this.intervalSeconds = intervalSeconds;
            this.lightningIntervalSeconds = lightningIntervalSeconds;
            this.damageHalfHearts = damageHalfHearts;
            this.rainThickness = rainThickness;
            this.normalRainStyle = normalRainStyle;
            this.acidRainStyle = acidRainStyle;
            this.rainDirection = rainDirection;
        }

        @Override
        public void fromBytes(ByteBuf buf)
        {
            this.dimensionId = buf.readInt();
            this.dimensionName = ByteBufUtils.readUTF8String(buf);
            this.mode = buf.readInt();
            this.constantWeather = buf.readInt();
            this.rainType = buf.readInt();
            this.normalRainColorMode = buf.readInt();
            this.customNormalRainColor = buf.readInt();
            this.acidRainColorMode = buf.readInt();
            this.customAcidRainColor = buf.readInt();
            this.intervalSeconds = buf.readInt();
            this.lightningIntervalSeconds = buf.readInt();
            this.damageHalfHearts = buf.readInt();
            this.rainThickness = buf.readInt();
            this.normalRainStyle = buf.readInt();
            this.acidRainStyle = buf.readInt();
            this.rainDirection = buf.readInt();
        }

        @Override
        public void toBytes(ByteBuf buf)
        {
            buf.writeInt(this.dimensionId);
            ByteBufUtils.writeUTF8String(buf, this.dimensionName);
            buf.writeInt(this.mode);
            buf.writeInt(this.constantWeather);
            buf.writeInt(this.rainType);
            buf.writeInt(this.normalRainColorMode);
            buf.writeInt(this.customNormalRainColor);
            buf.writeInt(this.acidRainColorMode);
            buf.writeInt(this.customAcidRainColor);
            buf.writeInt(this.intervalSeconds);
            buf.writeInt(this.lightningIntervalSeconds);
            buf.writeInt(this.damageHalfHearts);
            buf.writeInt(this.rainThickness);
            buf.writeInt(this.normalRainStyle);
            buf.writeInt(this.acidRainStyle);
            buf.writeInt(this.rainDirection);
        }

        public static class Handler implements IMessageHandler<WeatherSettingsMessage, IMessage>
        {
            @Override
            public IMessage onMessage(WeatherSettingsMessage message, MessageContext context)
            {
                EntityPlayerMP player = context.getServerHandler().field_147369_b;

                applyWeatherSettingsFromClient(player, message);

                return null;
            }
        }
    }

    /**
     * Server to client synchronization packet for weather settings.
     */
    public static class WeatherSyncMessage implements IMessage
    {
        private int dimensionId;

        private int mode;

        private int constantWeather;

        private int rainType;

        private int normalRainColorMode;

        private int customNormalRainColor;

        private int acidRainColorMode;

        private int customAcidRainColor;

        private int intervalSeconds;

        private int lightningIntervalSeconds;

        private int damageHalfHearts;

        private int rainThickness;

        private int normalRainStyle;

        private int acidRainStyle;

        private int rainDirection;

        // Constructors
        public WeatherSyncMessage() {}

        public WeatherSyncMessage(int dimensionId, int mode, int constantWeather, int rainType,
                                  int normalRainColorMode, int customNormalRainColor,
                                  int acidRainColorMode, int customAcidRainColor,
                                  int intervalSeconds, int lightningIntervalSeconds,
                                  int damageHalfHearts, int rainThickness,
                                  int normalRainStyle, int acidRainStyle, int rainDirection)
        {
            this.dimensionId = dimensionId;
            this.mode = mode;
            this.constantWeather = constantWeather;
            this.rainType = rainType;
            this.normalRainColorMode = normalRainColorMode;
            this.customNormalRainColor = customNormalRainColor;
            this.acidRainColorMode = acidRainColorMode;
            this.customAcidRainColor = customAcidRainColor;
            this.intervalSeconds = intervalSeconds;
            this.lightningIntervalSeconds = lightningIntervalSeconds;
            this.damageHalfHearts = damageHalfHearts;
            this.rainThickness = rainThickness;
            this.normalRainStyle = normalRainStyle;
            this.acidRainStyle = acidRainStyle;
            this.rainDirection = rainDirection;
        }

        @Override
        public void fromBytes(ByteBuf buf)
        {
            this.dimensionId = buf.readInt();
            this.mode = buf.readInt();
            this.constantWeather = buf.readInt();
            this.rainType = buf.readInt();
            this.normalRainColorMode = buf.readInt();
            this.customNormalRainColor = buf.readInt();
            this.acidRainColorMode = buf.readInt();
            this.customAcidRainColor = buf.readInt();
            this.intervalSeconds = buf.readInt();
            this.lightningIntervalSeconds = buf.readInt();
            this.damageHalfHearts = buf.readInt();
            this.rainThickness = buf.readInt();
            this.normalRainStyle = buf.readInt();
            this.acidRainStyle = buf.readInt();
            this.rainDirection = buf.readInt();
        }

        @Override
        public void toBytes(ByteBuf buf)
        {
            buf.writeInt(this.dimensionId);
            buf.writeInt(this.mode);
            buf.writeInt(this.constantWeather);
            buf.writeInt(this.rainType);
            buf.writeInt(this.normalRainColorMode);
            buf.writeInt(this.customNormalRainColor);
            buf.writeInt(this.acidRainColorMode);
            buf.writeInt(this.customAcidRainColor);
            buf.writeInt(this.intervalSeconds);
            buf.writeInt(this.lightningIntervalSeconds);
            buf.writeInt(this.damageHalfHearts);
            buf.writeInt(this.rainThickness);
            buf.writeInt(this.normalRainStyle);
            buf.writeInt(this.acidRainStyle);
            buf.writeInt(this.rainDirection);
        }

        public static class Handler implements IMessageHandler<WeatherSyncMessage, IMessage>
        {
            @Override
            public IMessage onMessage(WeatherSyncMessage message, MessageContext context)
            {
                proxy.receiveWeatherSettings(
                        message.dimensionId,
                        message.mode,
                        message.constantWeather,
                        message.rainType,
                        message.normalRainColorMode,
                        message.customNormalRainColor,
                        message.acidRainColorMode,
                        message.customAcidRainColor,
                        message.intervalSeconds,
                        message.lightningIntervalSeconds,
                        message.damageHalfHearts,
                        message.rainThickness,
                        message.normalRainStyle,
                        message.acidRainStyle,
                        message.rainDirection);
                return null;
            }
        }
    }

    /** Server to client packet carrying a dimension's full settings as NBT. */
    public static class DimensionSettingsSyncMessage implements IMessage
    {
        private int dimensionId;

        private String dimensionName;

        private NBTTagCompound settings;

        public DimensionSettingsSyncMessage() {}

        public DimensionSettingsSyncMessage(int dimensionId, String dimensionName, NBTTagCompound settings)
        {
            this.dimensionId = dimensionId;
            this.dimensionName = dimensionName == null ? "" : dimensionName;
            // Send a copy so later changes to the source tag are not picked up
            this.settings = settings == null ? new NBTTagCompound() : settings.func_74737_b();
        }

        @Override
        public void fromBytes(ByteBuf buf)
        {
            this.dimensionId = buf.readInt();
            this.dimensionName = ByteBufUtils.readUTF8String(buf);
            this.settings = ByteBufUtils.readTag(buf);
        }

        @Override
        public void toBytes(ByteBuf buf)
        {
            buf.writeInt(this.dimensionId);
            ByteBufUtils.writeUTF8String(buf, this.dimensionName);
            ByteBufUtils.writeTag(buf, this.settings);
        }

        public static class Handler implements IMessageHandler<DimensionSettingsSyncMessage, IMessage>
        {
            @Override
            public IMessage onMessage(DimensionSettingsSyncMessage message, MessageContext context)
            {
                proxy.receiveDimensionSettings(message.dimensionId, message.dimensionName, message.settings);
                return null;
            }
        }
    }

    /**
     * Client request to teleport the player to a dimension, identified by its
     * numeric ID and provider name. Galacticraft's transfer helper is used
     * when it is present; otherwise a vanilla transfer to the spawn point runs.
     */
    public static class DimensionTeleportMessage implements IMessage {
        private int dimensionId;

        private String dimensionName;

        public DimensionTeleportMessage() {}

        public DimensionTeleportMessage(int dimensionId) {
            this.dimensionId = dimensionId;
            DimensionType type = DimensionManager.getProviderType(dimensionId);
            this.dimensionName = type == null ? "" : type.func_186065_b();
        }

        @Override
        public void fromBytes(ByteBuf buf) {
            dimensionId = buf.readInt();
            dimensionName = ByteBufUtils.readUTF8String(buf);
        }

        @Override
        public void toBytes(ByteBuf buf) {
            buf.writeInt(dimensionId);
            ByteBufUtils.writeUTF8String(buf, dimensionName == null ? "" : dimensionName);
        }

        public static class Handler implements IMessageHandler<DimensionTeleportMessage, IMessage> {
            @Override
            public IMessage onMessage(final DimensionTeleportMessage message, final MessageContext context) {
                final EntityPlayerMP player = context.getServerHandler().field_147369_b;
                final MinecraftServer server = player.func_184102_h();
                player.func_71121_q().func_152344_a(new Runnable() {
                    @Override
                    public void run() {
                        if (server.func_71262_S() && server.func_184103_al().func_152603_m().func_152700_a(player.func_146103_bH().getName()) == null) {
                            player.func_145747_a(new TextComponentString("You do not have permission to use /dimtp."));
                            return;
                        }
                        int targetDimension = resolveTeleportDimension(message.dimensionId, message.dimensionName);
                        if (targetDimension == Integer.MIN_VALUE) {
                            player.func_145747_a(new TextComponentString("That dimension is not registered."));
                            return;
                        }
                        if (player.field_71093_bK == targetDimension) {
                            player.func_145747_a(new TextComponentString("You are already in that dimension."));
                            return;
                        }

                        DimensionManager.initDimension(targetDimension);
                        WorldServer destination = server.func_71218_a(targetDimension);
                        if (destination == null) {
                            player.func_145747_a(new TextComponentString("The destination dimension could not be loaded."));
                            return;
                        }

                        try {
                            if (!transferWithGalacticraft(player, targetDimension, destination)) {
                                server.func_184103_al().transferPlayerToDimension(player, targetDimension, new SpawnTeleporter(destination));
                            }
                        } catch (InvocationTargetException exception) {
                            Throwable cause = exception.getCause();
                            String reason = cause == null ? exception.getMessage() : cause.getMessage();
                            player.func_145747_a(new TextComponentString("Galacticraft dimension transfer failed: " + (reason == null ? "unknown error" : reason)));
                            return;
                        } catch (ReflectiveOperationException exception) {
                            player.func_145747_a(new TextComponentString("Could not perform the Galacticraft dimension transfer: " + exception.getMessage()));
                            return;
                        }
                        if (player.field_71093_bK != targetDimension
                                || player.field_70170_p != destination
                                || player.field_70170_p.field_73011_w.getDimension() != targetDimension) {
                            player.func_145747_a(new TextComponentString("Teleport dimension mismatch: server placed you in dimension " + player.field_71093_bK + " (world " + player.field_70170_p.field_73011_w.getDimension() + ", " + player.field_70170_p.field_73011_w.func_186058_p().func_186065_b() + ")."));
                        } else {
                            player.func_145747_a(new TextComponentString("Teleported to " + player.field_70170_p.field_73011_w.func_186058_p().func_186065_b() + " (dimension " + player.field_71093_bK + ")."));
                        }
                    }
                });
                return null;
            }
        }

        /**
         * Uses Galacticraft's public transfer helper when its classes are
         * present. Returns true once the helper has run; false lets the
         * vanilla transfer run instead.
         */
        private static boolean transferWithGalacticraft(EntityPlayerMP player, int dimension, WorldServer destination) throws ReflectiveOperationException {
            Class<?> worldUtil;
            Class<?> vector3;
            try {
                worldUtil = Class.forName("micdoodle8.mods.galacticraft.core.util.WorldUtil");
                vector3 = Class.forName("micdoodle8.mods.galacticraft.api.vector.Vector3");
            } catch (ClassNotFoundException missing) {
                return false;
            }

            Method teleport;
            Constructor<?> vectorConstructor;
            try {
                teleport = worldUtil.getMethod("teleportEntitySimple", World.class, int.class, EntityPlayerMP.class, vector3);
                vectorConstructor = vector3.getConstructor(double.class, double.class, double.class);
            } catch (NoSuchMethodException unsupported) {
                return false;
            }

            BlockPos spawn = destination.func_175672_r(destination.func_175694_M());
            Object vector = vectorConstructor.newInstance(spawn.func_177958_n() + 0.5D, spawn.func_177956_o() + 0.25D, spawn.func_177952_p() + 0.5D);
            teleport.invoke(null, destination, dimension, player, vector);
            return true;
        }

        /**
         * Resolves the requested dimension. When the ID does not match the
         * requested provider name, a registered dimension with that name is
         * looked up instead. Returns Integer.MIN_VALUE when nothing matches.
         */
        private static int resolveTeleportDimension(int requestedId, String requestedName) {
            DimensionType requestedType = DimensionManager.getProviderType(requestedId);
            if (requestedType != null && (requestedName == null || requestedName.isEmpty() || requestedName.equalsIgnoreCase(requestedType.func_186065_b()))) {
                return requestedId;
            }
            if (requestedName != null && !requestedName.isEmpty()) {
                for (Integer registeredId : DimensionManager.getStaticDimensionIDs()) {
                    DimensionType registeredType = DimensionManager.getProviderType(registeredId);
                    if (registeredType != null && requestedName.equalsIgnoreCase(registeredType.func_186065_b())) {
                        return registeredId;
                    }
                }
            }
            return requestedType == null ? Integer.MIN_VALUE : requestedId;
        }
    }

    /** Places a transferred entity on top of the destination world's spawn point. */
    private static class SpawnTeleporter extends Teleporter {
        private final WorldServer destination;

        private SpawnTeleporter(WorldServer destination) {
            super(destination);
            this.destination = destination;
        }

        @Override public void placeEntity(World world, Entity entity, float yaw) { placeAtSpawn(entity, yaw); }

        @Override public void func_180266_a(Entity entity, float yaw) { placeAtSpawn(entity, yaw); }

        private void placeAtSpawn(Entity entity, float yaw) {
            BlockPos spawn = destination.func_175694_M();
            BlockPos top = destination.func_175672_r(spawn);
            entity.func_70012_b(top.func_177958_n() + 0.5D, top.func_177956_o(), top.func_177952_p() + 0.5D, yaw, entity.field_70125_A);
            entity.field_70159_w = 0.0D;
            entity.field_70181_x = 0.0D;
            entity.field_70179_y = 0.0D;
        }
    }

    /**
     * Command that opens the configuration GUI unless the settings are locked.
     */
    public static class DimFogCommand extends CommandBase
    {
        @Override
        public String func_71517_b()
        {
            return "startweaker";
        }

        @Override
        public int func_82362_a()
        {
            return 0;
        }

        @Override
        public String func_71518_a(ICommandSender sender)
        {
            return "/startweaker open";
        }

        @Override
        public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException
        {
            if (areSettingsLocked()) {
                sender.func_145747_a(new TextComponentString("StarTweaker settings are locked by the modpack."));
                return;
            }
            sender.func_145747_a(new TextComponentString("Opening StarTweaks settings..."));
            // Set a flag so the client can open the GUI on the next tick
            DimFogClientTickHandler.openGui = true;
        }
    }

    /**
     * Command that opens the dimension teleport GUI.
     */
    public static class DimensionTeleportCommand extends CommandBase {
        @Override public String func_71517_b() { return "dimtp"; }

        @Override public int func_82362_a() { return 0; }

        @Override public String func_71518_a(ICommandSender sender) { return "/dimtp"; }

        @Override
        public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
            DimFogClientTickHandler.openTeleportGui = true;
        }
    }

    // ==================== Client Tick Handler ====================

    public static class DimFogClientTickHandler {
        private static boolean openGui = false;

        private static boolean openTeleportGui = false;

        private static final Map<Integer, Double> cloudSpeedRemainders = new HashMap<>();

        private static final Map<Integer, Integer> appliedCloudThickness = new HashMap<>();

        private final Map<Object, CloudLayerState> originalCloudLayers = new WeakHashMap<>();

        private Class<?> cachedCloudRendererType;

        private Field cachedCloudTicksField;

        private Field cachedCloudLayersField;

        private Field cachedCloudOffsetXField;

        private Field cachedCloudOffsetZField;

        private int previousCloudSetting = -1;

        @SubscribeEvent
        public void onClientTick(TickEvent.ClientTickEvent event) {
            // Tick events fire in both START and END phases, so filtering on END keeps every
            // update below to once per client tick.
            if (event.phase != TickEvent.Phase.END) return;
            updateCloudSpeed();
            updateCloudLayers();
            proxy.onClientTick();
            // The flags are set elsewhere and consumed here, so a requested screen opens on the
            // next tick's END phase and only once per request.
            if (openGui) {
                openGui = false;
                Minecraft.func_71410_x().func_147108_a(new DimFogGui());
            }
            if (openTeleportGui) {
                openTeleportGui = false;
                Minecraft.func_71410_x().func_147108_a(new DimensionTeleportGui());
            }
        }

        private void updateCloudSpeed() {
            if (WorldEffectsQuality.isOff()) return;

            Minecraft mc = Minecraft.func_71410_x();

            if (mc.field_71441_e == null || mc.field_71438_f == null) return;

            int dimensionId = mc.field_71441_e.field_73011_w.getDimension();
            String dimensionName = mc.field_71441_e.field_73011_w.func_186058_p().func_186065_b();
            double speedMultiplier = getDimensionDouble(
                    dimensionId,
                    dimensionName,
                    "cloudSpeed",
                    0.0
            );

            // The multiplier is clamped to 0..10, so it can never run the clouds backwards. The
            // default of 0.0 means a dimension with no setting has its clouds held still.
            speedMultiplier = Math.max(0.0, Math.min(10.0, speedMultiplier));
            Object cloudRenderer = mc.field_71441_e.field_73011_w.getCloudRenderer();
            boolean hasCustomCloudRenderer = getRendererCloudTicksField(cloudRenderer) != null;
            // The adjustment is doubled whenever the renderer exposes a public cloudTicks field.
            double ticksPerFrame = hasCustomCloudRenderer ? 2.0 : 1.0;
            // Each dimension keeps its own fractional remainder, so speeds that are not whole
            // multiples still come out right over time. With a multiplier of 1.5 and one tick per
            // frame, 0.5 is added each tick, so one extra tick is applied every second tick.
            double remainingSpeed =
                    cloudSpeedRemainders.getOrDefault(dimensionId, 0.0)
                            + (speedMultiplier - 1.0) * ticksPerFrame;
            // The cast truncates toward zero, so a negative total keeps a negative remainder. With
            // a multiplier of 0 the value drops by 1 per tick (2 with the custom renderer), which
            // cancels the normal cloud advance.
            int extraTicks = (int) remainingSpeed;
            cloudSpeedRemainders.put(dimensionId, remainingSpeed - extraTicks);

            if (extraTicks == 0) return;
            // If the renderer's own counter could not be adjusted, the change falls back to the
            // counter field on the RenderGlobal instance.
            if (hasCustomCloudRenderer && adjustRendererCloudTicks(cloudRenderer, extraTicks)) return;

            int currentTicks = (Integer) ObfuscationReflectionHelper.getPrivateValue(
                    RenderGlobal.class,
                    mc.field_71438_f,
                    "field_72773_u"
            );
            ObfuscationReflectionHelper.setPrivateValue(
                    RenderGlobal.class,
                    mc.field_71438_f,
                    currentTicks + extraTicks,
                    "field_72773_u"
            );
        }

        private void updateCloudLayers() {
            Minecraft mc = Minecraft.func_71410_x();
            if (mc.field_71441_e == null || mc.field_71441_e.field_73011_w == null) {
                restoreCloudSetting(mc);
                return;
            }

            int dimensionId = mc.field_71441_e.field_73011_w.getDimension();
            String dimensionName = mc.field_71441_e.field_73011_w.func_186058_p().func_186065_b();
            // The user's cloud option is captured once, with -1 meaning nothing is captured, so
            // the value forced below never overwrites what is later restored.
            if (previousCloudSetting < 0) previousCloudSetting = mc.field_71474_y.field_74345_l;

            Object cloudRenderer = mc.field_71441_e.field_73011_w.getCloudRenderer();
            if (WorldEffectsQuality.isOff()) {
                mc.field_71474_y.field_74345_l = previousCloudSetting;
                restoreCloudLayers(cloudRenderer);
                return;
            }

            boolean cloudsDisabled = getDimensionBoolean(dimensionId, dimensionName, "cloudsDisabled", true);
            if (cloudsDisabled) {
                mc.field_71474_y.field_74345_l = 0;
            } else {
                // Enabled clouds are raised to at least 2 while a higher saved value is kept.
                mc.field_71474_y.field_74345_l = Math.max(2, previousCloudSetting);
            }
            // The layer count is rounded and clamped to 0..8. A count of 0 leaves the arrays
            // empty.
            int layers = (int) Math.max(0.0, Math.min(8.0, Math.round(getDimensionDouble(
                    dimensionId,
                    dimensionName,
                    "cloudLayers",
                    0.0
            ))));
            // Fast quality caps the count at one layer.
            if (WorldEffectsQuality.isFast()) {
                layers = Math.min(layers, 1);
            }

            float layerSpacing = (float) Math.max(0.0, Math.min(4.0, getDimensionDouble(
                    dimensionId,
                    dimensionName,
                    "cloudLayerSpacing",
                    0.0
            )));
            // Each layer sits one cloud thickness plus the configured gap above the one below it.
            float spacingHeight = getDimensionCloudThickness(dimensionId, dimensionName) + layerSpacing;

            if (cloudRenderer == null) return;
            try {
                cacheCloudRendererFields(cloudRenderer);
                Field layersField = cachedCloudLayersField;
                Field offsetXField = cachedCloudOffsetXField;
                Field offsetZField = cachedCloudOffsetZField;
                if (layersField == null || offsetXField == null || offsetZField == null) return;

                // The unmodified arrays are snapshotted only the first time a renderer is seen.
                // They are cloned so the writes below cannot change the snapshot. The weak map
                // lets a discarded renderer's entry be dropped.
                CloudLayerState originalState = originalCloudLayers.get(cloudRenderer);
                if (originalState == null) {
                    originalState = new CloudLayerState(
                            ((float[]) layersField.get(cloudRenderer)).clone(),
                            ((float[]) offsetXField.get(cloudRenderer)).clone(),
                            ((float[]) offsetZField.get(cloudRenderer)).clone()
                    );
                    originalCloudLayers.put(cloudRenderer, originalState);
                }
                // Clearing the flag lets a later switch to "off" restore the snapshot again.
                originalState.restored = false;

                int cloudThickness = getDimensionCloudThickness(dimensionId, dimensionName);
                Integer previousCloudThickness = appliedCloudThickness.get(dimensionId);
                // The rebuild is triggered only when a dimension's thickness changes. The new
                // thickness is recorded only if cloudMode exists, so a renderer without that field
                // is checked again on every tick.
                if (previousCloudThickness == null || previousCloudThickness != cloudThickness) {
                    // Resetting the mode makes the renderer rebuild its cloud geometry
                    Field cloudModeField = findField(cloudRenderer.getClass(), "cloudMode");
                    if (cloudModeField != null) {
                        cloudModeField.setAccessible(true);
                        cloudModeField.setInt(cloudRenderer, -1);
                        appliedCloudThickness.put(dimensionId, cloudThickness);
                    }
                }

                layersField.setAccessible(true);
                offsetXField.setAccessible(true);
                offsetZField.setAccessible(true);

                float[] levels = (float[]) layersField.get(cloudRenderer);
                float[] offsetX = (float[]) offsetXField.get(cloudRenderer);
                float[] offsetZ = (float[]) offsetZField.get(cloudRenderer);

                // Layer 0's current height and offsets anchor the stack. Fixed defaults are used
                // when the arrays are empty.
                float baseHeight = levels.length == 0 ? 1.0F : levels[0];
                float baseOffsetX = offsetX.length == 0 ? 0.0F : offsetX[0];
                float baseOffsetZ = offsetZ.length == 0 ? 0.0F : offsetZ[0];

                // The arrays are compared against the expected stack first, so the arrays and the
                // renderer are not replaced on every tick when nothing changed.
                boolean needsReset = levels.length != layers;
                if (!needsReset) {
                    for (int i = 0; i < layers; ++i) {
                        if (Math.abs(levels[i] - (baseHeight + i * spacingHeight)) > 0.001F) {
                            needsReset = true;
                            break;
                        }
                    }
                }

                if (!needsReset) return;

                float[] nextLevels = new float[layers];
                float[] nextOffsetX = new float[layers];
                float[] nextOffsetZ = new float[layers];
                // The seed depends only on the dimension and the spacing, so a rebuild produces
                // the same offsets each time.
                Random random = new Random((((long) dimensionId) << 32) ^ Float.floatToIntBits(layerSpacing));

                for (int i = 0; i < layers; ++i) {
                    nextLevels[i] = baseHeight + i * spacingHeight;
                    // Layer 0 keeps its existing offset. The other layers get offsets in
                    // 100..1099, so stacked layers do not line up.
                    nextOffsetX[i] = i == 0 ? baseOffsetX : 100.0F + random.nextInt(1000);
                    nextOffsetZ[i] = i == 0 ? baseOffsetZ : 100.0F + random.nextInt(1000);
                }

                // Fresh arrays are assigned instead of written in place, because their length may
                // change.
                layersField.set(cloudRenderer, nextLevels);
                offsetXField.set(cloudRenderer, nextOffsetX);
                offsetZField.set(cloudRenderer, nextOffsetZ);
            } catch (IllegalAccessException ignored) {
            }
        }

        /**
         * After restoring, the sentinel is reset so the next world captures the option anew.
         */
        private void restoreCloudSetting(Minecraft mc) {
            if (previousCloudSetting < 0) return;
            mc.field_71474_y.field_74345_l = previousCloudSetting;
            previousCloudSetting = -1;
        }

        private void restoreCloudLayers(Object cloudRenderer) {
            CloudLayerState originalState = cloudRenderer == null ? null : originalCloudLayers.get(cloudRenderer);
            if (originalState == null || originalState.restored) return;
            try {
                cacheCloudRendererFields(cloudRenderer);
                if (cachedCloudLayersField == null || cachedCloudOffsetXField == null || cachedCloudOffsetZField == null) return;
                // Clones are handed over so the renderer never holds the snapshot arrays, which
                // keeps them valid for repeated restores.
                cachedCloudLayersField.set(cloudRenderer, originalState.layers.clone());
                cachedCloudOffsetXField.set(cloudRenderer, originalState.offsetX.clone());
                cachedCloudOffsetZField.set(cloudRenderer, originalState.offsetZ.clone());
                // cloudMode is reset after the arrays are put back so the renderer rebuilds its
                // geometry from the restored layers.
                Field cloudModeField = findField(cloudRenderer.getClass(), "cloudMode");
                if (cloudModeField != null) {
                    cloudModeField.setAccessible(true);
                    cloudModeField.setInt(cloudRenderer, -1);
                }
                originalState.restored = true;
            } catch (IllegalAccessException ignored) {
            }
        }

        private static final class CloudLayerState {
            private final float[] layers;

            private final float[] offsetX;

            private final float[] offsetZ;

            private boolean restored;

            private CloudLayerState(float[] layers, float[] offsetX, float[] offsetZ) {
                this.layers = layers;
                this.offsetX = offsetX;
                this.offsetZ = offsetZ;
            }
        }

        /**
         * getDeclaredField sees only the fields of one class, so the search walks up the
         * superclasses and returns null if no class declares the name.
         */
        private Field findField(Class<?> type, String name) {
            Class<?> current = type;
            while (current != null) {
                try {
                    return current.getDeclaredField(name);
                } catch (NoSuchFieldException ignored) {
                    current = current.getSuperclass();
                }
            }
            return null;
        }

        private Field getRendererCloudTicksField(Object cloudRenderer) {
            if (cloudRenderer == null) return null;
            cacheCloudRendererFields(cloudRenderer);
            return cachedCloudTicksField;
        }

        private void cacheCloudRendererFields(Object cloudRenderer) {
            Class<?> rendererType = cloudRenderer == null ? null : cloudRenderer.getClass();
            // The cache is keyed by the renderer's class. A new class or a null renderer clears
            // every cached field before the lookup runs again.
            if (rendererType == cachedCloudRendererType) return;

            cachedCloudRendererType = rendererType;
            cachedCloudTicksField = null;
            cachedCloudLayersField = null;
            cachedCloudOffsetXField = null;
            cachedCloudOffsetZField = null;
            if (rendererType == null) return;

            try {
                // getField finds only public fields, inherited ones included. A non-public
                // cloudTicks field leaves this null, and the RenderGlobal path is used instead.
                cachedCloudTicksField = rendererType.getField("cloudTicks");
            } catch (NoSuchFieldException ignored) {
            }

            cachedCloudLayersField = findField(rendererType, "layersLevels");
            cachedCloudOffsetXField = findField(rendererType, "offsetX");
            cachedCloudOffsetZField = findField(rendererType, "offsetZ");
            if (cachedCloudLayersField != null) cachedCloudLayersField.setAccessible(true);
            if (cachedCloudOffsetXField != null) cachedCloudOffsetXField.setAccessible(true);
            if (cachedCloudOffsetZField != null) cachedCloudOffsetZField.setAccessible(true);
        }

        private boolean adjustRendererCloudTicks(Object cloudRenderer, int extraTicks) {
            if (cloudRenderer == null) return false;

            try {
                Field cloudTicksField = getRendererCloudTicksField(cloudRenderer);
                if (cloudTicksField == null) return false;

                cloudTicksField.setAccessible(true);
                cloudTicksField.setLong(cloudRenderer, cloudTicksField.getLong(cloudRenderer) + extraTicks);

                try {
                    // cloudTicksPrev is moved by the same amount when present, so the gap between
                    // the two counters stays unchanged.
                    Field previousTicksField = cloudRenderer.getClass().getField("cloudTicksPrev");
                    previousTicksField.setAccessible(true);
                    previousTicksField.setLong(
                            cloudRenderer,
                            previousTicksField.getLong(cloudRenderer) + extraTicks
                    );
                } catch (NoSuchFieldException ignored) {
                }

                return true;
            } catch (IllegalAccessException ignored) {
                return false;
            }
        }
    }

    // ==================== Dimension Teleport GUI ====================

    public static class DimensionTeleportGui extends GuiScreen {
        private static class DimensionEntry {
            private final int id;

            private final String name;

            private DimensionEntry(int id, String name) {
                this.id = id;
                this.name = name;
            }
        }

        private GuiTextField searchField;

        private final List<DimensionEntry> dimensions = new ArrayList<>();

        private final List<DimensionEntry> filteredDimensions = new ArrayList<>();

        private String lastFilter;

        private int page;

        /**
         * Rows are 16 pixels high and 100 pixels are reserved for the header and footer. The
         * result is clamped to 1..12, so a height of 240 gives 8 rows and 300 or more gives 12.
         */
        private int getPageSize() {
            return Math.max(1, Math.min(12, (field_146295_m - 100) / 16));
        }

        @Override
        public void func_73866_w_() {
            super.func_73866_w_();
            searchField = new GuiTextField(0, field_146289_q, field_146294_l / 2 - 120, 30, 240, 20);
            searchField.func_146203_f(128);
            searchField.func_146180_a("");

            dimensions.clear();
            for (int id : DimensionManager.getStaticDimensionIDs()) {
                DimensionType providerType = DimensionManager.getProviderType(id);
                String displayName = providerType == null ? "Unknown dimension" : providerType.func_186065_b();
                dimensions.add(new DimensionEntry(id, displayName));
            }
            // The list is sorted without regard to case, so names that differ only in capitals end
            // up next to each other.
            dimensions.sort((left, right) -> left.name.compareToIgnoreCase(right.name));

            // Setting lastFilter to null forces the first filter pass and button build, even for
            // an empty search.
            lastFilter = null;
            updateFilteredDimensions();
        }

        @Override
        public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
            // The filter is re-run from render, but it returns early unless the trimmed,
            // lower-cased text has changed. A change resets the list to the first page.
            updateFilteredDimensions();
            this.func_146276_q_();
            this.func_73732_a(this.field_146289_q, "Teleport to Dimension", this.field_146294_l / 2, 10, 0xFFFFFF);
            this.func_73731_b(this.field_146289_q, "Search name or ID:", this.field_146294_l / 2 - 120, 18, 0xAAAAAA);
            int pageSize = getPageSize();
            // This is a ceiling division with at least one page, so an empty result still shows
            // 1/1.
            int pageCount = Math.max(1, (filteredDimensions.size() + pageSize - 1) / pageSize);
            this.func_73732_a(
                    this.field_146289_q,
                    filteredDimensions.size() + " dimensions  |  page " + (page + 1) + "/" + pageCount,
                    this.field_146294_l / 2,
                    this.field_146295_m - 42,
                    0xAAAAAA
            );

            super.func_73863_a(mouseX, mouseY, partialTicks);
            searchField.func_146194_f();
        }

        private void updateFilteredDimensions() {
            String filter = searchField.func_146179_b().trim().toLowerCase(Locale.ROOT);
            if (filter.equals(lastFilter)) return;
            lastFilter = filter;
            page = 0;
            filteredDimensions.clear();
            for (DimensionEntry entry : dimensions) {
                String lowerName = entry.name.toLowerCase(Locale.ROOT);
                // Matching is by substring of the name or of the decimal ID, so typing "1" also
                // lists IDs like -1 and 10.
                if (filter.isEmpty() ||
                        lowerName.contains(filter) ||
                        Integer.toString(entry.id).contains(filter)) {
                    filteredDimensions.add(entry);
                }
            }
            rebuildButtons();
        }

        private void rebuildButtons() {
            this.field_146292_n.clear();
            int bottomY = this.field_146295_m - 28;
            // Prev and Next must stay the first two buttons, because the enable flags below
            // address them by index 0 and 1.
            this.field_146292_n.add(new GuiButton(1, this.field_146294_l / 2 - 106, bottomY, 68, 20, "< Prev"));
            this.field_146292_n.add(new GuiButton(2, this.field_146294_l / 2 - 34, bottomY, 68, 20, "Next >"));
            this.field_146292_n.add(new GuiButton(3, this.field_146294_l / 2 + 38, bottomY, 68, 20, "Close"));

            int pageSize = getPageSize();
            int pageCount = Math.max(1, (filteredDimensions.size() + pageSize - 1) / pageSize);
            this.field_146292_n.get(0).field_146124_l = page > 0;
            this.field_146292_n.get(1).field_146124_l = page + 1 < pageCount;

            int start = page * pageSize;
            int end = Math.min(start + pageSize, filteredDimensions.size());
            for (int index = start; index < end; ++index) {
                DimensionEntry entry = filteredDimensions.get(index);
                String label = entry.name + "  [ID " + entry.id + "]";
                // Row buttons get IDs from 1000 upward, counted from the top of the current page.
                // The click handler turns an ID back into a list index using the current page.
                this.field_146292_n.add(new GuiButton(1000 + index - start, this.field_146294_l / 2 - 150, 58 + (index - start) * 16, 300, 15, label));
            }
        }

        @Override
        protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
            super.func_73864_a(mouseX, mouseY, mouseButton);
            searchField.func_146192_a(mouseX, mouseY, mouseButton);
        }

        @Override
        protected void func_73869_a(char typedChar, int keyCode) throws IOException {
            super.func_73869_a(typedChar, keyCode);
            searchField.func_146201_a(typedChar, keyCode);
        }

        @Override
        protected void func_146284_a(GuiButton button) {
            if (button.field_146127_k >= 1000) {
                int index = page * getPageSize() + button.field_146127_k - 1000;
                // This bound check keeps a click that no longer maps to an entry from indexing
                // past the list.
                if (index < filteredDimensions.size()) {
                    DimensionEntry entry = filteredDimensions.get(index);
                    NETWORK.sendToServer(new DimensionTeleportMessage(entry.id));
                    Minecraft.func_71410_x().func_147108_a(null);
                }
                return;
            }

            if (button.field_146127_k == 1) {
                page = Math.max(0, page - 1);
                rebuildButtons();
            } else if (button.field_146127_k == 2) {
                int pageSize = getPageSize();
                int pageCount = Math.max(1, (filteredDimensions.size() + pageSize - 1) / pageSize);
                // Next stops at the last page, and Prev stops at page 0.
                page = Math.min(pageCount - 1, page + 1);
                rebuildButtons();
            } else if (button.field_146127_k == 3) {
                Minecraft.func_71410_x().func_147108_a(null);
            }
        }
    }

    public static class DimFogGui extends GuiScreen {
        private GuiTextField searchField;

        private final List<DimensionEntry> dimensions = new ArrayList<DimensionEntry>();

        private final List<DimensionEntry> filteredDimensions = new ArrayList<DimensionEntry>();

        private String lastFilter;

        private int page;

        private int getPageSize() {
            // Rows are 16 pixels apart and about 100 pixels go to the header and footer, so the
            // page holds at most 12 rows and never fewer than 1. At a height of 260 this gives
            // (260 - 100) / 16 = 10 rows.
            return Math.max(1, Math.min(12, (this.field_146295_m - 100) / 16));
        }

        public void func_73866_w_() {
            super.func_73866_w_();
            this.searchField = new GuiTextField(0, this.field_146289_q, this.field_146294_l / 2 - 120, 30, 240, 20);
            this.searchField.func_146203_f(128);
            this.searchField.func_146180_a("");
            this.dimensions.clear();

            for (int dimensionId : DimensionManager.getStaticDimensionIDs()) {
                // A dimension without a provider type still gets a row with a placeholder name, so
                // it can still be edited.
                String dimensionName = DimensionManager.getProviderType(dimensionId) == null ? "Unknown dimension" : DimensionManager.getProviderType(dimensionId).func_186065_b();
                this.dimensions.add(new DimensionEntry(dimensionId, dimensionName));
            }

            // Sorting is case-insensitive, so names that differ only in case stay next to each
            // other.
            this.dimensions.sort((left, right) -> String.CASE_INSENSITIVE_ORDER.compare(left.name, right.name));
            this.lastFilter = null;
            this.updateFilteredDimensions();
        }

        public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
            // Filtering is checked here and not in the key handler, so any change to the search
            // text is picked up on the next frame.
            this.updateFilteredDimensions();
            this.func_146276_q_();
            float guiScale = getResponsiveGuiScale(this.field_146294_l, this.field_146295_m, 320.0F, 180.0F);
            GlStateManager.func_179094_E();
            // This translation keeps the scaled content centered on the screen. With a width of
            // 400 and a scale of 0.8 it shifts by 400 * 0.2 / 2 = 40 pixels.
            GlStateManager.func_179109_b(this.field_146294_l * (1.0F - guiScale) / 2.0F, this.field_146295_m * (1.0F - guiScale) / 2.0F, 0.0F);
            GlStateManager.func_179152_a(guiScale, guiScale, 1.0F);
            this.func_73732_a(this.field_146289_q, "Registered Dimensions", this.field_146294_l / 2, 10, 16777215);
            this.func_73731_b(this.field_146289_q, "Search name or ID:", this.field_146294_l / 2 - 120, 18, 11184810);
            int pageSize = this.getPageSize();
            // This is ceiling division with a minimum of one page. For example, 25 matches at 10
            // per page gives (25 + 9) / 10 = 3 pages, and 0 matches still shows "1/1".
            int pageCount = Math.max(1, (this.filteredDimensions.size() + pageSize - 1) / pageSize);
            this.func_73732_a(this.field_146289_q, this.filteredDimensions.size() + " matches  |  page " + (this.page + 1) + "/" + pageCount, this.field_146294_l / 2, toResponsiveGuiLayoutY(this.field_146295_m - 42, this.field_146295_m, guiScale), 11184810);
            // Buttons are laid out in unscaled coordinates, so the mouse position is mapped into
            // that space before hover checks, the same way the click handler maps it.
            super.func_73863_a(toResponsiveGuiMouseX(mouseX, this.field_146294_l, guiScale), toResponsiveGuiMouseY(mouseY, this.field_146295_m, guiScale), partialTicks);
            this.searchField.func_146194_f();
            // This pops the matrix pushed before scaling, so the scale does not leak into later
            // rendering.
            GlStateManager.func_179121_F();
        }

        private void updateFilteredDimensions() {
            String filter = this.searchField.func_146179_b().trim().toLowerCase(Locale.ROOT);
            // The list is rebuilt only when the normalized text changes, because this runs every
            // frame and rebuilding also clears the buttons and resets the page.
            if (filter.equals(this.lastFilter)) {
                return;
            }

            this.lastFilter = filter;
            // A new filter can shrink the list below the current page, so paging restarts at the
            // first page.
            this.page = 0;
            this.filteredDimensions.clear();

            for(DimensionEntry entry : this.dimensions) {
                String lowerName = entry.name.toLowerCase(Locale.ROOT);
                // An empty filter keeps every entry, and a digit filter also matches IDs as
                // substrings, so "1" matches IDs 1, -1 and 10.
                if (filter.isEmpty() || lowerName.contains(filter) || Integer.toString(entry.id).contains(filter)) {
                    this.filteredDimensions.add(entry);
                }
            }

            this.rebuildButtons();
        }

        private void rebuildButtons() {
            // Every button is recreated here, so the four control buttons must stay at list
            // indices 0 and 1 for the enable flags set below.
            this.field_146292_n.clear();
            float guiScale = getResponsiveGuiScale(this.field_146294_l, this.field_146295_m, 320.0F, 180.0F);
            int buttonY = toResponsiveGuiLayoutY(this.field_146295_m - 28, this.field_146295_m, guiScale);
            this.field_146292_n.add(new GuiButton(1, this.field_146294_l / 2 - 142, buttonY, 68, 20, "< Prev"));
            this.field_146292_n.add(new GuiButton(2, this.field_146294_l / 2 - 70, buttonY, 68, 20, "Next >"));
            this.field_146292_n.add(new GuiButton(3, this.field_146294_l / 2 + 2, buttonY, 68, 20, "Close"));
            this.field_146292_n.add(new GuiButton(4, this.field_146294_l / 2 + 74, buttonY, 68, 20, "Config"));
            int pageSize = this.getPageSize();
            int pageCount = Math.max(1, (this.filteredDimensions.size() + pageSize - 1) / pageSize);
            this.field_146292_n.get(0).field_146124_l = this.page > 0;
            this.field_146292_n.get(1).field_146124_l = this.page + 1 < pageCount;
            int startIndex = this.page * pageSize;
            int endIndex = Math.min(startIndex + pageSize, this.filteredDimensions.size());

            // one button per dimension on the current page, ids starting at 1000
            for(int index = startIndex; index < endIndex; ++index) {
                DimensionEntry entry = this.filteredDimensions.get(index);
                String label = entry.name + "  [ID " + entry.id + "]";
                // Dimension buttons use ids from 1000 upward, which keeps them clear of the
                // control ids 1 to 4. The id minus 1000 is the row on the current page, not the
                // index into the list.
                this.field_146292_n.add(new GuiButton(1000 + index - startIndex, this.field_146294_l / 2 - 150, 58 + (index - startIndex) * 16, 300, 15, label));
            }

        }

        protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
            float guiScale = getResponsiveGuiScale(this.field_146294_l, this.field_146295_m, 320.0F, 180.0F);
            int guiMouseX = toResponsiveGuiMouseX(mouseX, this.field_146294_l, guiScale);
            int guiMouseY = toResponsiveGuiMouseY(mouseY, this.field_146295_m, guiScale);
            super.func_73864_a(guiMouseX, guiMouseY, mouseButton);
            this.searchField.func_146192_a(guiMouseX, guiMouseY, mouseButton);
        }

        protected void func_73869_a(char typedChar, int keyCode) throws IOException {
            super.func_73869_a(typedChar, keyCode);
            this.searchField.func_146201_a(typedChar, keyCode);
        }

        protected void func_146284_a(GuiButton button) {
            if (button.field_146127_k >= 1000) {
                // This turns the page-relative button id back into an index into the filtered
                // list. The bounds check guards against a list that changed since the buttons were
                // built.
                int index = this.page * this.getPageSize() + button.field_146127_k - 1000;
                if (index < this.filteredDimensions.size()) {
                    DimensionEntry entry = this.filteredDimensions.get(index);
                    Minecraft.func_71410_x().func_147108_a(new DimFogEditorGui(entry.id, entry.name, this));
                }
            } else if (button.field_146127_k == 1) {
                this.page = Math.max(0, this.page - 1);
                this.rebuildButtons();
            } else if (button.field_146127_k == 2) {
                int pageSize = this.getPageSize();
                int pageCount = Math.max(1, (this.filteredDimensions.size() + pageSize - 1) / pageSize);
                // Clamping to the last page keeps Next from moving past the end even when it is
                // clicked while disabled.
                this.page = Math.min(pageCount - 1, this.page + 1);
                this.rebuildButtons();
            } else if (button.field_146127_k == 3) {
                Minecraft.func_71410_x().func_147108_a(null);
            } else if (button.field_146127_k == 4) {
                try {
                    // The path is relative to the game directory. Any failure to open the file,
                    // such as no desktop support, is ignored silently.
                    File configFile = new File(Minecraft.func_71410_x().field_71412_D, "config/startweaker.cfg");
                    Desktop.getDesktop().open(configFile);
                } catch (Exception ex) {

                }
            }

        }

        private static class DimensionEntry {
            private final int id;

            private final String name;

            private DimensionEntry(int id, String name) {
                this.id = id;
                this.name = name;
            }
        }
    }

    public static class DimFogEditorGui extends GuiScreen {
        private final int dimensionId;

        private final String dimensionName;

        private final GuiScreen parent;

        /**
         * The boxes are indexed 0 to 10. Indices 0 to 2 are the RGB channels, which the sampling
         * button fills, and index 10 is cloud thickness, so no slot stays null.
         */
        private final GuiTextField[] fields = new GuiTextField[11];

        private boolean enabled;

        private boolean cloudsDisabled;

        private int fogMode;

        private String errorMessage = "";

        // creates the fog editor screen
        public DimFogEditorGui(int dimensionId, String dimensionName, GuiScreen parent) {
            this.dimensionId = dimensionId;
            this.dimensionName = dimensionName;
            this.parent = parent;
        }

        // loads the current values into the editor
        public void func_73866_w_() {
            super.func_73866_w_();
            this.enabled = getDimensionEnabled(this.dimensionId, this.dimensionName);
            // Clouds count as disabled when no value has been stored yet.
            this.cloudsDisabled = getDimensionBoolean(this.dimensionId, this.dimensionName, "cloudsDisabled", true);
            this.fogMode = getDimensionFogMode(this.dimensionId, this.dimensionName);
            int center = this.field_146294_l / 2;
            int leftField = center - 75;
            int rightField = center + 115;
            int firstRow = 83;
            int secondRow = 102;
            int cloudFirstRow = 146;
            int cloudSecondRow = 165;
            int heatFirstRow = 209;
            int heatSecondRow = 228;
            this.fields[0] = this.createField(0, leftField, firstRow, getEditorColor(this.dimensionId, this.dimensionName, "red", 0));
            this.fields[1] = this.createField(1, leftField, secondRow, getEditorColor(this.dimensionId, this.dimensionName, "green", 1));
            this.fields[2] = this.createField(2, rightField, firstRow, getEditorColor(this.dimensionId, this.dimensionName, "blue", 2));
            this.fields[3] = this.createField(3, rightField, secondRow, this.getValue("density", 0.0D));
            this.fields[4] = this.createField(4, leftField, cloudFirstRow, this.getValue("cloudSpeed", 0.0D));
            this.fields[5] = this.createField(5, rightField, cloudFirstRow, this.getValue("cloudLayers", 0.0D));
            this.fields[6] = this.createField(6, leftField, cloudSecondRow, this.getValue("cloudLayerSpacing", 0.0D));
            this.fields[10] = this.createField(10, rightField, cloudSecondRow, this.getValue("cloudThickness", 4.0D));
            this.fields[7] = this.createField(7, leftField, heatFirstRow, this.getValue("heatDistortionStrength", 0.0D));
            this.fields[8] = this.createField(8, leftField, heatSecondRow, this.getValue("heatDistortionBlurStrength", 0.0D));
            // The blur start is shown as at least 16, whatever value is stored.
            this.fields[9] = this.createField(9, rightField, heatFirstRow, Math.max(16, this.getValue("heatDistortionBlurStart", 16.0D)));
            this.field_146292_n.clear();
            this.field_146292_n.add(new GuiButton(1, this.field_146294_l / 2 - 148, 42, 70, 18, "Override ON"));
            this.field_146292_n.add(new GuiButton(5, this.field_146294_l / 2 - 74, 42, 70, 18, "Override OFF"));
            this.field_146292_n.add(new GuiButton(8, this.field_146294_l / 2, 42, 70, 18, this.cloudsDisabled ? "Clouds: OFF" : "Clouds: ON"));
            this.field_146292_n.add(new GuiButton(9, this.field_146294_l / 2 + 74, 42, 70, 18, "Fog: " + getFogModeName(this.fogMode)));
            // These base sizes must match the ones in the draw and click handlers, or the button
            // layout and the hit testing will use different scales.
            float guiScale = getResponsiveGuiScale(this.field_146294_l, this.field_146295_m, 370.0F, 270.0F);
            int buttonY = toResponsiveGuiLayoutY(this.field_146295_m - 22, this.field_146295_m, guiScale);
            this.field_146292_n.add(new GuiButton(2, this.field_146294_l / 2 - 159, buttonY, 58, 18, "Save"));
            this.field_146292_n.add(new GuiButton(4, this.field_146294_l / 2 - 97, buttonY, 70, 18, "Sample RGB"));
            this.field_146292_n.add(new GuiButton(6, this.field_146294_l / 2 - 23, buttonY, 58, 18, "Weather"));
            this.field_146292_n.add(new GuiButton(7, this.field_146294_l / 2 + 39, buttonY, 58, 18, "Survival"));
            this.field_146292_n.add(new GuiButton(3, this.field_146294_l / 2 + 101, buttonY, 58, 18, "Cancel"));
        }

        // creates one editable number box
        private GuiTextField createField(int id, int x, int y, double value) {
            GuiTextField field = new GuiTextField(id, this.field_146289_q, x, y, 65, 18);
            // Each box accepts at most 16 characters.
            field.func_146203_f(16);
            field.func_146180_a(Double.toString(value));
            return field;
        }

        // reads one editor number from config
        private double getValue(String key, double defaultValue) {
            return getDimensionDouble(this.dimensionId, this.dimensionName, key, defaultValue);
        }

        // draws the fog editor
        public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
            this.func_146276_q_();
            float guiScale = getResponsiveGuiScale(this.field_146294_l, this.field_146295_m, 370.0F, 270.0F);
            GlStateManager.func_179094_E();
            GlStateManager.func_179109_b(this.field_146294_l * (1.0F - guiScale) / 2.0F, this.field_146295_m * (1.0F - guiScale) / 2.0F, 0.0F);
            GlStateManager.func_179152_a(guiScale, guiScale, 1.0F);
            this.func_73732_a(this.field_146289_q, "Fog Settings", this.field_146294_l / 2, 4, 16777215);
            this.func_73732_a(this.field_146289_q, this.dimensionName + " [ID " + this.dimensionId + "]", this.field_146294_l / 2, 22, 11184810);
            int center = this.field_146294_l / 2;
            int leftLabel = center - 180;
            int rightLabel = center + 5;
            this.func_73732_a(this.field_146289_q, "Fog color and density", center, 68, 5636095);
            this.func_73731_b(this.field_146289_q, "Red (0-255)", leftLabel, 88, 16777215);
            this.func_73731_b(this.field_146289_q, "Green (0-255)", leftLabel, 107, 16777215);
            this.func_73731_b(this.field_146289_q, "Blue (0-255)", rightLabel, 88, 16777215);
            this.func_73731_b(this.field_146289_q, "Density", rightLabel, 107, 16777215);
            this.func_73732_a(this.field_146289_q, "Cloud settings", center, 131, 5636095);
            this.func_73731_b(this.field_146289_q, "Cloud speed", leftLabel, 151, 16777215);
            this.func_73731_b(this.field_146289_q, "Cloud layers", rightLabel, 151, 16777215);
            this.func_73731_b(this.field_146289_q, "Layer spacing", leftLabel, 170, 16777215);
            this.func_73731_b(this.field_146289_q, "Cloud thickness", rightLabel, 170, 16777215);
            this.func_73732_a(this.field_146289_q, "Mirage settings", center, 194, 5636095);
            this.func_73731_b(this.field_146289_q, "Heat distortion", leftLabel, 214, 16777215);
            this.func_73731_b(this.field_146289_q, "Blur starts at", rightLabel, 214, 16777215);
            this.func_73731_b(this.field_146289_q, "Heat blur", leftLabel, 233, 16777215);
            // This draws every box in the array, so all 11 slots must have been filled in the init
            // method first.
            GuiTextField[] allFields = this.fields;
            int fieldCount = allFields.length;
            for(int fieldIndex = 0; fieldIndex < fieldCount; ++fieldIndex) {
                GuiTextField field = allFields[fieldIndex];
                field.func_146194_f();
            }

            if (!this.errorMessage.isEmpty()) {
                this.func_73732_a(this.field_146289_q, this.errorMessage, this.field_146294_l / 2, toResponsiveGuiLayoutY(this.field_146295_m - 34, this.field_146295_m, guiScale), 16733525);
            }

            super.func_73863_a(toResponsiveGuiMouseX(mouseX, this.field_146294_l, guiScale), toResponsiveGuiMouseY(mouseY, this.field_146295_m, guiScale), partialTicks);
            GlStateManager.func_179121_F();
        }

        // sends mouse clicks to buttons and text boxes
        protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
            float guiScale = getResponsiveGuiScale(this.field_146294_l, this.field_146295_m, 370.0F, 270.0F);
            int guiMouseX = toResponsiveGuiMouseX(mouseX, this.field_146294_l, guiScale);
            int guiMouseY = toResponsiveGuiMouseY(mouseY, this.field_146295_m, guiScale);
            super.func_73864_a(guiMouseX, guiMouseY, mouseButton);
            GuiTextField[] allFields = this.fields;
            int fieldCount = allFields.length;
            for(int fieldIndex = 0; fieldIndex < fieldCount; ++fieldIndex) {
                GuiTextField field = allFields[fieldIndex];
                field.func_146192_a(guiMouseX, guiMouseY, mouseButton);
            }
        }

        // sends typed keys to the editor boxes; escape returns to the parent screen
        protected void func_73869_a(char typedChar, int keyCode) throws IOException {
            // Key code 1 is Escape. It is handled before the parent class runs, so the editor
            // returns to the list screen and does not close all screens.
            if (keyCode == 1) {
                Minecraft.func_71410_x().func_147108_a(this.parent);
            } else {
                super.func_73869_a(typedChar, keyCode);
                GuiTextField[] allFields = this.fields;
                int fieldCount = allFields.length;
                for(int fieldIndex = 0; fieldIndex < fieldCount; ++fieldIndex) {
                    GuiTextField field = allFields[fieldIndex];
                    // Keystrokes go to every box, and each box decides for itself whether it has
                    // focus.
                    field.func_146201_a(typedChar, keyCode);
                }
            }
        }

        // handles editor button clicks
        protected void func_146284_a(GuiButton button) {
            if (button.field_146127_k == 1) {
                this.setOverrideEnabled(true);
            } else if (button.field_146127_k == 5) {
                this.setOverrideEnabled(false);
            } else if (button.field_146127_k == 2) {
                saveSettings();
            } else if (button.field_146127_k == 3) {
                Minecraft.func_71410_x().func_147108_a(this.parent);
            } else if (button.field_146127_k == 6) {
                Minecraft.func_71410_x().func_147108_a(new DimFogWeatherGui(this.dimensionId, this.dimensionName, this));
            } else if (button.field_146127_k == 7) {
                Minecraft.func_71410_x().func_147108_a(new DimFogPressureGui(this.dimensionId, this.dimensionName, this));
            } else if (button.field_146127_k == 8) {
                this.cloudsDisabled = !this.cloudsDisabled;
                String category = getPrimaryDimensionConfigCategory(this.dimensionId, this.dimensionName);
                // Toggles are written to the config file right away, so they persist even if the
                // user later cancels.
                DimensionalFogMod.config.get(category, "cloudsDisabled", true).set(this.cloudsDisabled);
                DimensionalFogMod.config.save();
                applyServerDimensionSettings(this.dimensionId, null);
                button.field_146126_j = this.cloudsDisabled ? "Clouds: OFF" : "Clouds: ON";
            } else if (button.field_146127_k == 9) {
                // The fog mode cycles 0, 1, 2 and then back to 0. Stored values outside that range
                // come back into it after one click.
                this.fogMode = (this.fogMode + 1) % 3;
                String category = getPrimaryDimensionConfigCategory(this.dimensionId, this.dimensionName);
                DimensionalFogMod.config.get(category, "fogMode", 2).set(this.fogMode);
                DimensionalFogMod.config.save();
                applyServerDimensionSettings(this.dimensionId, null);
                button.field_146126_j = "Fog: " + getFogModeName(this.fogMode);
            } else if (button.field_146127_k == 4) {
                float[] nativeColor = DimensionalFogMod.nativeFogColors.get(this.dimensionId);
                // Native colors are known only for dimensions that have already been recorded, so
                // sampling fails with a message until the dimension is visited.
                if (nativeColor == null) {
                    this.errorMessage = "Visit this dimension to sample its fog color.";
                    return;
                }

                // converts the 0-1 native channels into the 0-255 range of the boxes
                for(int channel = 0; channel < 3; ++channel) {
                    // Each channel is clamped to the 0 to 1 range before scaling, so a value of
                    // 0.5 becomes round(127.5) = 128, shown as "128.0". Out-of-range native values
                    // become 0 or 255.
                    double color = Math.round(Math.max(0.0F, Math.min(1.0F, nativeColor[channel])) * 255.0F);
                    this.fields[channel].func_146180_a(Double.toString(color));
                }

                this.errorMessage = "Sampled this dimension's native fog color.";
            }

        }

        // changes whether this dimension uses custom fog
        private void setOverrideEnabled(boolean enabled) {
            // Only the override flag is saved here. The color and cloud boxes are written only
            // through the save button.
            this.enabled = enabled;
            String category = getPrimaryDimensionConfigCategory(this.dimensionId, this.dimensionName);
            // The current value is passed as the default, so a missing key is created and then set
            // to that same value before saving.
            DimensionalFogMod.config.get(category, "enabled", enabled).set(enabled);
            DimensionalFogMod.config.save();
            // A synced copy of this dimension's section would hide what the editor wrote, so it is
            // dropped here and after every other write of this screen.
            applyServerDimensionSettings(this.dimensionId, null);
        }

        private void saveSettings() {
            try {
                double red = parseColor(0, "Red");
                double green = parseColor(1, "Green");
                double blue = parseColor(2, "Blue");
                double density = parseNonNegative(3, "Density");
                double cloudSpeed = parseNonNegative(4, "Cloud speed");
                double cloudLayersValue = parseNonNegative(5, "Cloud layers");
                // Rounded here but checked against the raw value below, so 2.5 fails the
                // whole-number test instead of being saved as 3.
                final int cloudLayers = (int) Math.round(cloudLayersValue);
                double cloudLayerSpacing = parseNonNegative(6, "Layer spacing");
                // Field 10 is read out of order: thickness was added after the heat fields took
                // slots 7 to 9, so field indices do not follow display order.
                double cloudThicknessValue = parseNonNegative(10, "Cloud thickness");
                final int cloudThickness = (int) Math.round(cloudThicknessValue);
                double heatDistortionStrength =
                        parseNonNegative(7, "Heat Effects");
                double heatDistortionBlurStrength =
                        parseNonNegative(8, "Heat blur");
                double heatDistortionBlurStart =
                        parseNonNegative(9, "Blur start distance");
                // Only upper bounds are checked from here on; parseNonNegative has already
                // rejected negatives, NaN and infinities.
                if (cloudSpeed > 10.0D) {
                    throw new IllegalArgumentException(
                            "Cloud speed must be from 0 to 10.");
                }
                // Comparing the double to its rounded int rejects fractions such as 3.2; the < 0
                // test is redundant after parseNonNegative but keeps the stated range explicit.
                if (cloudLayersValue != cloudLayers
                        || cloudLayers < 0
                        || cloudLayers > 8) {
                    throw new IllegalArgumentException(
                            "Cloud layers must be a whole number from 0 to 8.");
                }
                if (cloudLayerSpacing > 4.0D) {
                    throw new IllegalArgumentException(
                            "Layer spacing must be from 0 to 4.");
                }
                // Thickness must be at least 1, unlike layers, which may be 0; a typed 0 fails
                // here even though parseNonNegative accepted it.
                if (cloudThicknessValue != cloudThickness
                        || cloudThickness < 1
                        || cloudThickness > 32) {
                    throw new IllegalArgumentException(
                            "Cloud thickness must be a whole number from 1 to 32.");
                }
                if (heatDistortionStrength > 1.0D) {
                    throw new IllegalArgumentException(
                            "Heat Effects strength must be from 0 to 1.");
                }
                if (heatDistortionBlurStrength > 1.0D) {
                    throw new IllegalArgumentException(
                            "Heat blur strength must be from 0 to 1.");
                }
                // The upper bound is tested first, so 600 gets the full range message and only
                // values under 16 get the "at least 16" message.
                if (heatDistortionBlurStart > 512.0D) {
                    throw new IllegalArgumentException(
                            "Blur start distance must be from 16 to 512 blocks.");
                }
                if (heatDistortionBlurStart < 16.0D) {
                    throw new IllegalArgumentException(
                            "Blur start distance must be at least 16 blocks.");
                }
                // The category comes from the shared primary-category lookup, so this screen, the
                // pressure screen and the weather screen all write into one config section per
                // dimension.
                String category = getPrimaryDimensionConfigCategory(dimensionId, dimensionName);
                config.addCustomCategoryComment(category, "Fog override for "
                        + dimensionName + ". RGB values range from 0 to 255. "
                        + "Cloud speed 1 is normal; 0 stops clouds. "
                        + "Cloud thickness is independent of layer count and spacing.");
                // Each get passes the new value as its default and then sets it, so a missing key
                // is created and an existing one overwritten, with the same end result either way.
                config.get(category, "enabled", enabled).set(enabled);
                // Marks that the colour was chosen by the user; it is always true after a save
                // from this screen.
                config.get(category, "colorCustomized", false).set(true);
                config.get(category, "red", red).set(red);
                config.get(category, "green", green).set(green);
                config.get(category, "blue", blue).set(blue);
                config.get(category, "density", density).set(density);
                config.get(category, "cloudSpeed", cloudSpeed).set(cloudSpeed);
                config.get(category, "cloudLayers", cloudLayers).set(cloudLayers);
                config.get(category, "cloudThickness", cloudThickness).set(cloudThickness);
                config.get(category, "cloudsDisabled", cloudsDisabled).set(cloudsDisabled);
                // The default 2 only applies when the key is absent; set then overwrites it with
                // the current fogMode.
                config.get(category, "fogMode", 2).set(fogMode);
                config.get(category, "cloudLayerSpacing", cloudLayerSpacing).set(cloudLayerSpacing);
                config.get(category, "heatDistortionStrength",
                                heatDistortionStrength).set(heatDistortionStrength);
                config.get(category, "heatDistortionBlurStrength",
                                heatDistortionBlurStrength).set(heatDistortionBlurStrength);
                config.get(category, "heatDistortionBlurStart",
                                heatDistortionBlurStart).set(heatDistortionBlurStart);
                // Nothing is written to disk until every field has passed validation, so a bad
                // entry leaves the saved config untouched.
                config.save();
                applyServerDimensionSettings(dimensionId, null);
                // The screen closes only after a successful save; on failure control jumps to the
                // catch and the screen stays open with the message.
                Minecraft.func_71410_x().func_147108_a(parent);
            } catch (IllegalArgumentException exception) {
                // Every validation failure, including unparsable numbers from parseNonNegative,
                // arrives here as an IllegalArgumentException carrying a user-facing message.
                errorMessage = exception.getMessage();
            }
        }

        /**
         * Colour channels are stored as doubles, so 127.5 passes; only the 0 to 255 range is
         * enforced.
         */
        private double parseColor(int fieldIndex, String label) {
            double value = parseNonNegative(fieldIndex, label);
            if (value > 255.0D) {
                throw new IllegalArgumentException(label + " must be from 0 to 255.");
            }
            return value;
        }

        /**
         * Converts parse failures into IllegalArgumentException so saveSettings needs a single
         * catch; values such as "Infinity" and "NaN" parse as doubles and are rejected explicitly.
         */
        private double parseNonNegative(int fieldIndex, String label) {
            double value;
            try {
                value = Double.parseDouble(fields[fieldIndex].func_146179_b());
            } catch (NumberFormatException exception) {
                throw new IllegalArgumentException(label + " must be a number.");
            }
            if (Double.isNaN(value) || Double.isInfinite(value) || value < 0.0D) {
                throw new IllegalArgumentException(label
                        + " must be a non-negative number.");
            }
            return value;
        }

        /**
         * Edits the pressure and oxygen keys of the same dimension config category, then applies
         * them locally and sends them to the server.
         */
        public static class DimFogPressureGui extends GuiScreen {
            private final int dimensionId;

            private final String dimensionName;

            private final GuiScreen parent;

            private GuiTextField damageField;

            private boolean overridePressure;

            private boolean instantKill;

            private boolean oxygenEffectsEnabled;

            private String errorMessage = "";

            public DimFogPressureGui(int dimensionId, String dimensionName,
                                     GuiScreen parent) {
                this.dimensionId = dimensionId;
                this.dimensionName = dimensionName;
                this.parent = parent;
            }

            @Override
            public void func_73866_w_() {
                super.func_73866_w_();
                overridePressure = getDimensionBoolean(dimensionId, dimensionName,
                        "pressureOverride", false);
                instantKill = getDimensionBoolean(dimensionId, dimensionName,
                        "pressureInstantKill", false);
                oxygenEffectsEnabled = getDimensionBoolean(dimensionId, dimensionName,
                        "oxygenEffectsEnabled", false);
                damageField = new GuiTextField(0, field_146289_q,
                        field_146294_l / 2 - 35, 184, 70, 18);
                // Two characters is enough for the 0 to 20 range; the upper bound is still checked
                // on save, because "99" fits.
                damageField.func_146203_f(2);
                damageField.func_146180_a(Integer.toString(getDimensionInt(dimensionId,
                        dimensionName, "pressureDamageHalfHearts", 0)));
                // Cleared first because the init method runs again on resize, which would
                // otherwise duplicate the buttons.
                field_146292_n.clear();
                field_146292_n.add(new GuiButton(10, field_146294_l / 2 - 110, 70, 220, 20,
                        overrideLabel()));
                field_146292_n.add(new GuiButton(11, field_146294_l / 2 - 110, 100, 220, 20,
                        instantKillLabel()));
                field_146292_n.add(new GuiButton(12, field_146294_l / 2 - 110, 130, 220, 20,
                        oxygenEffectsLabel()));
                float scale = getResponsiveGuiScale(field_146294_l, field_146295_m, 360.0F, 240.0F);
                // The Y position is converted into the scaled layout space, so the buttons sit
                // near the real bottom edge after scaling.
                int buttonY = toResponsiveGuiLayoutY(field_146295_m - 24, field_146295_m, scale);
                field_146292_n.add(new GuiButton(20, field_146294_l / 2 - 105, buttonY, 95, 20, "Save"));
                field_146292_n.add(new GuiButton(21, field_146294_l / 2 + 10, buttonY, 95, 20, "Back"));
                updatePressureControls();
            }

            private String overrideLabel() {
                return "Pressure Override: " + (overridePressure ? "ON" : "OFF");
            }

            private String instantKillLabel() {
                return "Instant kill: " + (instantKill ? "ON" : "OFF");
            }

            private String oxygenEffectsLabel() {
                return "Oxygen deprivation effects: "
                        + (oxygenEffectsEnabled ? "ON" : "OFF");
            }

            /**
             * Relies on button order from init: index 1 is the instant-kill button and index 2 the
             * oxygen button; adding buttons before them would break this.
             */
            private void updatePressureControls() {
                field_146292_n.get(1).field_146124_l = overridePressure;
                field_146292_n.get(2).field_146126_j =
                        oxygenEffectsLabel();
                // Damage only matters when the override is on and instant kill is off, so the
                // field is editable only then.
                damageField.func_146184_c(overridePressure && !instantKill);
            }

            @Override
            public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
                func_146276_q_();
                float scale = getResponsiveGuiScale(field_146294_l, field_146295_m, 360.0F, 240.0F);
                // Scale the layout around the screen centre.
                GlStateManager.func_179094_E();
                // Translating by half of (1 - scale) of the screen size before scaling keeps the
                // centre fixed; for example width 400 at scale 0.8 shifts by 40 pixels.
                GlStateManager.func_179109_b(
                        field_146294_l * (1.0F - scale) / 2.0F,
                        field_146295_m * (1.0F - scale) / 2.0F,
                        0.0F);
                GlStateManager.func_179152_a(scale, scale, 1.0F);
                func_73732_a(field_146289_q, "Atmosphere Survival",
                        field_146294_l / 2, 8, 0xFFFFFF);
                func_73732_a(field_146289_q, dimensionName + " [ID "
                        + dimensionId + "]", field_146294_l / 2, 25, 0xAAAAAA);
                func_73732_a(field_146289_q,
                        "Overrides native pressure damage for this dimension.",
                        field_146294_l / 2, 46, 0xFFFFFF);
                func_73732_a(field_146289_q,
                        "A complete approved four-piece suit protects the player.",
                        field_146294_l / 2, 158, 0xAAAAAA);
                func_73731_b(field_146289_q,
                        "Damage per pressure event (half-hearts, 0-20)",
                        field_146294_l / 2 - 145, 169, 0xFFFFFF);
                func_73732_a(field_146289_q,
                        "Oxygen effects: warning 0-5s, critical 5-10s, blackout after 10s.",
                        field_146294_l / 2, 211, 0xAAAAAA);
                damageField.func_146194_f();
                if (!errorMessage.isEmpty()) {
                    func_73732_a(field_146289_q, errorMessage, field_146294_l / 2,
                            toResponsiveGuiLayoutY(field_146295_m - 42, field_146295_m, scale), 0xFF5555);
                }
                // Mouse coordinates go through the inverse transform so button hover tests match
                // the scaled drawing.
                super.func_73863_a(toResponsiveGuiMouseX(mouseX, field_146294_l, scale),
                        toResponsiveGuiMouseY(mouseY, field_146295_m, scale), partialTicks);
                // Pops the matrix pushed above; every exit path must reach this to keep the GL
                // matrix stack balanced.
                GlStateManager.func_179121_F();
            }

            @Override
            protected void func_73864_a(int mouseX, int mouseY, int mouseButton)
                    throws IOException {
                float scale = getResponsiveGuiScale(field_146294_l, field_146295_m, 360.0F, 240.0F);
                // Clicks are mapped into layout space the same way as in drawing, otherwise hits
                // would miss scaled buttons.
                int guiMouseX = toResponsiveGuiMouseX(mouseX, field_146294_l, scale);
                int guiMouseY = toResponsiveGuiMouseY(mouseY, field_146295_m, scale);
                super.func_73864_a(guiMouseX, guiMouseY, mouseButton);
                damageField.func_146192_a(guiMouseX, guiMouseY, mouseButton);
            }

            @Override
            protected void func_73869_a(char typedChar, int keyCode) throws IOException {
                // Key code 1 is Escape; it returns to the parent screen without saving.
                if (keyCode == 1) {
                    Minecraft.func_71410_x().func_147108_a(parent);
                    return;
                }
                super.func_73869_a(typedChar, keyCode);
                damageField.func_146201_a(typedChar, keyCode);
            }

            protected void func_146284_a(GuiButton button) {
                if (button.field_146127_k == 10) {
                    overridePressure = !overridePressure;
                    button.field_146126_j = overrideLabel();
                    updatePressureControls();
                } else if (button.field_146127_k == 11) {
                    instantKill = !instantKill;
                    button.field_146126_j = instantKillLabel();
                    updatePressureControls();
                } else if (button.field_146127_k == 12) {
                    oxygenEffectsEnabled = !oxygenEffectsEnabled;
                    // Unlike the other toggles this changes no control state, so
                    // updatePressureControls is not needed.
                    button.field_146126_j = oxygenEffectsLabel();
                } else if (button.field_146127_k == 20) {
                    savePressureSettings();
                } else if (button.field_146127_k == 21) {
                    Minecraft.func_71410_x().func_147108_a(parent);
                }
            }

            private void savePressureSettings() {
                try {
                    // A NumberFormatException from here is caught separately below; it must stay
                    // ahead of the IllegalArgumentException catch because it is a subclass.
                    int damage = Integer.parseInt(damageField.func_146179_b());
                    if (damage < 0 || damage > 20) {
                        throw new IllegalArgumentException(
                                "Damage must be from 0 to 20 half-hearts.");
                    }
                    String category = getPrimaryDimensionConfigCategory(dimensionId,
                            dimensionName);
                    config.get(category, "pressureOverride", false)
                            .set(overridePressure);
                    config.get(category, "pressureInstantKill", false)
                            .set(instantKill);
                    config.get(category, "pressureDamageHalfHearts", 0)
                            .set(damage);
                    config.get(category, "oxygenEffectsEnabled", false)
                            .set(oxygenEffectsEnabled);
                    // Saved to disk first, then applied on the client, then sent to the server;
                    // the screen closes only once all three are done.
                    config.save();
                    proxy.receivePressureSettings(dimensionId, dimensionName,
                            overridePressure, instantKill, damage,
                            oxygenEffectsEnabled);
                    NETWORK.sendToServer(new PressureSettingsMessage(dimensionId,
                            dimensionName, overridePressure, instantKill, damage,
                            oxygenEffectsEnabled));
                    Minecraft.func_71410_x().func_147108_a(parent);
                } catch (NumberFormatException exception) {
                    errorMessage = "Damage must be a whole number.";
                } catch (IllegalArgumentException exception) {
                    errorMessage = exception.getMessage();
                }
            }
        }

        /**
         * Older four-mode weather editor that writes only mode, interval and acid damage; every
         * other weather parameter is sent as a fixed placeholder.
         */
        public static class LegacyDimFogWeatherGui extends GuiScreen {
            /**
             * IDs map to modes by subtracting 10, so these IDs must stay consecutive from 10 and
             * match MODE_NAMES order.
             */
            private static final int[] MODE_BUTTON_IDS = { 10, 11, 12, 13 };

            private static final String[] MODE_NAMES = {
                    "Off", "Lightning", "Acid rain", "Storm"
            };

            private final int dimensionId;

            private final String dimensionName;

            private final GuiScreen parent;

            private GuiTextField intervalField;

            private GuiTextField damageField;

            private int mode;

            private String errorMessage = "";

            public LegacyDimFogWeatherGui(int dimensionId, String dimensionName,
                                          GuiScreen parent) {
                this.dimensionId = dimensionId;
                this.dimensionName = dimensionName;
                this.parent = parent;
            }

            @Override
            public void func_73866_w_() {
                super.func_73866_w_();
                mode = getDimensionInt(dimensionId, dimensionName, "weatherMode", 0);
                intervalField = new GuiTextField(0, field_146289_q,
                        field_146294_l / 2 - 35, 112, 70, 18);
                // Five characters allow up to 99999; the 3600-second limit is enforced on save.
                intervalField.func_146203_f(5);
                intervalField.func_146180_a(Integer.toString(getDimensionInt(dimensionId,
                        dimensionName, "weatherIntervalSeconds", 0)));
                damageField = new GuiTextField(1, field_146289_q,
                        field_146294_l / 2 - 35, 155, 70, 18);
                damageField.func_146203_f(2);
                damageField.func_146180_a(Integer.toString(getDimensionInt(dimensionId,
                        dimensionName, "acidDamageHalfHearts", 0)));
                field_146292_n.clear();
                int startX = field_146294_l / 2 - 152;
                for (int index = 0; index < MODE_NAMES.length; index++) {
                    field_146292_n.add(new GuiButton(MODE_BUTTON_IDS[index],
                            startX + index * 77, 68, 74, 20, modeLabel(index)));
                }
                // Scale and layout values here must match the ones used in draw and click
                // handling, or positions and hit tests will disagree.
                float scale = getResponsiveGuiScale(field_146294_l, field_146295_m, 390.0F, 390.0F);
                int buttonY = toResponsiveGuiLayoutY(field_146295_m - 24, field_146295_m, scale);
                field_146292_n.add(new GuiButton(20, field_146294_l / 2 - 105, buttonY, 95, 20, "Save"));
                field_146292_n.add(new GuiButton(21, field_146294_l / 2 + 10, buttonY, 95, 20, "Back"));
            }

            private String modeLabel(int index) {
                // The "> " prefix marks the selected mode; labels are rebuilt on every mode
                // change.
                return (mode == index ? "> " : "") + MODE_NAMES[index];
            }

            @Override
            public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
                func_146276_q_();
                float scale = getResponsiveGuiScale(field_146294_l, field_146295_m, 390.0F, 390.0F);
                // Scale the layout around the screen centre.
                GlStateManager.func_179094_E();
                GlStateManager.func_179109_b(
                        field_146294_l * (1.0F - scale) / 2.0F,
                        field_146295_m * (1.0F - scale) / 2.0F,
                        0.0F);
                GlStateManager.func_179152_a(scale, scale, 1.0F);
                func_73732_a(field_146289_q, "Planet Weather",
                        field_146294_l / 2, 8, 0xFFFFFF);
                func_73732_a(field_146289_q, dimensionName + " [ID "
                        + dimensionId + "]", field_146294_l / 2, 26, 0xAAAAAA);
                func_73732_a(field_146289_q, "Select weather",
                        field_146294_l / 2, 53, 0xFFFFFF);
                func_73732_a(field_146289_q,
                        "Interval between events (seconds, 0-3600)",
                        field_146294_l / 2, 96, 0xFFFFFF);
                func_73732_a(field_146289_q, "Acid damage (half-hearts, 0-20)",
                        field_146294_l / 2, 139, 0xFFFFFF);
                func_73732_a(field_146289_q,
                        "Acid rain is tinted to the planet's cloud color.",
                        field_146294_l / 2, 178, 0xAAAAAA);
                intervalField.func_146194_f();
                damageField.func_146194_f();
                if (!errorMessage.isEmpty()) {
                    func_73732_a(field_146289_q, errorMessage, field_146294_l / 2,
                            toResponsiveGuiLayoutY(field_146295_m - 43, field_146295_m, scale), 0xFF5555);
                }
                super.func_73863_a(toResponsiveGuiMouseX(mouseX, field_146294_l, scale),
                        toResponsiveGuiMouseY(mouseY, field_146295_m, scale), partialTicks);
                GlStateManager.func_179121_F();
            }

            @Override
            protected void func_73864_a(int mouseX, int mouseY, int mouseButton)
                    throws IOException {
                float scale = getResponsiveGuiScale(field_146294_l, field_146295_m, 390.0F, 390.0F);
                int guiMouseX = toResponsiveGuiMouseX(mouseX, field_146294_l, scale);
                int guiMouseY = toResponsiveGuiMouseY(mouseY, field_146295_m, scale);
                super.func_73864_a(guiMouseX, guiMouseY, mouseButton);
                intervalField.func_146192_a(guiMouseX, guiMouseY, mouseButton);
                damageField.func_146192_a(guiMouseX, guiMouseY, mouseButton);
            }

            @Override
            protected void func_73869_a(char typedChar, int keyCode) throws IOException {
                if (keyCode == 1) {
                    Minecraft.func_71410_x().func_147108_a(parent);
                    return;
                }
                super.func_73869_a(typedChar, keyCode);
                intervalField.func_146201_a(typedChar, keyCode);
                damageField.func_146201_a(typedChar, keyCode);
            }

            protected void func_146284_a(GuiButton button) {
                // Assumes the mode buttons occupy indices 0 to 3 of the list, which holds because
                // init adds them before Save and Back.
                if (button.field_146127_k >= 10 && button.field_146127_k <= 13) {
                    mode = button.field_146127_k - 10;
                    // Mode buttons are the first entries of the button list.
                    for (int index = 0; index < MODE_NAMES.length; index++) {
                        field_146292_n.get(index).field_146126_j = modeLabel(index);
                    }
                } else if (button.field_146127_k == 20) {
                    saveWeatherSettings();
                } else if (button.field_146127_k == 21) {
                    Minecraft.func_71410_x().func_147108_a(parent);
                }
            }

            private void saveWeatherSettings() {
                try {
                    // Both fields are parsed before range checks, so a non-numeric interval is
                    // reported before any damage problem.
                    int interval = parseInteger(intervalField.func_146179_b(), "Interval");
                    int damage = parseInteger(damageField.func_146179_b(), "Acid damage");
                    if (interval < 0 || interval > 3600) {
                        throw new IllegalArgumentException(
                                "Interval must be from 0 to 3600 seconds.");
                    }
                    if (damage < 0 || damage > 20) {
                        throw new IllegalArgumentException(
                                "Damage must be from 0 to 20 half-hearts.");
                    }
                    String category = getPrimaryDimensionConfigCategory(dimensionId,
                            dimensionName);
                    config.get(category, "weatherMode", 0).set(mode);
                    config.get(category, "weatherIntervalSeconds", 0).set(interval);
                    config.get(category, "acidDamageHalfHearts", 0).set(damage);
                    config.save();
                    // The rain direction is read back from config rather than edited here, so an
                    // existing setting is passed through unchanged.
                    proxy.receiveWeatherSettings(dimensionId, mode, 0, 0, 0,
                            0xFFFFFF, 0, 0xFFFFFF, interval, 30, damage, 0, 0, 1,
                            getDimensionInt(dimensionId, dimensionName, "rainDirection", 0));
                    // The same argument list goes to the server so both sides apply identical
                    // settings; the two calls must be kept in step.
                    NETWORK.sendToServer(new WeatherSettingsMessage(dimensionId,
                            dimensionName, mode, 0, 0, 0, 0xFFFFFF, 0, 0xFFFFFF,
                            interval, 30, damage, 0, 0, 1,
                            getDimensionInt(dimensionId, dimensionName, "rainDirection", 0)));
                    Minecraft.func_71410_x().func_147108_a(parent);
                } catch (IllegalArgumentException exception) {
                    errorMessage = exception.getMessage();
                }
            }

            /**
             * Wraps the parse failure so saveWeatherSettings can report any input error through
             * one catch with a labelled message.
             */
            private int parseInteger(String value, String label) {
                try {
                    return Integer.parseInt(value);
                } catch (NumberFormatException exception) {
                    throw new IllegalArgumentException(label + " must be a whole number.");
                }
            }
        }
    }

    public static class DimFogWeatherGui extends GuiScreen {
        /**
         * Mode, constant-type and rain-type button IDs are separate ranges so a single click
         * handler can tell the groups apart by ID.
         */
        private static final int[] MODE_BUTTON_IDS = { 10, 11, 12 };

        private static final String[] MODE_NAMES = {
                "Off", "Constant", "Randomized"
        };

        private static final int[] CONSTANT_BUTTON_IDS = { 14, 15, 16 };

        private static final String[] CONSTANT_NAMES = {
                "Rain", "Lightning", "Thunderstorm"
        };

        private static final int[] RAIN_TYPE_BUTTON_IDS = { 17, 18 };

        private static final String[] RAIN_TYPE_NAMES = {
                "Normal rain", "Acid rain"
        };

        private static final int[] NORMAL_RAIN_STYLE_BUTTON_IDS = { 26, 27 };

        private static final int[] ACID_RAIN_STYLE_BUTTON_IDS = { 28, 29 };

        private static final String[] RAIN_STYLE_NAMES = {
                "Minecraft-like", "Varied"
        };

        private static final int[] NORMAL_RAIN_COLOR_BUTTON_IDS = { 22, 23 };

        private static final int[] ACID_RAIN_COLOR_BUTTON_IDS = {24, 25};

        private static final String[] RAIN_COLOR_NAMES = {"Cloud color", "Custom color"};

        private static final int[] RAIN_DIRECTION_BUTTON_IDS = {30, 31, 32, 33};

        private static final String[] RAIN_DIRECTION_NAMES = {"Vertical", "45 deg", "90 deg", "Upward"};

        private final int dimensionId;

        private final String dimensionName;

        private final GuiScreen parent;

        private GuiTextField intervalField;

        private GuiTextField lightningIntervalField;

        private GuiTextField damageField;

        private GuiTextField rainThicknessField;

        private GuiTextField normalRainColorField;

        private GuiTextField acidRainColorField;

        private int mode;

        private int constantWeather;

        private int rainType;

        private int normalRainColorMode;

        private int customNormalRainColor;

        private int normalRainStyle;

        private int acidRainColorMode;

        private int customAcidRainColor;

        private int acidRainStyle;

        private int rainThickness;

        private int rainDirection;

        private boolean defaultRainDisabled;

        private int page;

        /**
         * Not read or written by the code here.
         */
        private boolean settingsLoaded;

        private String errorMessage = "";

        public DimFogWeatherGui(int dimensionId, String dimensionName, GuiScreen parent) {
            this.dimensionId = dimensionId;
            this.dimensionName = dimensionName;
            this.parent = parent;
        }

        /**
         * Reads every stored setting for this dimension, falling back to the defaults given here,
         * then sets up the text fields and the button list.
         */
        @Override
        public void func_73866_w_() { // initGui
            super.func_73866_w_();
            mode = getDimensionInt(this.dimensionId, this.dimensionName, "weatherMode", 0);
            constantWeather = getDimensionInt(this.dimensionId, this.dimensionName, "constantWeather", 0);
            rainType = getDimensionInt(this.dimensionId, this.dimensionName, "rainType", 0);
            normalRainColorMode = getDimensionInt(this.dimensionId, this.dimensionName, "normalRainColorMode", 0);
            // Masked to the low 24 bits so the hex field always shows exactly six digits, e.g.
            // 0xFF123456 becomes 123456.
            customNormalRainColor = getDimensionInt(this.dimensionId, this.dimensionName, "customNormalRainColor", 0xFFFFFF) & 0xFFFFFF;
            normalRainStyle = getDimensionInt(this.dimensionId, this.dimensionName, "normalRainStyle", 0);
            acidRainColorMode = getDimensionInt(this.dimensionId, this.dimensionName, "acidRainColorMode", 0);
            customAcidRainColor = getDimensionInt(this.dimensionId, this.dimensionName, "customAcidRainColor", 0xFFFFFF) & 0xFFFFFF;
            // Acid rain defaults to style index 1 (Varied), unlike normal rain, which defaults to
            // 0.
            acidRainStyle = getDimensionInt(this.dimensionId, this.dimensionName, "acidRainStyle", 1);
            rainThickness = getDimensionInt(this.dimensionId, this.dimensionName, "rainThickness", 0);
            rainDirection = getDimensionInt(this.dimensionId, this.dimensionName, "rainDirection", 0);
            defaultRainDisabled = getDimensionBoolean(this.dimensionId, this.dimensionName, "defaultRainDisabled", false);
            intervalField = new GuiTextField(0, this.field_146289_q, this.field_146294_l / 2 - 35, 264, 70, 18);
            // Five characters fit any value in the 0-5 range with room for extra typing;
            // validation of the range happens elsewhere.
            intervalField.func_146203_f(5);
            intervalField.func_146180_a(Integer.toString(getDimensionInt(this.dimensionId, this.dimensionName, "weatherIntervalSeconds", 0)));
            lightningIntervalField = new GuiTextField(1, this.field_146289_q, this.field_146294_l / 2 - 35, 309, 70, 18);
            lightningIntervalField.func_146203_f(5);
            lightningIntervalField.func_146180_a(Integer.toString(getDimensionInt(this.dimensionId, this.dimensionName, "lightningIntervalSeconds", 0)));
            damageField = new GuiTextField(2, this.field_146289_q, this.field_146294_l / 2 - 35, 354, 70, 18);
            damageField.func_146203_f(2);
            damageField.func_146180_a(Integer.toString(getDimensionInt(this.dimensionId, this.dimensionName, "acidDamageHalfHearts", 0)));
            rainThicknessField = new GuiTextField(5, this.field_146289_q, this.field_146294_l / 2 - 35, 137, 70, 18);
            rainThicknessField.func_146203_f(2);
            rainThicknessField.func_146180_a(Integer.toString(rainThickness));
            normalRainColorField = new GuiTextField(3, this.field_146289_q, this.field_146294_l / 2 - 45, 238, 90, 18);
            // Seven characters allow six hex digits plus one leading character such as '#'.
            normalRainColorField.func_146203_f(7);
            normalRainColorField.func_146180_a(String.format(Locale.ROOT, "%06X", customNormalRainColor));
            acidRainColorField = new GuiTextField(4, this.field_146289_q, this.field_146294_l / 2 - 45, 346, 90, 18);
            acidRainColorField.func_146203_f(7);
            acidRainColorField.func_146180_a(String.format(Locale.ROOT, "%06X", customAcidRainColor));
            // Everything built above is replaced: buildPageButtons clears the list again and
            // rebuilds only the current page, so these positions never reach the screen and only
            // the text fields set up above are kept.
            this.field_146292_n.clear(); // buttonList
            int startX = this.field_146294_l / 2 - 145;
            for (int index = 0; index < MODE_NAMES.length; ++index)
                this.field_146292_n.add(new GuiButton(MODE_BUTTON_IDS[index], startX + index * 98, 64, 94, 20, modeLabel(index)));
            for (int index = 0; index < CONSTANT_NAMES.length; ++index)
                this.field_146292_n.add(new GuiButton(CONSTANT_BUTTON_IDS[index], startX + index * 98, 104, 94, 20, constantLabel(index)));
            this.field_146292_n.add(new GuiButton(RAIN_TYPE_BUTTON_IDS[0], this.field_146294_l / 2 - 112, 144, 108, 20, rainTypeLabel(0)));
            this.field_146292_n.add(new GuiButton(RAIN_TYPE_BUTTON_IDS[1], this.field_146294_l / 2 + 4, 144, 108, 20, rainTypeLabel(1)));
            this.field_146292_n.add(new GuiButton(NORMAL_RAIN_STYLE_BUTTON_IDS[0], this.field_146294_l / 2 - 112, this.field_146295_m - 164, 108, 18, rainStyleLabel(normalRainStyle, 0)));
            this.field_146292_n.add(new GuiButton(NORMAL_RAIN_STYLE_BUTTON_IDS[1], this.field_146294_l / 2 + 4, this.field_146295_m - 164, 108, 18, rainStyleLabel(normalRainStyle, 1)));
            this.field_146292_n.add(new GuiButton(ACID_RAIN_STYLE_BUTTON_IDS[0], this.field_146294_l / 2 - 112, this.field_146295_m - 94, 108, 18, rainStyleLabel(acidRainStyle, 0)));
            this.field_146292_n.add(new GuiButton(ACID_RAIN_STYLE_BUTTON_IDS[1], this.field_146294_l / 2 + 4, this.field_146295_m - 94, 108, 18, rainStyleLabel(acidRainStyle, 1)));
            this.field_146292_n.add(new GuiButton(NORMAL_RAIN_COLOR_BUTTON_IDS[0], this.field_146294_l / 2 - 112, this.field_146295_m - 144, 108, 18, rainColorLabel(normalRainColorMode, 0)));
            this.field_146292_n.add(new GuiButton(NORMAL_RAIN_COLOR_BUTTON_IDS[1], this.field_146294_l / 2 + 4, this.field_146295_m - 144, 108, 18, rainColorLabel(normalRainColorMode, 1)));
            this.field_146292_n.add(new GuiButton(ACID_RAIN_COLOR_BUTTON_IDS[0], this.field_146294_l / 2 - 112, this.field_146295_m - 74, 108, 18, rainColorLabel(acidRainColorMode, 0)));
            this.field_146292_n.add(new GuiButton(ACID_RAIN_COLOR_BUTTON_IDS[1], this.field_146294_l / 2 + 4, this.field_146295_m - 74, 108, 18, rainColorLabel(acidRainColorMode, 1)));
            int directionStartX = this.field_146294_l / 2 - 145;
            for (int i = 0; i < RAIN_DIRECTION_BUTTON_IDS.length; ++i)
                this.field_146292_n.add(new GuiButton(RAIN_DIRECTION_BUTTON_IDS[i], directionStartX + i * 98, 171, 94, 18, rainDirectionLabel(i)));
            updateWeatherOptionButtons();
            this.field_146292_n.add(new GuiButton(20, this.field_146294_l / 2 - 115, this.field_146295_m - 24, 100, 20, "Save"));
            this.field_146292_n.add(new GuiButton(21, this.field_146294_l / 2 + 15, this.field_146295_m - 24, 100, 20, "Back"));
            buildPageButtons();
        }

        /**
         * The selected choice is marked with a leading "> "; the other label helpers follow the
         * same pattern.
         */
        private String modeLabel(int index) {
            return (mode == index ? "> " : "") + MODE_NAMES[index];
        }

        private String constantLabel(int index) {
            return (constantWeather == index ? "> " : "") + CONSTANT_NAMES[index];
        }

        private String rainTypeLabel(int index) {
            return (this.rainType == index ? "> " : "") + RAIN_TYPE_NAMES[index];
        }

        private String rainColorLabel(int selectedMode, int index) {
            return (selectedMode == index ? "> " : "") + RAIN_COLOR_NAMES[index];
        }

        private String rainStyleLabel(int selectedStyle, int index) {
            return (selectedStyle == index ? "> " : "") + RAIN_STYLE_NAMES[index];
        }

        private String rainDirectionLabel(int index) {
            return (this.rainDirection == index ? "> " : "") + RAIN_DIRECTION_NAMES[index];
        }

        private String defaultRainLabel() {
            return "Native rain: " + (this.defaultRainDisabled ? "OFF" : "ON");
        }

        /**
         * Rebuilds the button list for the current page from the current fields, so labels and
         * enabled state always match the stored selections; must run after every change of page or
         * selection.
         */
        private void buildPageButtons() {
            this.field_146292_n.clear();
            float scale = getResponsiveGuiScale(this.field_146294_l, this.field_146295_m, 390, 390);
            // The footer is placed in scaled coordinates so Save and Back stay on screen after the
            // matrix scale in the draw method; 24 pixels above the bottom edge before scaling.
            int footerY = toResponsiveGuiTopAnchoredY(this.field_146295_m - 24, scale);
            // Page tabs with ids 40 and 41 are shown on both pages.
            this.field_146292_n.add(new GuiButton(40, this.field_146294_l / 2 - 112, 43, 108, 20, (page == 0 ? "> " : "") + "Weather rules"));
            this.field_146292_n.add(new GuiButton(41, this.field_146294_l / 2 + 4, 43, 108, 20, (page == 1 ? "> " : "") + "Rain appearance"));
            if (page == 0) {
                int startX = this.field_146294_l / 2 - 145;
                for (int i = 0; i < MODE_BUTTON_IDS.length; ++i)
                    this.field_146292_n.add(new GuiButton(MODE_BUTTON_IDS[i], startX + i * 98, 84, 94, 20, modeLabel(i)));
                for (int i = 0; i < CONSTANT_BUTTON_IDS.length; ++i)
                    this.field_146292_n.add(new GuiButton(CONSTANT_BUTTON_IDS[i], startX + i * 98, 134, 94, 20, constantLabel(i)));
                this.field_146292_n.add(new GuiButton(RAIN_TYPE_BUTTON_IDS[0], this.field_146294_l / 2 - 112, 184, 108, 20, rainTypeLabel(0)));
                this.field_146292_n.add(new GuiButton(RAIN_TYPE_BUTTON_IDS[1], this.field_146294_l / 2 + 4, 184, 108, 20, rainTypeLabel(1)));
                // Id 19 toggles native rain and only exists on page 0.
                this.field_146292_n.add(new GuiButton(19, this.field_146294_l / 2 - 90, 211, 180, 20, defaultRainLabel()));
            } else {
                int directionX = this.field_146294_l / 2 - 145;
                for (int index = 0; index < RAIN_DIRECTION_BUTTON_IDS.length; ++index)
                    this.field_146292_n.add(new GuiButton(RAIN_DIRECTION_BUTTON_IDS[index], directionX + index * 73, 88, 68, 20, rainDirectionLabel(index)));
                for (int i = 0; i < NORMAL_RAIN_STYLE_BUTTON_IDS.length; ++i)
                    this.field_146292_n.add(new GuiButton(NORMAL_RAIN_STYLE_BUTTON_IDS[i], this.field_146294_l / 2 - 112 + i * 116, 183, 108, 18, rainStyleLabel(normalRainStyle, i)));
                for (int i = 0; i < NORMAL_RAIN_COLOR_BUTTON_IDS.length; ++i)
                    this.field_146292_n.add(new GuiButton(NORMAL_RAIN_COLOR_BUTTON_IDS[i], this.field_146294_l / 2 - 112 + i * 116, 207, 108, 18, rainColorLabel(normalRainColorMode, i)));
                for (int i = 0; i < ACID_RAIN_STYLE_BUTTON_IDS.length; ++i)
                    this.field_146292_n.add(new GuiButton(ACID_RAIN_STYLE_BUTTON_IDS[i], this.field_146294_l / 2 - 112 + i * 116, 291, 108, 18, rainStyleLabel(acidRainStyle, i)));
                for (int i = 0; i < ACID_RAIN_COLOR_BUTTON_IDS.length; ++i)
                    this.field_146292_n.add(new GuiButton(ACID_RAIN_COLOR_BUTTON_IDS[i], this.field_146294_l / 2 - 112 + i * 116, 315, 108, 18, rainColorLabel(acidRainColorMode, i)));
            }
            this.field_146292_n.add(new GuiButton(20, this.field_146294_l / 2 - 115, footerY, 100, 20, "Save"));
            this.field_146292_n.add(new GuiButton(21, this.field_146294_l / 2 + 15, footerY, 100, 20, "Back"));
            // Runs last because it only touches buttons already in the list; buttons of the hidden
            // page are absent and simply skipped.
            updateWeatherOptionButtons();
        }

        /**
         * Returns the first button with this id, or null when the current page does not show it;
         * callers must check for null.
         */
        private GuiButton findButton(int id) {
            for (GuiButton button : this.field_146292_n) {
                if (button.field_146127_k == id) {
                    return button;
                }
            }
            return null;
        }

        /**
         * ids and labels are paired by index, so labels must be at least as long as ids.
         */
        private void updateButtonLabels(int[] ids, String[] labels) {
            for (int i = 0; i < ids.length; ++i) {
                GuiButton button = findButton(ids[i]);
                if (button != null) {
                    button.field_146126_j = labels[i];
                }
            }
        }

        /**
         * Constant weather choices are only live in mode 1 (Constant). Rain options are live in
         * Randomized mode, or in Constant mode unless the constant weather is index 1 (Lightning),
         * which has no rain.
         */
        private void updateWeatherOptionButtons() {
            boolean constantEnabled = mode == WEATHER_MODE_CONSTANT;
            for (int id : CONSTANT_BUTTON_IDS) {
                GuiButton button = findButton(id);
                if (button != null) {
                    button.field_146124_l = constantEnabled;
                }
            }
            // Example: mode 1 with constantWeather 1 disables every rain button and both color
            // fields; mode 2 enables them whatever constantWeather holds.
            boolean rainTypeEnabled = mode == WEATHER_MODE_RANDOMIZED || (mode == WEATHER_MODE_CONSTANT && constantWeather != CONSTANT_LIGHTNING);
            int[][] rainOptionIds = new int[][]{RAIN_TYPE_BUTTON_IDS, NORMAL_RAIN_STYLE_BUTTON_IDS, ACID_RAIN_STYLE_BUTTON_IDS, NORMAL_RAIN_COLOR_BUTTON_IDS, ACID_RAIN_COLOR_BUTTON_IDS, RAIN_DIRECTION_BUTTON_IDS};
            for (int[] ids : rainOptionIds) {
                for (int id : ids) {
                    GuiButton button = findButton(id);
                    if (button != null) {
                        button.field_146124_l = rainTypeEnabled;
                    }
                }
            }
            // A color field accepts input only when rain options are live and that rain uses
            // Custom color (mode index 1).
            this.normalRainColorField.func_146184_c(rainTypeEnabled && normalRainColorMode == RAIN_COLOR_CUSTOM);
            this.acidRainColorField.func_146184_c(rainTypeEnabled && acidRainColorMode == RAIN_COLOR_CUSTOM);
        }

        @Override
        public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
            this.func_146276_q_();
            // The same scale, 390 by 390 base size, is computed in the draw and click paths; they
            // must stay equal or clicks land off the drawn buttons.
            float scale = getResponsiveGuiScale(this.field_146294_l, this.field_146295_m, 390, 390);
            GlStateManager.func_179094_E();
            // Shifts by half the width lost to scaling so content stays horizontally centred, and
            // moves the top so row 8 stays in place. Example: width 400, scale 0.5 gives a shift
            // of 100 on x and 4 on y.
            GlStateManager.func_179109_b(this.field_146294_l * (1.0F - scale) / 2.0F, 8.0F * (1.0F - scale), 0.0F);
            GlStateManager.func_179152_a(scale, scale, 1.0F);
            this.func_73732_a(this.field_146289_q, "Planet Weather", this.field_146294_l / 2, 8, 16777215);
            this.func_73732_a(this.field_146289_q, this.dimensionName + " [ID " + dimensionId + "]", this.field_146294_l / 2, 25, 11184810);
            if (page == 0) {
                this.func_73732_a(this.field_146289_q, "Weather behavior", this.field_146294_l / 2, 66, 16777215);
                this.func_73732_a(this.field_146289_q, "Constant weather type", this.field_146294_l / 2, 116, 16777215);
                this.func_73732_a(this.field_146289_q, "When it rains", this.field_146294_l / 2, 166, 16777215);
                this.func_73731_b(this.field_146289_q, "Weather interval (seconds, 0-5; 0 = 1/sec)", this.field_146294_l / 2 - 145, 247, 16777215);
                this.func_73731_b(this.field_146289_q, "Lightning interval (seconds, 0-5; 0 = 1/sec)", this.field_146294_l / 2 - 145, 292, 16777215);
                this.func_73731_b(this.field_146289_q, "Acid damage (half-hearts, 0-20)", this.field_146294_l / 2 - 145, 337, 16777215);
                this.intervalField.func_146194_f();
                this.lightningIntervalField.func_146194_f();
                this.damageField.func_146194_f();
            } else {
                this.func_73732_a(this.field_146289_q, "Rain direction", this.field_146294_l / 2, 68, 16777215);
                this.func_73732_a(this.field_146289_q, "Rain thickness (0-10)", this.field_146294_l / 2, 117, 16777215);
                this.func_73732_a(this.field_146289_q, "Normal rain", this.field_146294_l / 2, 164, 16777215);
                this.func_73731_b(this.field_146289_q, "RGB hex", this.field_146294_l / 2 - 145, 243, 11184810);
                this.func_73732_a(this.field_146289_q, "Acid rain", this.field_146294_l / 2, 272, 16777215);
                this.func_73731_b(this.field_146289_q, "RGB hex", this.field_146294_l / 2 - 145, 351, 11184810);
                this.rainThicknessField.func_146194_f();
                this.normalRainColorField.func_146194_f();
                this.acidRainColorField.func_146194_f();
            }
            if (!errorMessage.isEmpty()) {
                // The error line sits 42 pixels above the bottom before scaling, just over the
                // footer buttons.
                this.func_73732_a(this.field_146289_q, errorMessage, this.field_146294_l / 2, toResponsiveGuiTopAnchoredY(this.field_146295_m - 42, scale), 16733525);
            }
            // The parent draws the buttons inside the scaled matrix, so the mouse is mapped to
            // scaled coordinates for the hover highlight to match.
            super.func_73863_a(toResponsiveGuiMouseX(mouseX, this.field_146294_l, scale), toResponsiveGuiTopAnchoredY(mouseY, scale), partialTicks);
            // Pops the matrix pushed above; every path between push and pop must reach here or
            // later draws keep the scale.
            GlStateManager.func_179121_F();
        }

        @Override
        protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
            // Mouse positions arrive in screen coordinates and are mapped back into the scaled
            // layout before hit-testing buttons and fields.
            float scale = getResponsiveGuiScale(this.field_146294_l, this.field_146295_m, 390, 390);
            int guiMouseX = toResponsiveGuiMouseX(mouseX, this.field_146294_l, scale);
            int guiMouseY = toResponsiveGuiTopAnchoredY(mouseY, scale);
            super.func_73864_a(guiMouseX, guiMouseY, mouseButton);
            // Only the fields drawn on the current page receive clicks, so hidden fields cannot
            // gain focus.
            if (page == 0) {
                this.intervalField.func_146192_a(guiMouseX, guiMouseY, mouseButton);
                this.lightningIntervalField.func_146192_a(guiMouseX, guiMouseY, mouseButton);
                this.damageField.func_146192_a(guiMouseX, guiMouseY, mouseButton);
            } else {
                this.rainThicknessField.func_146192_a(guiMouseX, guiMouseY, mouseButton);
                this.normalRainColorField.func_146192_a(guiMouseX, guiMouseY, mouseButton);
                this.acidRainColorField.func_146192_a(guiMouseX, guiMouseY, mouseButton);
            }
        }

        @Override
        protected void func_73869_a(char typedChar, int keyCode) throws IOException {
            // Key code 1 is Escape: it returns to the parent screen without saving.
            if (keyCode == 1) {
                Minecraft.func_71410_x().func_147108_a(this.parent);
                return;
            }
            super.func_73869_a(typedChar, keyCode);
            // Keys go only to the current page's fields; a field ignores typing unless it has
            // focus.
            if (page == 0) {
                this.intervalField.func_146201_a(typedChar, keyCode);
                this.lightningIntervalField.func_146201_a(typedChar, keyCode);
                this.damageField.func_146201_a(typedChar, keyCode);
            } else {
                this.rainThicknessField.func_146201_a(typedChar, keyCode);
                this.normalRainColorField.func_146201_a(typedChar, keyCode);
                this.acidRainColorField.func_146201_a(typedChar, keyCode);
            }
        }

        protected void func_146284_a(GuiButton button) {
            // Buttons 40 and 41 switch between the two settings pages
            if (button.field_146127_k == 40 || button.field_146127_k == 41) {
                // Button 40 selects page 0 and button 41 selects page 1. The error is cleared and
                // the page's buttons are rebuilt before returning.
                page = button.field_146127_k == 40 ? 0 : 1;
                errorMessage = "";
                buildPageButtons();
                return;
            }

            // The position of a button ID in its array is the value stored in the matching
            // setting. Reordering an ID array changes what saved values mean.
            for (int index = 0; index < MODE_BUTTON_IDS.length; index++) {
                if (button.field_146127_k == MODE_BUTTON_IDS[index]) {
                    mode = index;
                    for (int modeIndex = 0; modeIndex < MODE_BUTTON_IDS.length; modeIndex++) {
                        // Every button in the group is relabelled, not just the pressed one, so
                        // the labels follow the new selection.
                        findButton(MODE_BUTTON_IDS[modeIndex]).field_146126_j = modeLabel(modeIndex);
                    }
                    // Mode, constant weather and the two colour modes also refresh the dependent
                    // option buttons. Rain type, style and direction do not.
                    updateWeatherOptionButtons();
                    return;
                }
            }

            for (int index = 0; index < CONSTANT_BUTTON_IDS.length; index++) {
                if (button.field_146127_k == CONSTANT_BUTTON_IDS[index]) {
                    constantWeather = index;
                    for (int typeIndex = 0; typeIndex < CONSTANT_BUTTON_IDS.length; typeIndex++) {
                        findButton(CONSTANT_BUTTON_IDS[typeIndex]).field_146126_j = constantLabel(typeIndex);
                    }
                    updateWeatherOptionButtons();
                    return;
                }
            }

            for (int index = 0; index < RAIN_TYPE_BUTTON_IDS.length; index++) {
                if (button.field_146127_k == RAIN_TYPE_BUTTON_IDS[index]) {
                    // Unlike mode, choosing a rain type does not call updateWeatherOptionButtons.
                    rainType = index;
                    for (int typeIndex = 0; typeIndex < RAIN_TYPE_BUTTON_IDS.length; typeIndex++) {
                        findButton(RAIN_TYPE_BUTTON_IDS[typeIndex]).field_146126_j = rainTypeLabel(typeIndex);
                    }
                    return;
                }
            }

            for (int index = 0; index < NORMAL_RAIN_STYLE_BUTTON_IDS.length; index++) {
                if (button.field_146127_k == NORMAL_RAIN_STYLE_BUTTON_IDS[index]) {
                    normalRainStyle = index;
                    for (int styleIndex = 0; styleIndex < NORMAL_RAIN_STYLE_BUTTON_IDS.length; styleIndex++) {
                        // rainStyleLabel takes both the selected style and the button index to
                        // build the label.
                        findButton(NORMAL_RAIN_STYLE_BUTTON_IDS[styleIndex]).field_146126_j =
                                rainStyleLabel(normalRainStyle, styleIndex);
                    }
                    return;
                }
            }

            for (int index = 0; index < ACID_RAIN_STYLE_BUTTON_IDS.length; index++) {
                if (button.field_146127_k == ACID_RAIN_STYLE_BUTTON_IDS[index]) {
                    acidRainStyle = index;
                    for (int styleIndex = 0; styleIndex < ACID_RAIN_STYLE_BUTTON_IDS.length; styleIndex++) {
                        findButton(ACID_RAIN_STYLE_BUTTON_IDS[styleIndex]).field_146126_j =
                                rainStyleLabel(acidRainStyle, styleIndex);
                    }
                    return;
                }
            }

            for (int index = 0; index < NORMAL_RAIN_COLOR_BUTTON_IDS.length; index++) {
                if (button.field_146127_k == NORMAL_RAIN_COLOR_BUTTON_IDS[index]) {
                    normalRainColorMode = index;
                    for (int colorIndex = 0; colorIndex < NORMAL_RAIN_COLOR_BUTTON_IDS.length; colorIndex++) {
                        findButton(NORMAL_RAIN_COLOR_BUTTON_IDS[colorIndex]).field_146126_j =
                                rainColorLabel(normalRainColorMode, colorIndex);
                    }
                    updateWeatherOptionButtons();
                    return;
                }
            }

            for (int index = 0; index < ACID_RAIN_COLOR_BUTTON_IDS.length; index++) {
                if (button.field_146127_k == ACID_RAIN_COLOR_BUTTON_IDS[index]) {
                    acidRainColorMode = index;
                    for (int colorIndex = 0; colorIndex < ACID_RAIN_COLOR_BUTTON_IDS.length; colorIndex++) {
                        findButton(ACID_RAIN_COLOR_BUTTON_IDS[colorIndex]).field_146126_j =
                                rainColorLabel(acidRainColorMode, colorIndex);
                    }
                    updateWeatherOptionButtons();
                    return;
                }
            }

            for (int index = 0; index < RAIN_DIRECTION_BUTTON_IDS.length; index++) {
                if (button.field_146127_k == RAIN_DIRECTION_BUTTON_IDS[index]) {
                    rainDirection = index;
                    for (int directionIndex = 0; directionIndex < RAIN_DIRECTION_BUTTON_IDS.length; directionIndex++) {
                        findButton(RAIN_DIRECTION_BUTTON_IDS[directionIndex]).field_146126_j =
                                rainDirectionLabel(directionIndex);
                    }
                    return;
                }
            }

            // Button 19 toggles default rain in memory only. It is written to the config by Save
            // (button 20).
            if (button.field_146127_k == 19) {
                defaultRainDisabled = !defaultRainDisabled;
                button.field_146126_j = defaultRainLabel();
                return;
            } else if (button.field_146127_k == 20) {
                saveWeatherSettings();
            } else if (button.field_146127_k == 21) {
                // Button 21 returns to the parent screen without saving.
                Minecraft.func_71410_x().func_147108_a(parent);
            }
        }

        private void saveWeatherSettings() {
            // All fields are parsed and range-checked before anything is written. Any invalid
            // value leaves the config, local state and server untouched, and the screen stays open
            // with the message.
            try {
                int interval = parseInteger(intervalField.func_146179_b(), "Interval");
                int lightningInterval = parseInteger(lightningIntervalField.func_146179_b(), "Lightning interval");
                int damage = parseInteger(damageField.func_146179_b(), "Acid damage");
                // These locals share their names with the fields. The saved and sent values are
                // the ones parsed here, and the fields are not updated.
                int rainThickness = parseInteger(rainThicknessField.func_146179_b(), "Rain thickness");
                int customNormalRainColor = parseHexColor(normalRainColorField.func_146179_b());
                int customAcidRainColor = parseHexColor(acidRainColorField.func_146179_b());
                // The interval accepts 0 to 5, inclusive at both ends. The other limits are
                // checked the same way.
                if (interval < 0 || interval > 5) {
                    throw new IllegalArgumentException("Acid interval must be from 0 to 5 seconds.");
                }
                if (lightningInterval < 0 || lightningInterval > 5) {
                    throw new IllegalArgumentException("Lightning interval must be from 0 to 5 seconds.");
                }
                if (damage < 0 || damage > 20) {
                    throw new IllegalArgumentException("Damage must be from 0 to 20 half-hearts.");
                }
                if (rainThickness < 0 || rainThickness > 10) {
                    throw new IllegalArgumentException("Rain thickness must be from 0 to 10.");
                }

                String category = getPrimaryDimensionConfigCategory(dimensionId, dimensionName);
                // The default in config.get is used only when the key does not exist yet. set then
                // overwrites it with the current value.
                config.get(category, "weatherMode", 0).set(mode);
                config.get(category, "defaultRainDisabled", false).set(defaultRainDisabled);
                config.get(category, "constantWeather", 0).set(constantWeather);
                config.get(category, "rainType", 0).set(rainType);
                config.get(category, "normalRainColorMode", 0).set(normalRainColorMode);
                config.get(category, "customNormalRainColor", 0xFFFFFF).set(customNormalRainColor);
                config.get(category, "normalRainStyle", 0).set(normalRainStyle);
                config.get(category, "acidRainColorMode", 0).set(acidRainColorMode);
                config.get(category, "customAcidRainColor", 0xFFFFFF).set(customAcidRainColor);
                config.get(category, "acidRainStyle", 1).set(acidRainStyle);
                config.get(category, "weatherIntervalSeconds", 0).set(interval);
                config.get(category, "lightningIntervalSeconds", 0).set(lightningInterval);
                config.get(category, "acidDamageHalfHearts", 0).set(damage);
                config.get(category, "rainThickness", 0).set(rainThickness);
                config.get(category, "rainDirection", 0).set(rainDirection);
                // The config is saved to disk before the settings are applied or sent. A later
                // failure therefore still leaves the file updated.
                config.save();

                // The settings are applied on this side first and then sent to the server in a
                // message that also carries the dimension name.
                proxy.receiveWeatherSettings(dimensionId, mode, constantWeather, rainType, normalRainColorMode, customNormalRainColor,
                        acidRainColorMode, customAcidRainColor, interval, lightningInterval, damage, rainThickness,
                        normalRainStyle, acidRainStyle, rainDirection);
                NETWORK.sendToServer(new WeatherSettingsMessage(dimensionId, dimensionName, mode, constantWeather, rainType,
                        normalRainColorMode, customNormalRainColor, acidRainColorMode, customAcidRainColor, interval,
                        lightningInterval, damage, rainThickness, normalRainStyle, acidRainStyle, rainDirection));
                // The screen returns to the parent only on success. On failure it stays open and
                // shows the error.
                Minecraft.func_71410_x().func_147108_a(parent);
            } catch (IllegalArgumentException exception) {
                errorMessage = exception.getMessage();
            }
        }

        private int parseInteger(String value, String label) {
            try {
                // An empty or non-numeric field, or one outside the int range, throws
                // NumberFormatException and is reported with the field's label.
                return Integer.parseInt(value);
            } catch (NumberFormatException exception) {
                throw new IllegalArgumentException(label + " must be a whole number.");
            }
        }

        private int parseHexColor(String value) {
            // One leading '#' is optional. For example, "#33AACC" and "33AACC" both give 0x33AACC
            // = 3386060.
            String hexColor = value.startsWith("#") ? value.substring(1) : value;
            // The length check runs before parsing, so "FFF" is rejected rather than read as
            // 0x000FFF.
            if (hexColor.length() != 6) {
                throw new IllegalArgumentException("Custom color must be 6 hex digits, like 33AACC.");
            }
            try {
                return Integer.parseInt(hexColor, 16);
            } catch (NumberFormatException exception) {
                throw new IllegalArgumentException("Custom color must use hex digits 0-9 and A-F.");
            }
        }
    }

    public static class FogEventHandler {
        @SubscribeEvent(priority = EventPriority.LOW)
        public void captureNativeFogColor(EntityViewRenderEvent.FogColors event) {
            // Events fired while the entity has no world are ignored, so nothing is recorded for
            // them.
            if (event.getEntity().field_70170_p == null) {
                return;
            }
            // Each dimension keeps one reused array that is overwritten on every event. This
            // handler runs at LOW, before the LOWEST override handler, so it records the game's
            // colour before any override is applied.
            float[] color = DimensionalFogMod.nativeFogColors.get(event.getEntity().field_71093_bK);
            if (color == null) {
                color = new float[3];
                DimensionalFogMod.nativeFogColors.put(event.getEntity().field_71093_bK, color);
            }
            color[0] = event.getRed();
            color[1] = event.getGreen();
            color[2] = event.getBlue();
        }

        /**
         * receiveCanceled lets this handler still run when an earlier handler has already
         * cancelled the density event.
         */
        @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
        public void onFogDensity(EntityViewRenderEvent.FogDensity event) {
            if (WorldEffectsQuality.isOff()) {
                return;
            }
            if (event.getEntity().field_70170_p == null || event.getEntity().field_70170_p.field_73011_w == null
                    || event.getEntity().field_70170_p.field_73011_w.func_186058_p() == null) {
                return;
            }
            if (DimensionalFogMod.isFluidFog(event.getState())) {
                return;
            }

            int dimId = event.getEntity().field_71093_bK;
            String dimensionName = event.getEntity().field_70170_p.field_73011_w.func_186058_p().func_186065_b();
            int fogMode = DimensionalFogMod.getDimensionFogMode(dimId, dimensionName);

            // Mode 1 forces density to 0 and cancels the event so the zero density is used. It
            // then makes the same GlStateManager call as the mode-1 branch of onFogRender.
            if (fogMode == FOG_MODE_OFF) {
                event.setDensity(0.0F);
                event.setCanceled(true);
                GlStateManager.func_179106_n();
                return;
            }

            // Only mode 0 goes on to the per-dimension override. Any other mode leaves the event
            // as the game set it.
            if (fogMode != FOG_MODE_ON) {
                return;
            }

            // Density overrides only apply to Extra Planets dimensions
            if (!event.getEntity().field_70170_p.field_73011_w.getClass().getName().startsWith("com.mjr.extraplanets.")) {
                return;
            }

            if (!DimensionalFogMod.hasDimensionOverride(dimId, dimensionName)
                    || !DimensionalFogMod.getDimensionEnabled(dimId, dimensionName)) {
                return;
            }

            double density = DimensionalFogMod.getDimensionDouble(dimId, dimensionName, "density", 0.0);
            // A density of 0 or below, including the 0.0 default when the key is missing, leaves
            // the game's density and the event uncancelled.
            if (density > 0.0D) {
                GlStateManager.func_187430_a(GlStateManager.FogMode.EXP);
                event.setDensity((float)density);
                event.setCanceled(true);
            }
        }

        @SubscribeEvent(priority = EventPriority.LOWEST)
        public void onFogColors(EntityViewRenderEvent.FogColors event) {
            if (WorldEffectsQuality.isOff()) {
                return;
            }
            if (DimensionalFogMod.isFluidFog(event.getState())) {
                return;
            }

            int dimId = event.getEntity().field_71093_bK;
            // Unlike the density and render handlers, this one does not return when the world or
            // provider is missing. It looks up the mode with an empty dimension name instead.
            String dimensionName = event.getEntity().field_70170_p != null && event.getEntity().field_70170_p.field_73011_w != null
                    && event.getEntity().field_70170_p.field_73011_w.func_186058_p() != null
                    ? event.getEntity().field_70170_p.field_73011_w.func_186058_p().func_186065_b()
                    : "";
            int fogMode = DimensionalFogMod.getDimensionFogMode(dimId, dimensionName);

            // Mode 1 only removes fog through density and rendering, so the colour is left
            // unchanged.
            if (fogMode == FOG_MODE_OFF) {
                return;
            }

            if (fogMode != FOG_MODE_ON) {
                return;
            }

            if (!DimensionalFogMod.hasDimensionOverride(dimId, dimensionName)) {
                return;
            }
            if (!DimensionalFogMod.getDimensionEnabled(dimId, dimensionName)) {
                return;
            }
            if (!DimensionalFogMod.isFogColorCustomized(dimId, dimensionName)) {
                return;
            }

            // The default of 51 is used for each channel that has no stored value.
            double red = DimensionalFogMod.getDimensionDouble(dimId, dimensionName, "red", 51.0);
            double green = DimensionalFogMod.getDimensionDouble(dimId, dimensionName, "green", 51.0);
            double blue = DimensionalFogMod.getDimensionDouble(dimId, dimensionName, "blue", 51.0);

            event.setRed(DimensionalFogMod.normalizeColor(red));
            event.setGreen(DimensionalFogMod.normalizeColor(green));
            event.setBlue(DimensionalFogMod.normalizeColor(blue));
        }

        @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
        public void onFogRender(EntityViewRenderEvent.RenderFogEvent event) {
            if (WorldEffectsQuality.isOff()) {
                return;
            }
            if (event.getEntity().field_70170_p == null || event.getEntity().field_70170_p.field_73011_w == null
                    || event.getEntity().field_70170_p.field_73011_w.func_186058_p() == null) {
                return;
            }
            if (DimensionalFogMod.isFluidFog(event.getState())) {
                return;
            }

            int dimId = event.getEntity().field_71093_bK;
            String dimensionName = event.getEntity().field_70170_p != null && event.getEntity().field_70170_p.field_73011_w != null
                    && event.getEntity().field_70170_p.field_73011_w.func_186058_p() != null
                    ? event.getEntity().field_70170_p.field_73011_w.func_186058_p().func_186065_b()
                    : "";
            int fogMode = DimensionalFogMod.getDimensionFogMode(dimId, dimensionName);

            if (fogMode == FOG_MODE_OFF) {
                GlStateManager.func_179106_n();
                return;
            }

            if (fogMode != FOG_MODE_ON) {
                return;
            }

            if (!DimensionalFogMod.hasDimensionOverride(dimId, dimensionName)) {
                return;
            }
            if (!DimensionalFogMod.getDimensionEnabled(dimId, dimensionName)) {
                return;
            }

            // Here the density is pushed straight to GlStateManager rather than through the event.
            double density = DimensionalFogMod.getDimensionDouble(dimId, dimensionName, "density", 0.0);

            if (density > 0.0D) {
                GlStateManager.func_187430_a(GlStateManager.FogMode.EXP);
                GlStateManager.func_179095_a((float)density);
            }

            // fogStart defaults to 0, and a missing fogEnd, or one of 0 or below, means the event's
            // far plane distance. A section left at fogEnd=0 therefore gets end at the far plane.
            double fogStart = DimensionalFogMod.getDimensionDouble(dimId, dimensionName, "fogStart", 0.0);
            // Start and end are set even when density is 0, so both calls run for every enabled
            // override.
            double fogEnd = DimensionalFogMod.getDimensionDouble(dimId, dimensionName, "fogEnd", event.getFarPlaneDistance());
            if (fogEnd <= 0.0D) fogEnd = event.getFarPlaneDistance();

            GlStateManager.func_179102_b((float)fogStart);
            GlStateManager.func_179153_c((float)fogEnd);
        }
    }
}
