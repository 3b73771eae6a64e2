package com.example.DimensionalFogMod;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mjr.extraplanets.PlanetProvider;
import example.ExampleHost;
import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.client.Minecraft;
import net.minecraft.client.audio.ISound;
import net.minecraft.client.audio.PositionedSoundRecord;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.gui.inventory.GuiInventory;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.RenderGlobal;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.init.Items;
import net.minecraft.init.SoundEvents;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.DimensionType;
import net.minecraft.world.WorldProvider;
import net.minecraftforge.client.IRenderHandler;
import net.minecraftforge.client.event.EntityViewRenderEvent;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.common.DimensionManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.config.Configuration;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.opengl.GL11;

/** J14 on the client, J15 fog, J16 clouds, J17 rain, J18 heat, J19 silence, J21 and J24 lights. */
class ClientEffectsTest {
    private static final String OVERWORLD = "dimension_name_overworld";

    @TempDir
    File gameDir;

    /** Writes the local config as the fog editor does, which drops the copy synced at login. */
    private static void set(String section, Object... keysAndValues) {
        DimensionalFogMod.clearServerDimensionSettings();
        Configuration config = DimensionalFogMod.config;
        for (int index = 0; index < keysAndValues.length; index += 2) {
            String key = (String) keysAndValues[index];
            Object value = keysAndValues[index + 1];
            if (value instanceof Boolean) config.get(section, key, false).set((Boolean) value);
            else if (value instanceof Integer) config.get(section, key, 0).set((Integer) value);
            else config.get(section, key, 0.0).set((Double) value);
        }
    }

    /** Puts the client and its player into a new world of this dimension. */
    private static WorldClient enter(ExampleHost host, int dimension) {
        WorldClient world = new WorldClient(DimensionManager.createProviderFor(dimension));
        host.client.field_71441_e = world;
        host.player.field_70170_p = world;
        host.player.field_71093_bK = dimension;
        world.field_73010_i.add(host.player);
        return world;
    }

    @Test
    void fogIsDisabledOrOverriddenPerDimension() throws Exception {
        ExampleHost host = ExampleHost.boot(gameDir);
        set(OVERWORLD, "fogMode", 1);
        GlStateManager.fogEnabled = true;
        EntityViewRenderEvent.FogDensity density = new EntityViewRenderEvent.FogDensity(host.player, null, 0.5F);
        MinecraftForge.EVENT_BUS.post(density);
        assertEquals(0.0F, density.getDensity());
        assertTrue(density.isCanceled());
        assertFalse(GlStateManager.fogEnabled);
        GlStateManager.fogEnabled = true;
        MinecraftForge.EVENT_BUS.post(new EntityViewRenderEvent.RenderFogEvent(host.player, null, 200.0F));
        assertFalse(GlStateManager.fogEnabled);

        set(OVERWORLD, "fogMode", 0, "enabled", true, "colorCustomized", true, "red", 255.0, "green", 51.0, "blue", 0.0,
                "fogStart", 5.0, "fogEnd", 80.0, "density", 0.3);
        EntityViewRenderEvent.FogColors colors = new EntityViewRenderEvent.FogColors(host.player, null, 0.1F, 0.1F, 0.1F);
        MinecraftForge.EVENT_BUS.post(colors);
        assertArrayEquals(new float[] {1.0F, 0.2F, 0.0F}, new float[] {colors.getRed(), colors.getGreen(), colors.getBlue()});
        MinecraftForge.EVENT_BUS.post(new EntityViewRenderEvent.RenderFogEvent(host.player, null, 200.0F));
        assertEquals(5.0F, GlStateManager.fogStart);
        assertEquals(80.0F, GlStateManager.fogEnd);
        set(OVERWORLD, "fogEnd", 0.0);
        MinecraftForge.EVENT_BUS.post(new EntityViewRenderEvent.RenderFogEvent(host.player, null, 200.0F));
        assertEquals(200.0F, GlStateManager.fogEnd, "fogEnd 0 means the far plane");
        density = new EntityViewRenderEvent.FogDensity(host.player, null, 0.5F);
        MinecraftForge.EVENT_BUS.post(density);
        assertEquals(0.5F, density.getDensity(), "density overrides only Extra Planets providers");

        DimensionManager.registerDimension(-50, DimensionType.register("Planet Eris", "", -50, PlanetProvider.class, false));
        enter(host, -50);
        set("dimension_name_planet_eris", "fogMode", 0, "enabled", true, "density", 0.3);
        density = new EntityViewRenderEvent.FogDensity(host.player, null, 0.5F);
        MinecraftForge.EVENT_BUS.post(density);
        assertEquals(0.3F, density.getDensity());
        assertEquals(GlStateManager.FogMode.EXP, GlStateManager.fogMode);
    }

    public static class CloudRenderer extends IRenderHandler {
        public long cloudTicks;
        public float[] layersLevels = {100.0F};
        public float[] offsetX = {7.0F};
        public float[] offsetZ = {9.0F};
        public int cloudMode = 5;

        @Override
        public void render(float partialTicks, WorldClient world, Minecraft mc) {
        }
    }

    @Test
    void cloudsMoveStackAndFollowTheCloudsOption() throws Exception {
        ExampleHost host = ExampleHost.boot(gameDir);
        Field counter = RenderGlobal.class.getDeclaredField("field_72773_u");
        counter.setAccessible(true);
        set(OVERWORLD, "cloudSpeed", 2.0, "cloudsDisabled", false);
        host.tick();
        host.tick();
        assertEquals(2, counter.getInt(host.client.field_71438_f));
        set(OVERWORLD, "cloudSpeed", 0.0);
        host.tick();
        assertEquals(1, counter.getInt(host.client.field_71438_f));
        assertEquals(2, host.client.field_71474_y.field_74345_l);

        CloudRenderer clouds = new CloudRenderer();
        host.client.field_71441_e.field_73011_w.cloudRenderer = clouds;
        set(OVERWORLD, "cloudSpeed", 2.0, "cloudLayers", 3, "cloudLayerSpacing", 2.0, "cloudThickness", 4);
        host.tick();
        assertEquals(2L, clouds.cloudTicks);
        assertArrayEquals(new float[] {100.0F, 106.0F, 112.0F}, clouds.layersLevels);
        assertEquals(7.0F, clouds.offsetX[0]);
        assertEquals(-1, clouds.cloudMode);
        WorldEffectsQuality.setMode(WorldEffectsQuality.MODE_OFF);
        host.tick();
        assertArrayEquals(new float[] {100.0F}, clouds.layersLevels);
        WorldEffectsQuality.setMode(WorldEffectsQuality.MODE_FANCY);

        set(OVERWORLD, "cloudsDisabled", true);
        host.tick();
        assertEquals(0, host.client.field_71474_y.field_74345_l);
        host.client.field_71441_e = null;
        host.tick();
        assertEquals(2, host.client.field_71474_y.field_74345_l);
    }

    private static void syncWeather(ExampleHost host, int rainType) {
        DimensionalFogMod.NETWORK.sendTo(new DimensionalFogMod.WeatherSyncMessage(0, 1, 0, rainType, 0, 0xFFFFFF, 0,
                0xFFFFFF, 0, 0, 0, 2, 0, 1, 0), host.serverPlayer);
    }

    @Test
    void modRainSetsTheRainStrengthDrawsQuadsAndHissesOnLava() throws Exception {
        ExampleHost host = ExampleHost.boot(gameDir);
        WorldClient world = host.client.field_71441_e;
        world.worldInfo.field_76104_p = true;
        host.player.func_70012_b(0.5, 1.0, 0.5, 0.0F, 0.0F);
        syncWeather(host, 0);
        host.tick();
        assertEquals(1.0F, world.field_73004_o);

        for (int x = -10; x <= 10; x++) {
            for (int z = -10; z <= 10; z++) world.blocks.put(new BlockPos(x, 0, z), () -> Material.field_151587_i);
        }
        syncWeather(host, 1);
        host.tick();
        assertEquals(0.0F, world.field_73004_o);
        MinecraftForge.EVENT_BUS.post(new RenderWorldLastEvent(0.5F));
        int vertices = Tessellator.func_178181_a().func_178180_c().drawnVertices;
        assertTrue(vertices > 0 && vertices % 4 == 0, vertices + " vertices");
        for (int tick = 0; tick < 200 && world.particles.isEmpty(); tick++) {
            world.worldInfo.field_82575_g++;
            host.tick();
        }
        assertFalse(world.particles.isEmpty());
        boolean hissed = false;
        for (ISound sound : host.client.func_147118_V().played) {
            hissed |= ((PositionedSoundRecord) sound).location.equals(SoundEvents.field_187659_cY.func_187503_a());
        }
        assertTrue(hissed);

        host.client.field_71441_e = null;
        host.tick();
        assertEquals(1.0F, world.field_73004_o, "the world's own rain comes back");
    }

    @Test
    void oxygenHudWarnsThenBlacksOutWithAHeartbeat() throws Exception {
        ExampleHost host = ExampleHost.boot(gameDir);
        int[][] cases = {{20, 0}, {100, 0}, {220, 1}};
        String[] texts = {"OXYGEN WARNING - FIND AIR - 14.0s", "CRITICAL OXYGEN DEPRIVATION - 10.0s", "BLACKOUT IMMINENT - 4.0s"};
        for (int index = 0; index < cases.length; index++) {
            DimensionalFogMod.NETWORK.sendTo(new DimensionalFogMod.AtmosphereStatusMessage(true, cases[index][0]), host.serverPlayer);
            host.client.field_71466_p.drawn.clear();
            Gui.RECTS.clear();
            MinecraftForge.EVENT_BUS.post(new RenderGameOverlayEvent.Post(new ScaledResolution(host.client), RenderGameOverlayEvent.ElementType.ALL));
            assertEquals(texts[index], host.client.field_71466_p.drawn.get(0));
            assertEquals(cases[index][1], Gui.RECTS.size());
        }
        host.tick();
        List<ISound> played = host.client.func_147118_V().played;
        assertEquals(SoundEvents.field_187676_dE.func_187503_a(), ((PositionedSoundRecord) played.get(0)).location);
    }

    @Test
    void heatIsDrawnInTheWorldAndOnTheHud() throws Exception {
        ExampleHost host = ExampleHost.boot(gameDir);
        int before = GL11.passesBegun;
        MinecraftForge.EVENT_BUS.post(new RenderWorldLastEvent(0.5F));
        assertEquals(before, GL11.passesBegun);
        set(OVERWORLD, "heatDistortionStrength", 0.5);
        MinecraftForge.EVENT_BUS.post(new RenderWorldLastEvent(0.5F));
        assertTrue(GL11.passesBegun > before);
        before = GL11.passesBegun;
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.END, 0.5F));
        assertTrue(GL11.passesBegun > before);
        before = GL11.passesBegun;
        host.client.func_147108_a(new GuiInventory());
        host.drawn();
        assertEquals(before, GL11.passesBegun, "no inventory blur without a blur strength");
        set(OVERWORLD, "heatDistortionBlurStrength", 0.4);
        host.drawn();
        assertTrue(GL11.passesBegun > before);
    }

    public static class AirlessProvider extends WorldProvider {
        public boolean hasNoAtmosphere() {
            return true;
        }
    }

    @Test
    void soundsAreSilentWithoutAnAtmosphere() throws Exception {
        ExampleHost host = ExampleHost.boot(gameDir);
        PositionedSoundRecord sound = new PositionedSoundRecord(SoundEvents.field_187659_cY.func_187503_a(), SoundCategory.MASTER,
                1.0F, 1.0F, false, 0, ISound.AttenuationType.NONE, 0.0F, 0.0F, 0.0F);
        host.client.func_147118_V().func_147682_a(sound);
        assertEquals(1, host.client.func_147118_V().played.size());
        DimensionManager.registerDimension(-51, DimensionType.register("Moon Vacuum", "", -51, AirlessProvider.class, false));
        enter(host, -51);
        host.client.func_147118_V().func_147682_a(sound);
        assertEquals(1, host.client.func_147118_V().played.size());
    }

    @Test
    void heldLightsBrightenNearbyBlocksAndMarkSections() throws Exception {
        ExampleHost host = ExampleHost.boot(gameDir);
        WorldClient world = host.client.field_71441_e;
        host.player.func_70012_b(0.5, 64.0, 0.5, 0.0F, 0.0F);
        host.tick();
        host.player.equipment.put(EntityEquipmentSlot.OFFHAND, new ItemStack(new ItemBlock(new Block(new Material(false), 10))));
        host.tick();
        assertEquals(9, DynamicLights.getLightLevel(world, new BlockPos(0, 65, 0), 0));
        host.player.equipment.put(EntityEquipmentSlot.MAINHAND, new ItemStack(Items.field_151129_at));
        host.tick();
        assertEquals(14, DynamicLights.getLightLevel(world, new BlockPos(0, 65, 0), 0));
        assertEquals(11, DynamicLights.getLightLevel(world, new BlockPos(3, 65, 0), 0));
        assertEquals(0, DynamicLights.getLightLevel(world, new BlockPos(3, 65, 0), 15));
        assertEquals(0, DynamicLights.getLightLevel(host.server.func_71218_a(0), new BlockPos(0, 65, 0), 0));
        assertFalse(host.client.field_71438_f.marked.isEmpty());

        GalaxySpaceWeatherOptimization.beginWeatherRender();
        assertTrue(DynamicLights.isExternalWeatherRenderActive());
        GalaxySpaceWeatherOptimization.endWeatherRender();
        assertFalse(DynamicLights.isExternalWeatherRenderActive());

        DynamicLights.beginFancyTerrainPass(host.client, host.player, 0.5F);
        assertTrue(DynamicLights.isTerrainShaderReady());
        DynamicLights.endFancyTerrainPass();
    }
}
