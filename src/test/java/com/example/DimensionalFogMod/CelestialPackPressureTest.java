package com.example.DimensionalFogMod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import example.ExampleHost;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import net.minecraft.entity.player.EntityPlayerMP;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J13 on player ticks: the mod caches celestial pack pressures per JVM, so this runs alone. */
class CelestialPackPressureTest {
    private static final String MARS = "dimension_name_planet_mars";

    @TempDir
    File gameDir;

    @Test
    void playerTicksApplyTheOverrideOnlyUnderALowCelestialPackPressure() throws Exception {
        File pack = new File(gameDir, "resourcepacks/sol_celestialpack.zip");
        pack.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(pack))) {
            zip.putNextEntry(new ZipEntry("assets/starsources/bodies/planets/Mars.json"));
            zip.write("{\"atmosphere_pressure\": 0.4}".getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("assets/starsources/bodies/planets/venus.json"));
            zip.write("{\"atmosphere_pressure\": 1.0}".getBytes(StandardCharsets.UTF_8));
        }
        ExampleHost host = ExampleHost.boot(gameDir);
        for (String section : new String[] {MARS, "dimension_name_venus"}) {
            DimensionalFogMod.config.get(section, "pressureOverride", false).set(true);
            DimensionalFogMod.config.get(section, "pressureDamageHalfHearts", 0).set(4);
            DimensionalFogMod.config.get(section, "oxygenEffectsEnabled", false).set(false);
        }
        EntityPlayerMP onMars = ServerRulesTest.playerOn(host.server.func_71218_a(-29), 0.5, 64, 0.5);
        EntityPlayerMP onVenus = ServerRulesTest.playerOn(host.server.func_71218_a(-31), 0.5, 64, 0.5);
        host.serverTick();
        assertEquals(Arrays.asList("dimfog_pressure 2.0"), ServerRulesTest.damage(onMars));
        assertTrue(onVenus.damage.isEmpty());
    }

}
