package com.example.DimensionalFogMod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import example.ExampleHost;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.DamageSource;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.Event;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.registry.ForgeRegistries;
import optional.micdoodle8.mods.galacticraft.core.util.DamageSourceGC;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J12 server weather, J13 pressure override, J14 oxygen deprivation on the server. */
class ServerRulesTest {
    private static final String MARS = "dimension_name_planet_mars";

    @TempDir
    File gameDir;

    static EntityPlayerMP playerOn(WorldServer world, double x, double y, double z) {
        EntityPlayerMP player = new EntityPlayerMP(world);
        player.func_70012_b(x, y, z, 0.0F, 0.0F);
        world.field_73010_i.add(player);
        return player;
    }

    private static void moveTo(EntityPlayerMP player, WorldServer world) {
        player.field_70170_p.field_73010_i.remove(player);
        player.field_70170_p = world;
        player.field_71093_bK = world.field_73011_w.getDimension();
        world.field_73010_i.add(player);
    }

    static List<Object> damage(EntityPlayerMP player) {
        List<Object> taken = new ArrayList<>();
        for (Object[] hit : player.damage) taken.add(((DamageSource) hit[0]).field_76373_n + " " + hit[1]);
        return taken;
    }

    @Test
    void constantStormRainsAcidOnExposedSurvivorsAndStrikesLightningNearby() throws Exception {
        ExampleHost host = ExampleHost.boot(gameDir);
        for (String[] value : new String[][] {{"weatherMode", "1"}, {"constantWeather", "2"}, {"rainType", "1"},
                {"weatherIntervalSeconds", "0"}, {"lightningIntervalSeconds", "0"}, {"acidDamageHalfHearts", "6"}}) {
            DimensionalFogMod.config.get(MARS, value[0], 0).set(Integer.parseInt(value[1]));
        }
        WorldServer mars = host.server.func_71218_a(-29);
        EntityPlayerMP survivor = playerOn(mars, 0.5, 64, 0.5);
        // 100 blocks apart, so a bolt 24 to 48 blocks from its target is nearest to that target.
        EntityPlayerMP builder = playerOn(mars, 100.5, 64, 0.5);
        builder.creative = true;
        EntityPlayerMP sheltered = playerOn(mars, 200.5, 64, 0.5);
        mars.blocks.put(new BlockPos(200, 70, 0), new Block(new Material(false), 0).state);
        mars.worldInfo.field_82575_g = 18;
        host.serverTick();
        assertEquals(Arrays.asList(), damage(survivor));
        host.serverTick();
        assertEquals(Arrays.asList("dimfog_acid_rain 3.0"), damage(survivor));
        assertTrue(builder.damage.isEmpty());
        assertTrue(sheltered.damage.isEmpty());
        assertEquals(1, mars.weatherEffects.size());
        Entity bolt = mars.weatherEffects.get(0);
        double nearest = Double.MAX_VALUE;
        for (EntityPlayerMP player : Arrays.asList(survivor, builder, sheltered)) {
            nearest = Math.min(nearest, Math.hypot(bolt.field_70165_t - player.field_70165_t, bolt.field_70161_v - player.field_70161_v));
        }
        assertTrue(nearest >= 24.0 - 1e-9 && nearest <= 48.0 + 1e-9, "bolt " + nearest + " blocks away");
        assertEquals(mars.func_175645_m(new BlockPos(bolt.field_70165_t, 0, bolt.field_70161_v)).func_177956_o(), bolt.field_70163_u);
    }

    @Test
    void randomizedWeatherFollowsTheDeterministicRoll() throws Exception {
        ExampleHost host = ExampleHost.boot(gameDir);
        DimensionalFogMod.config.get(MARS, "weatherMode", 0).set(2);
        DimensionalFogMod.config.get(MARS, "rainType", 0).set(1);
        DimensionalFogMod.config.get(MARS, "acidDamageHalfHearts", 0).set(2);
        WorldServer mars = host.server.func_71218_a(-29);
        EntityPlayerMP survivor = playerOn(mars, 0.5, 64, 0.5);
        int expected = 0;
        for (int tick = 1; tick <= 2000; tick++) {
            host.serverTick();
            int state = DimensionalFogMod.getWeatherState(2, 0, -29, 0, tick);
            assertEquals(state, DimensionalFogMod.getWeatherState(2, 0, -29, 0, tick));
            assertNotEquals(1, state);
            if (tick % 20 == 0 && (state == 0 || state == 2)) expected++;
        }
        assertTrue(expected > 0);
        assertEquals(expected, survivor.damage.size());
    }

    public static class PressureEvent extends Event {
        private final Entity entity;

        public PressureEvent(Entity entity) {
            this.entity = entity;
        }

        @Override
        public boolean isCancelable() {
            return true;
        }

        public Entity getEntity() {
            return entity;
        }
    }

    @Test
    void pressureOverrideDamagesOncePerTickAndSparesTheProtected() throws Exception {
        ExampleHost host = ExampleHost.boot(gameDir);
        DimensionalFogMod.config.get(MARS, "pressureOverride", false).set(true);
        DimensionalFogMod.config.get(MARS, "pressureDamageHalfHearts", 0).set(4);
        WorldServer mars = host.server.func_71218_a(-29);
        EntityPlayerMP survivor = playerOn(mars, 0.5, 64, 0.5);
        assertTrue(DimensionalFogMod.handlePressureOverride(survivor));
        assertTrue(DimensionalFogMod.handlePressureOverride(survivor));
        mars.worldInfo.field_82575_g++;
        PressureEvent event = new PressureEvent(survivor);
        assertTrue(DimensionalFogMod.handleGalaxySpacePressureEvent(event));
        assertTrue(event.isCanceled());
        assertEquals(Arrays.asList("dimfog_pressure 2.0", "dimfog_pressure 2.0"), damage(survivor));

        EntityPlayerMP builder = playerOn(mars, 0.5, 64, 0.5);
        builder.creative = true;
        EntityPlayerMP watcher = playerOn(mars, 0.5, 64, 0.5);
        watcher.spectator = true;
        EntityPlayerMP suited = playerOn(mars, 0.5, 64, 0.5);
        EntityEquipmentSlot[] slots = {EntityEquipmentSlot.HEAD, EntityEquipmentSlot.CHEST, EntityEquipmentSlot.LEGS, EntityEquipmentSlot.FEET};
        String[] names = {"galaxyspace:space_suit_head", "ic2:quantum_chestplate", "extraplanets:tier2_space_suit_legings",
                "galaxyspace:space_suit_light_feet"};
        for (int index = 0; index < slots.length; index++) {
            Item item = new Item();
            ((ForgeRegistries.Registry<Item>) ForgeRegistries.ITEMS).names.put(item, new ResourceLocation(names[index]));
            suited.equipment.put(slots[index], new ItemStack(item));
        }
        for (EntityPlayerMP protectedPlayer : Arrays.asList(builder, watcher, suited)) {
            assertTrue(DimensionalFogMod.handlePressureOverride(protectedPlayer));
            assertTrue(protectedPlayer.damage.isEmpty());
        }
        suited.equipment.remove(EntityEquipmentSlot.FEET);
        DimensionalFogMod.handlePressureOverride(suited);
        assertEquals(1, suited.damage.size());

        DimensionalFogMod.config.get(MARS, "pressureInstantKill", false).set(true);
        mars.worldInfo.field_82575_g++;
        DimensionalFogMod.handlePressureOverride(survivor);
        assertEquals("dimfog_pressure " + Float.MAX_VALUE, damage(survivor).get(2));
        DimensionalFogMod.config.get(MARS, "pressureOverride", false).set(false);
        assertFalse(DimensionalFogMod.handlePressureOverride(survivor));
    }

    private static List<String> statuses() throws Exception {
        Field exposed = DimensionalFogMod.AtmosphereStatusMessage.class.getDeclaredField("exposed");
        Field exposureTicks = DimensionalFogMod.AtmosphereStatusMessage.class.getDeclaredField("exposureTicks");
        exposed.setAccessible(true);
        exposureTicks.setAccessible(true);
        List<String> statuses = new ArrayList<>();
        for (IMessage message : DimensionalFogMod.NETWORK.received) {
            if (message instanceof DimensionalFogMod.AtmosphereStatusMessage) {
                statuses.add(exposed.get(message) + " " + exposureTicks.get(message));
            }
        }
        return statuses;
    }

    @Test
    void oxygenDeprivationTimesOutAndResets() throws Exception {
        OptionalMods.install(DamageSourceGC.class);
        DamageSource suffocation = (DamageSource) Class.forName("micdoodle8.mods.galacticraft.core.util.DamageSourceGC")
                .getField("oxygenSuffocation").get(null);
        ExampleHost host = ExampleHost.boot(gameDir);
        DimensionalFogMod.config.get(MARS, "oxygenEffectsEnabled", false).set(true);
        EntityPlayerMP player = host.serverPlayer;
        moveTo(player, host.server.func_71218_a(-29));
        for (int tick = 0; tick < 10; tick++) host.serverTick();
        assertEquals(Arrays.asList("true 1", "true 5", "true 10"), statuses());
        assertFalse(player.func_70097_a(suffocation, 1.0F), "Galacticraft's suffocation waits while the timer runs");
        player.creative = true;
        host.serverTick();
        assertEquals("false 0", statuses().get(3));
        player.creative = false;

        for (Event clear : new Event[] {new PlayerEvent.PlayerChangedDimensionEvent(player),
                new PlayerEvent.PlayerRespawnEvent(player), new PlayerEvent.PlayerLoggedOutEvent(player)}) {
            DimensionalFogMod.NETWORK.received.clear();
            host.serverTick();
            host.serverTick();
            MinecraftForge.EVENT_BUS.post(clear);
            host.serverTick();
            assertEquals("true 1", statuses().get(statuses().size() - 1), clear.getClass().getSimpleName());
        }
        for (int tick = 0; tick < 298; tick++) host.serverTick();
        assertTrue(player.damage.isEmpty());
        host.serverTick();
        assertEquals(Arrays.asList("dimfog_oxygen_deprivation " + Float.MAX_VALUE), damage(player));
        assertTrue(player.func_70097_a(suffocation, 1.0F));
    }
}
