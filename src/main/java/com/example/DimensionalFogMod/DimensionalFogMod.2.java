package com.example.DimensionalFogMod;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.OptionalDouble;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import net.minecraftforge.common.DimensionManager;
import net.minecraftforge.common.config.Configuration;
import net.minecraftforge.common.config.Property;
import net.minecraftforge.fml.common.Mod;

@Mod(modid = "dimfog", name = "StarTweaks", version = "1.1", 
     acceptedMinecraftVersions = "[1.12.2]")
public class DimensionalFogMod {
    public static Configuration config;
    private static File configDirectory;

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
    private static final ConcurrentMap<Integer, DimensionCategoryCache> dimensionCategoryCache = new ConcurrentHashMap<Integer, DimensionCategoryCache>();
    /**
     * Synced values are stored as NBT strings and parsed when read.
     */
    private static final ConcurrentMap<Integer, net.minecraft.nbt.NBTTagCompound> serverDimensionSettings = new ConcurrentHashMap<Integer, net.minecraft.nbt.NBTTagCompound>();

    /**
     * When the source category has the key, its value becomes the default for the target key.
     * Forge only applies a default when the key does not exist yet, so an existing target value is
     * kept.
     */
    private static void addDimensionDouble(String targetCategory, String sourceCategory, String key, double defaultValue) { double value = sourceCategory != null && config.hasKey(sourceCategory, key) ? config.get(sourceCategory, key, defaultValue).getDouble() : defaultValue; config.get(targetCategory, key, value); }
    private static final Map<String, OptionalDouble> celestialPackPressureCache = new HashMap<String, OptionalDouble>();

    /**
     * Sources are tried in a fixed order: celestial pack JSON, then pressure getters on the
     * provider, then the celestial body density, then getPressureLevel, then hasNoAtmosphere. The
     * first source that yields a value decides the result. Below 0.5 counts as low pressure, and
     * NaN or infinite values count as not low.
     */
    private static boolean isBelowHalfAtmosphericPressure(int dimId, String dimensionName) {
        Double celestialPackPressure = getCelestialPackAtmosphericPressure(dimensionName);
        if (celestialPackPressure != null) {
            return !Double.isNaN(celestialPackPressure.doubleValue())
                    && !Double.isInfinite(celestialPackPressure.doubleValue())
                    && celestialPackPressure.doubleValue() < 0.5D;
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
            return !Double.isNaN(celestialBodyDensity.doubleValue())
                    && !Double.isInfinite(celestialBodyDensity.doubleValue())
                    && celestialBodyDensity.doubleValue() < 0.5D;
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
                    if (entry.isDirectory() || !entryName.startsWith("assets/starsources/bodies/")
                            || !entryName.endsWith("/" + expectedFileName)) {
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
                        return Double.valueOf(pressureValue);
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
        net.minecraft.nbt.NBTTagCompound synced = serverDimensionSettings.get(Integer.valueOf(dimId));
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

    private static String getSyncedDimensionValue(int dimYId, String key) {
        net.minecraft.nbt.NBTTagCompound synced = serverDimensionSettings.get(Integer.valueOf(dimYId));
        return synced != null && synced.func_74764_b(key) ? synced.func_74779_i(key) : null;
    }

    private static double getDimensionDouble(int dimYId, String dimensionName,
            String key, double defaultValue) {
        String synced = getSyncedDimensionValue(dimYId, key);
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
        Property property = getDimensionProperty(dimYId, dimensionName, key, defaultValue);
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

    /**
     * Pairs the category list with the name it was built from, so a lookup can detect a name
     * change for the same id.
     */
    private static final class DimensionCategoryCache {
        private final String dimensionName;
        private final String[] categories;

        private DimensionCategoryCache(String dimensionName, String[] categories) {
            this.dimensionName = dimensionName;
            this.categories = categories;
        }
    }

}
