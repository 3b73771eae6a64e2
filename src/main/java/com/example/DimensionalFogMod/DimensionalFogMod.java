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

    /** Registers the client options and the template dimension sections. */
    private static void addDefaultConfigEntries() {
        // Each client option is read as it is registered, and the loaded value is handed straight
        // to its subsystem.
        config.addCustomCategoryComment("client",
                "Client-side rendering options.");
        Property dynamicLights = config.get("client", "dynamicLightsMode",
                1);
        // The declared range of 0 to 2 is metadata for the config file and GUI. getInt() still
        // returns whatever number is stored.
        dynamicLights.setMinValue(0);
        dynamicLights.setMaxValue(2);
        DynamicLights.loadMode(dynamicLights.getInt());
        Property worldEffects = config.get("client", "worldEffectsMode",
                2);
        worldEffects.setMinValue(0);
        worldEffects.setMaxValue(2);
        WorldEffectsQuality.loadMode(worldEffects.getInt());
        GalaxySpaceWeatherOptimization.load(config.get("client", "optimizeGalaxySpaceWeather", true).getBoolean());
        config.get("client", "extraPlanetsGalaxySpaceNameFix", false);
        ExtraPlanetsHudLayout.setFixedLayout(config.get("client", "extraPlanetsHudFixedLayout", true).getBoolean());
        // Template sections for known planets; they carry every field but no dimension ID.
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
            // The two interval fields and the acid damage value are taken only from a migration
            // source. Without one, their defaults are 0, whatever the target section holds.
            int weatherInterval = migrationSource != null && config.hasKey(migrationSource, "weatherIntervalSeconds")
                    ? getIntegerProperty(config.get(migrationSource, "weatherIntervalSeconds", 0), 0)
                    : 0;
            int lightningInterval = migrationSource != null && config.hasKey(migrationSource, "lightningIntervalSeconds")
                    ? getIntegerProperty(config.get(migrationSource, "lightningIntervalSeconds", 0), 0)
                    : 0;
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
}
