package com.example.DimensionalFogMod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import example.ExampleHost;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraftforge.common.config.Configuration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J1 coremod, J2 start-up files, J3 /startweaker, J11 /dimtp, all from the example host's boot. */
class StartTest {
    @TempDir
    File gameDir;

    @Test
    void coremodNamesEveryMixinAndTheTransformer() throws Exception {
        DimFogLoadingPlugin plugin = new DimFogLoadingPlugin();
        assertEquals(Arrays.asList("mixins.fog.json", "mixins.pressure.json", "mixins.dynamiclights.json"), plugin.getMixinConfigs());
        assertEquals(ExtraPlanetsHudTransformer.class.getName(), plugin.getASMTransformerClass()[0]);
        Set<String> listed = new TreeSet<>();
        for (String name : plugin.getMixinConfigs()) {
            JsonObject config = JsonParser.parseReader(new InputStreamReader(
                    getClass().getClassLoader().getResourceAsStream(name), StandardCharsets.UTF_8)).getAsJsonObject();
            assertEquals("com.example.DimensionalFogMod.mixin", config.get("package").getAsString());
            for (String side : new String[] {"mixins", "client"}) {
                for (JsonElement mixin : config.getAsJsonArray(side)) {
                    assertTrue(listed.add(mixin.getAsString()), mixin + " listed twice");
                    Class.forName("com.example.DimensionalFogMod.mixin." + mixin.getAsString());
                }
            }
        }
        Set<String> classes = new TreeSet<>();
        for (String file : new File(getClass().getClassLoader().getResource("com/example/DimensionalFogMod/mixin").toURI()).list()) {
            if (!file.contains("$")) classes.add(file.replace(".class", ""));
        }
        assertEquals(classes, listed);
    }

    @Test
    void bootWritesBothConfigFilesAndStartweakerOpensTheDimensionList() throws Exception {
        ExampleHost host = ExampleHost.boot(gameDir);
        Configuration config = new Configuration(new File(gameDir, "config/startweaker.cfg"));
        config.load();
        for (String key : new String[] {"dynamicLightsMode", "worldEffectsMode", "optimizeGalaxySpaceWeather",
                "extraPlanetsGalaxySpaceNameFix", "extraPlanetsHudFixedLayout"}) {
            assertTrue(config.hasKey("client", key), key);
        }
        Set<String> templates = new HashSet<>(config.getCategoryNames());
        templates.removeIf(name -> !name.startsWith("dimension_") || name.startsWith("dimension_name_"));
        assertEquals(14, templates.size(), templates.toString());
        assertTrue(config.getCategoryNames().contains("dimension_name_planet_mars"));
        Configuration admin = new Configuration(new File(gameDir, "config/admin.cfg"));
        admin.load();
        assertTrue(admin.hasKey("general", "lockSettingsGui"));

        host.chat("/startweaker");
        assertEquals(Arrays.asList("Opening StarTweaks settings..."), host.player.chat);
        assertInstanceOf(DimensionalFogMod.DimFogGui.class, host.client.field_71462_r);
        List<String> drawn = host.drawn();
        for (String row : new String[] {"overworld  [ID 0]", "the_nether  [ID -1]", "Planet Mars  [ID -29]", "Venus  [ID -31]"}) {
            assertTrue(drawn.contains(row), row + " in " + drawn);
        }
    }

    @Test
    void lockedSettingsRefuseStartweaker() throws Exception {
        File admin = new File(gameDir, "config/admin.cfg");
        admin.getParentFile().mkdirs();
        Files.write(admin.toPath(), "general {\n    B:lockSettingsGui=true\n}\n".getBytes(StandardCharsets.UTF_8));
        ExampleHost host = ExampleHost.boot(gameDir);
        host.chat("/startweaker");
        assertEquals(Arrays.asList("StarTweaker settings are locked by the modpack."), host.player.chat);
        assertNull(host.client.field_71462_r);
    }

    @Test
    void dimtpOpensTheTeleportScreen() throws Exception {
        ExampleHost host = ExampleHost.boot(gameDir);
        host.chat("/dimtp");
        assertInstanceOf(DimensionalFogMod.DimensionTeleportGui.class, host.client.field_71462_r);
        assertFalse(host.buttons().isEmpty());
    }
}
