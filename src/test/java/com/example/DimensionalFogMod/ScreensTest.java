package com.example.DimensionalFogMod;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import example.ExampleHost;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.client.gui.GuiVideoSettings;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.world.DimensionType;
import net.minecraft.world.WorldProvider;
import net.minecraftforge.client.event.EntityViewRenderEvent;
import net.minecraftforge.common.DimensionManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.config.Configuration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J4 to J8 and J20: the settings screens, driven by clicks and keys. */
class ScreensTest {
    @TempDir
    File gameDir;

    private static List<String> rows(ExampleHost host) throws Exception {
        host.drawn();
        List<String> rows = new ArrayList<>();
        for (GuiButton button : host.buttons()) {
            if (button.field_146127_k >= 1000) rows.add(button.field_146126_j);
        }
        return rows;
    }

    private static GuiButton button(ExampleHost host, int id) throws Exception {
        for (GuiButton button : host.buttons()) {
            if (button.field_146127_k == id) return button;
        }
        throw new AssertionError("no button " + id);
    }

    /** Opens the fog editor of the dimension found by this search, from the dimension list. */
    private static ExampleHost editor(File gameDir, String search) throws Exception {
        ExampleHost host = ExampleHost.boot(gameDir);
        host.chat("/startweaker");
        host.fill(host.textFields().get(0), search);
        rows(host);
        host.clickButton(1000);
        return host;
    }

    @Test
    void dimensionListSearchesPagesAndOpensTheEditor() throws Exception {
        for (int index = 0; index < 12; index++) {
            DimensionManager.registerDimension(-100 - index,
                    DimensionType.register("Asteroid " + (char) ('A' + index), "", -100 - index, WorldProvider.class, false));
        }
        ExampleHost host = ExampleHost.boot(gameDir);
        host.chat("/startweaker");
        assertEquals(12, rows(host).size());
        assertTrue(host.drawn().contains("16 matches  |  page 1/2"));
        host.clickButton(2);
        assertEquals(4, rows(host).size());
        assertTrue(button(host, 1).field_146124_l);
        assertFalse(button(host, 2).field_146124_l);
        host.clickButton(1);
        assertTrue(rows(host).get(0).startsWith("Asteroid A"));

        GuiTextField search = host.textFields().get(0);
        host.fill(search, "nether");
        assertEquals(Arrays.asList("the_nether  [ID -1]"), rows(host));
        host.fill(search, "31");
        assertEquals(Arrays.asList("Venus  [ID -31]"), rows(host));
        host.clickButton(1000);
        assertInstanceOf(DimensionalFogMod.DimFogEditorGui.class, host.client.field_71462_r);
        assertTrue(host.drawn().contains("Venus [ID -31]"));
        host.type('\0', 1);
        assertInstanceOf(DimensionalFogMod.DimFogGui.class, host.client.field_71462_r);
    }

    @Test
    void fogEditorValidatesSavesAndTogglesAtOnce() throws Exception {
        ExampleHost host = editor(gameDir, "overworld");
        File file = new File(gameDir, "config/startweaker.cfg");
        List<GuiTextField> fields = host.textFields();
        byte[] before = Files.readAllBytes(file.toPath());
        host.fill(fields.get(0), "300");
        host.clickButton(2);
        assertTrue(host.drawn().contains("Red must be from 0 to 255."));
        host.fill(fields.get(0), "120");
        host.fill(fields.get(3), "abc");
        host.clickButton(2);
        assertTrue(host.drawn().contains("Density must be a number."));
        host.fill(fields.get(3), "0.5");
        host.fill(fields.get(5), "2.5");
        host.clickButton(2);
        assertTrue(host.drawn().contains("Cloud layers must be a whole number from 0 to 8."));
        assertArrayEquals(before, Files.readAllBytes(file.toPath()));

        host.clickButton(8);
        assertEquals("Clouds: ON", button(host, 8).field_146126_j);
        host.clickButton(9);
        assertEquals("Fog: ON", button(host, 9).field_146126_j);
        host.clickButton(1);
        Configuration config = Fixtures.config(gameDir);
        String overworld = "dimension_name_overworld";
        assertFalse(config.get(overworld, "cloudsDisabled", true).getBoolean());
        assertEquals(0, config.get(overworld, "fogMode", 2).getInt());
        assertTrue(config.get(overworld, "enabled", false).getBoolean());

        host.fill(fields.get(5), "3");
        host.clickButton(2);
        assertInstanceOf(DimensionalFogMod.DimFogGui.class, host.client.field_71462_r);
        config = Fixtures.config(gameDir);
        assertEquals(120.0, config.get(overworld, "red", 0.0).getDouble());
        assertEquals(0.5, config.get(overworld, "density", 0.0).getDouble());
        assertEquals(3, config.get(overworld, "cloudLayers", 0).getInt());
        assertTrue(config.get(overworld, "colorCustomized", false).getBoolean());

        // Saved after the player joined: the fog and the reopened editor use it.
        MinecraftForge.EVENT_BUS.post(new EntityViewRenderEvent.RenderFogEvent(host.player, null, 200.0F));
        assertEquals(0.5F, GlStateManager.fogDensity);
        rows(host);
        host.clickButton(1000);
        assertEquals(Arrays.asList("120.0", "0.5"), Arrays.asList(host.textFields().get(0).func_146179_b(), host.textFields().get(3).func_146179_b()));
        assertEquals(Arrays.asList("Clouds: ON", "Fog: ON"), Arrays.asList(button(host, 8).field_146126_j, button(host, 9).field_146126_j));
    }

    @Test
    void sampleRgbNeedsTheCapturedNativeColor() throws Exception {
        ExampleHost host = ExampleHost.boot(gameDir);
        host.client.func_147108_a(new DimensionalFogMod.DimFogEditorGui(0, "overworld", null));
        host.clickButton(4);
        assertTrue(host.drawn().contains("Visit this dimension to sample its fog color."));
        MinecraftForge.EVENT_BUS.post(new EntityViewRenderEvent.FogColors(host.player, null, 0.5F, 0.2F, 1.0F));
        host.clickButton(4);
        List<GuiTextField> fields = host.textFields();
        assertEquals(Arrays.asList("128.0", "51.0", "255.0"), Arrays.asList(fields.get(0).func_146179_b(),
                fields.get(1).func_146179_b(), fields.get(2).func_146179_b()));
    }

    @Test
    void weatherEditorPagesGroupsValidationAndSave() throws Exception {
        ExampleHost host = editor(gameDir, "overworld");
        GuiScreen editor = host.client.field_71462_r;
        host.clickButton(6);
        assertInstanceOf(DimensionalFogMod.DimFogWeatherGui.class, host.client.field_71462_r);
        host.clickButton(11);
        assertEquals("> Constant", button(host, 11).field_146126_j);
        assertTrue(button(host, 14).field_146124_l);
        host.clickButton(15);
        assertFalse(button(host, 17).field_146124_l);
        host.clickButton(14);
        assertTrue(button(host, 17).field_146124_l);
        host.clickButton(18);
        host.clickButton(19);
        assertEquals("Native rain: OFF", button(host, 19).field_146126_j);
        List<GuiTextField> fields = host.textFields();
        host.fill(fields.get(0), "6");
        host.clickButton(20);
        assertTrue(host.drawn().contains("Acid interval must be from 0 to 5 seconds."));
        host.fill(fields.get(0), "2");
        host.fill(fields.get(2), "6");

        host.clickButton(41);
        assertTrue(host.drawn().contains("Rain direction"));
        host.clickButton(32);
        host.clickButton(23);
        host.fill(fields.get(4), "FFF");
        host.clickButton(20);
        assertTrue(host.drawn().contains("Custom color must be 6 hex digits, like 33AACC."));
        host.fill(fields.get(4), "33AACC");
        host.clickButton(20);
        assertSame(editor, host.client.field_71462_r);
        Configuration config = Fixtures.config(gameDir);
        String overworld = "dimension_name_overworld";
        assertEquals(1, config.get(overworld, "weatherMode", 0).getInt());
        assertEquals(1, config.get(overworld, "rainType", 0).getInt());
        assertEquals(2, config.get(overworld, "weatherIntervalSeconds", 0).getInt());
        assertEquals(6, config.get(overworld, "acidDamageHalfHearts", 0).getInt());
        assertEquals(2, config.get(overworld, "rainDirection", 0).getInt());
        assertEquals(0x33AACC, config.get(overworld, "customNormalRainColor", 0).getInt());
        assertTrue(config.get(overworld, "defaultRainDisabled", false).getBoolean());
        assertEquals(Arrays.asList("Dimension weather settings saved."), host.serverPlayer.chat);

        // Saved after the player joined, for the player's own dimension: the server's acid rain
        // (J12), the native rain rule and the reopened editor use it.
        for (int tick = 0; tick < 40; tick++) host.serverTick();
        assertEquals(1, host.serverPlayer.damage.size());
        assertTrue(DimensionalFogMod.isDimensionDefaultRainDisabled(0, "overworld"));
        host.clickButton(6);
        assertEquals("6", host.textFields().get(2).func_146179_b());
        assertEquals("Native rain: OFF", button(host, 19).field_146126_j);
    }

    @Test
    void survivalEditorValidatesDamageAndSaves() throws Exception {
        ExampleHost host = editor(gameDir, "overworld");
        host.clickButton(7);
        GuiTextField damage = host.textFields().get(0);
        assertFalse(button(host, 11).field_146124_l);
        host.fill(damage, "9");
        assertEquals("0", damage.func_146179_b());
        host.clickButton(10);
        assertEquals("Pressure Override: ON", button(host, 10).field_146126_j);
        host.fill(damage, "25");
        host.clickButton(20);
        assertTrue(host.drawn().contains("Damage must be from 0 to 20 half-hearts."));
        host.fill(damage, "ab");
        host.clickButton(20);
        assertTrue(host.drawn().contains("Damage must be a whole number."));
        host.fill(damage, "6");
        host.clickButton(12);
        host.clickButton(20);
        assertInstanceOf(DimensionalFogMod.DimFogEditorGui.class, host.client.field_71462_r);
        Configuration config = Fixtures.config(gameDir);
        String overworld = "dimension_name_overworld";
        assertTrue(config.get(overworld, "pressureOverride", false).getBoolean());
        assertEquals(6, config.get(overworld, "pressureDamageHalfHearts", 0).getInt());
        assertTrue(config.get(overworld, "oxygenEffectsEnabled", false).getBoolean());
        assertEquals(Arrays.asList("Dimension pressure settings saved."), host.serverPlayer.chat);

        // Saved after the player joined, for the player's own dimension: the server's pressure
        // override (J13), its oxygen timer (J14) and the reopened editor use it.
        assertTrue(DimensionalFogMod.handlePressureOverride(host.serverPlayer));
        assertEquals(1, host.serverPlayer.damage.size());
        DimensionalFogMod.NETWORK.received.clear();
        host.serverTick();
        assertInstanceOf(DimensionalFogMod.AtmosphereStatusMessage.class, DimensionalFogMod.NETWORK.received.get(0));
        host.clickButton(7);
        assertEquals("Pressure Override: ON", button(host, 10).field_146126_j);
        assertEquals("6", host.textFields().get(0).func_146179_b());
    }

    @Test
    void legacyWeatherEditorValidatesAndSaves() throws Exception {
        ExampleHost host = ExampleHost.boot(gameDir);
        host.client.func_147108_a(new DimensionalFogMod.DimFogEditorGui.LegacyDimFogWeatherGui(-29, "Planet Mars", null));
        List<GuiTextField> fields = host.textFields();
        host.clickButton(13);
        assertEquals("> Storm", button(host, 13).field_146126_j);
        host.fill(fields.get(0), "4000");
        host.clickButton(20);
        assertTrue(host.drawn().contains("Interval must be from 0 to 3600 seconds."));
        host.fill(fields.get(0), "x");
        host.clickButton(20);
        assertTrue(host.drawn().contains("Interval must be a whole number."));
        host.fill(fields.get(0), "3");
        host.fill(fields.get(1), "4");
        host.clickButton(20);
        Configuration config = Fixtures.config(gameDir);
        String mars = "dimension_name_planet_mars";
        assertEquals(2, config.get(mars, "weatherMode", 0).getInt(), "the server keeps modes 0 to 2");
        assertEquals(3, config.get(mars, "weatherIntervalSeconds", 0).getInt());
        assertEquals(4, config.get(mars, "acidDamageHalfHearts", 0).getInt());
        assertEquals(Arrays.asList("Dimension weather settings saved."), host.serverPlayer.chat);
    }

    @Test
    void videoSettingsOpenTheClientSettingsScreen() throws Exception {
        ExampleHost host = ExampleHost.boot(gameDir);
        GuiVideoSettings video = new GuiVideoSettings(null, host.client.field_71474_y);
        host.client.func_147108_a(video);
        assertTrue(host.drawn().contains("StarTweaker Settings"));
        host.click(video.field_146294_l / 2 - 150, 40);
        assertInstanceOf(StarTweakerSettingsGui.class, host.client.field_71462_r);
        String[] keys = {"dynamicLightsMode", "worldEffectsMode", "extraPlanetsHudFixedLayout",
                "extraPlanetsGalaxySpaceNameFix", "optimizeGalaxySpaceWeather"};
        int[] ids = {1, 2, 3, 4, 6};
        for (int index = 0; index < ids.length; index++) {
            String before = button(host, ids[index]).field_146126_j;
            String stored = Fixtures.config(gameDir).getCategory("client").getValues().get(keys[index]).getString();
            host.clickButton(ids[index]);
            assertFalse(before.equals(button(host, ids[index]).field_146126_j), keys[index]);
            assertFalse(stored.equals(Fixtures.config(gameDir).getCategory("client").getValues().get(keys[index]).getString()), keys[index]);
        }
        host.clickButton(5);
        assertSame(video, host.client.field_71462_r);
    }
}
