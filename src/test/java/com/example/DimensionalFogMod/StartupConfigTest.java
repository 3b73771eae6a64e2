package com.example.DimensionalFogMod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import example.ExampleHost;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import net.minecraft.world.DimensionType;
import net.minecraft.world.WorldProvider;
import net.minecraftforge.common.DimensionManager;
import net.minecraftforge.common.config.Configuration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J2: the sections post-init writes for registered dimensions. */
class StartupConfigTest {
    @TempDir
    File gameDir;

    public static class ThinAirProvider extends WorldProvider {
        public float getAtmosphericPressure() {
            return 0.4F;
        }
    }

    public static class EarthAirProvider extends WorldProvider {
        public float getAtmosphericPressure() {
            return 1.0F;
        }
    }

    @Test
    void legacySectionsMigrateInOrderClampedAndRestartsKeepEdits() throws Exception {
        File file = Fixtures.write(gameDir, "config/startweaker.cfg", Fixtures.MARKERS_DONE
                + "dimension_-29 {\n    B:enabled=true\n    I:weatherMode=3\n    B:fogDisabled=true\n    I:cloudThickness=50\n"
                + "    I:weatherIntervalSeconds=9\n    I:rainThickness=20\n    I:pressureDamageHalfHearts=30\n"
                + "    I:customRainColor=-1\n    D:red=100.0\n}\n"
                + "dimension_planet_mars {\n    B:enabled=false\n    D:red=7.0\n}\n"
                + "dimension_the_nether {\n    B:enabled=true\n    I:cloudThickness=0\n}\n"
                + "dimension_venus {\n    B:enabled=true\n    B:fogDisabled=true\n    D:red=200.0\n    D:green=40.0\n    D:blue=10.0\n}\n");
        ExampleHost.boot(gameDir);
        Configuration config = Fixtures.config(gameDir);
        String mars = "dimension_name_planet_mars";
        assertEquals(config.getCategory("dimension_example").getValues().keySet(), config.getCategory(mars).getValues().keySet());
        assertTrue(config.get(mars, "enabled", false).getBoolean());
        assertEquals(100.0, config.get(mars, "red", 0.0).getDouble());
        assertEquals(Arrays.asList(1, 2, 1, 1), Arrays.asList(config.get(mars, "weatherMode", 0).getInt(),
                config.get(mars, "constantWeather", 0).getInt(), config.get(mars, "rainType", 0).getInt(),
                config.get(mars, "fogMode", 0).getInt()));
        assertEquals(32, config.get(mars, "cloudThickness", 0).getInt());
        assertEquals(5, config.get(mars, "weatherIntervalSeconds", 0).getInt());
        assertEquals(10, config.get(mars, "rainThickness", 0).getInt());
        assertEquals(20, config.get(mars, "pressureDamageHalfHearts", 0).getInt());
        assertEquals(0xFFFFFF, config.get(mars, "customRainColor", 0).getInt());
        assertTrue(config.get("dimension_name_the_nether", "enabled", false).getBoolean());
        assertEquals(1, config.get("dimension_name_the_nether", "cloudThickness", 0).getInt());
        // A legacy section named like a template migrates as the user left it; the template is filled after.
        assertEquals(1, config.get("dimension_name_venus", "fogMode", 0).getInt());
        assertTrue(config.get("dimension_name_venus", "colorCustomized", false).getBoolean());
        assertTrue(config.getCategory("dimension_venus").getValues().keySet().containsAll(config.getCategory("dimension_example").getValues().keySet()));

        // The client writes what the server syncs at login, so the file is compared by content.
        byte[] written = Files.readAllBytes(file.toPath());
        ExampleHost.boot(gameDir);
        assertTrue(Arrays.equals(written, Files.readAllBytes(file.toPath())), "a start with nothing changed leaves the file as it was");

        String edited = new String(written, StandardCharsets.UTF_8)
                .replaceFirst("(dimension_name_planet_mars \\{[^}]*I:weatherIntervalSeconds=)5", "$13")
                .replaceFirst("(dimension_name_planet_mars \\{[^}]*D:red=)100.0", "$142.0");
        Fixtures.write(gameDir, "config/startweaker.cfg", edited);
        ExampleHost.boot(gameDir);
        config = Fixtures.config(gameDir);
        assertEquals(3, config.get(mars, "weatherIntervalSeconds", 0).getInt());
        assertEquals(42.0, config.get(mars, "red", 0.0).getDouble());
    }

    @Test
    void theOneTimeResetRunsOnceAndMarksBarnardaLowPressure() throws Exception {
        Fixtures.write(gameDir, "config/startweaker.cfg",
                "general {\n    I:lowPressurePlanetSettingsVersion=4\n}\n"
                + "dimension_name_venus {\n    B:enabled=true\n    D:red=200.0\n    I:weatherMode=1\n}\n"
                + "dimension_name_moon_barnarda_c1 {\n    B:enabled=true\n}\n");
        ExampleHost.boot(gameDir);
        Configuration config = Fixtures.config(gameDir);
        assertEquals(4, config.get("general", "dimensionSettingsDefaultsVersion", 0).getInt());
        assertFalse(config.get("dimension_name_venus", "enabled", true).getBoolean());
        assertEquals(0.0, config.get("dimension_name_venus", "red", 1.0).getDouble());
        assertEquals(0, config.get("dimension_name_venus", "weatherMode", 1).getInt());
        assertFalse(config.get("dimension_name_venus", "pressureOverride", true).getBoolean());
        String barnarda = "dimension_name_moon_barnarda_c1";
        assertTrue(config.get(barnarda, "pressureOverride", false).getBoolean());
        assertEquals(2, config.get(barnarda, "pressureDamageHalfHearts", 0).getInt());
        assertTrue(config.get(barnarda, "oxygenEffectsEnabled", false).getBoolean());

        config.get("dimension_name_venus", "red", 0.0).set(200.0);
        config.save();
        ExampleHost.boot(gameDir);
        assertEquals(200.0, Fixtures.config(gameDir).get("dimension_name_venus", "red", 0.0).getDouble());
    }

    @Test
    void lowPressureProvidersAndCelestialPacksGetSurvivalDefaults() throws Exception {
        DimensionManager.registerDimension(-40, DimensionType.register("Planet Thin", "_thin", -40, ThinAirProvider.class, false));
        DimensionManager.registerDimension(-41, DimensionType.register("Planet Thick", "_thick", -41, EarthAirProvider.class, false));
        Fixtures.write(gameDir, "config/startweaker.cfg", "general {\n    I:dimensionSettingsDefaultsVersion=4\n}\n");
        File pack = new File(gameDir, "resourcepacks/stars_celestialpack.zip");
        pack.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(pack))) {
            zip.putNextEntry(new ZipEntry("assets/starsources/bodies/planets/kepler.json"));
            zip.write("{\"atmosphere_pressure\": 0.2}".getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("assets/starsources/bodies/planets/eden.json"));
            zip.write("{\"atmosphere_pressure\": 1.0}".getBytes(StandardCharsets.UTF_8));
        }
        ExampleHost.boot(gameDir);
        Configuration config = Fixtures.config(gameDir);
        for (String low : new String[] {"dimension_name_planet_thin", "dimension_name_planet_kepler"}) {
            assertEquals(1, config.get(low, "fogMode", 0).getInt(), low);
            assertTrue(config.get(low, "pressureOverride", false).getBoolean(), low);
            assertEquals(4, config.get(low, "pressureDamageHalfHearts", 0).getInt(), low);
            assertTrue(config.get(low, "oxygenEffectsEnabled", false).getBoolean(), low);
        }
        assertEquals(2, config.get("dimension_name_planet_thick", "fogMode", 0).getInt());
        assertFalse(config.get("dimension_name_planet_thick", "pressureOverride", true).getBoolean());
        assertFalse(config.getCategoryNames().contains("dimension_name_planet_eden"));
        assertEquals(4, config.get("general", "lowPressurePlanetSettingsVersion", 0).getInt());
    }
}
