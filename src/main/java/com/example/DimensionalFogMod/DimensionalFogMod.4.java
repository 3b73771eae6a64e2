package com.example.DimensionalFogMod;

import io.netty.buffer.ByteBuf;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import net.minecraft.entity.effect.EntityLightningBolt;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.DamageSource;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.config.Configuration;
import net.minecraftforge.common.config.Property;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;
import net.minecraftforge.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import net.minecraftforge.fml.relauncher.Side;

@Mod(modid = "dimfog", name = "StarTweaks", version = "1.1", acceptedMinecraftVersions = "[1.12.2]")
public class DimensionalFogMod {

    public static Configuration config;


    private static final ConcurrentMap<Integer, NBTTagCompound> serverDimensionSettings = new ConcurrentHashMap<>();

    public static SimpleNetworkWrapper NETWORK;

    private static final Random weatherRandom = new Random();

    /**
     * The map is keyed by player UUID and holds only currently exposed players. It is a plain
     * HashMap, touched from the server tick events.
     */
    private static final Map<UUID, Integer> oxygenExposureTicks = new HashMap<>();

    public static class AtmosphereStatusMessage implements IMessage {
        private boolean exposed;
        private int exposureTicks;

        public AtmosphereStatusMessage() {}

        public AtmosphereStatusMessage(boolean exposed, int exposureTicks) {
            this.exposed = exposed;
            // Negative tick counts are clamped to 0 both when built and when read from the
            // network.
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
                proxy.receiveAtmosphereStatus(message.exposed, message.exposureTicks);
                return null;
            }
        }
    }

    private static void applyWeatherSettingsFromClient(EntityPlayerMP player, WeatherSettingsMessage message) {
        WorldServer world = player.func_71121_q();
        if (world == null) {
            return;
        }

        world.func_152344_a(new Runnable() {
            @Override
            public void run() {
                world.func_73046_m();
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
                config.get(category, "weatherMode", 0).set(mode);
                config.get(category, "constantWeather", 0).set(constantWeather);
                config.get(category, "rainType", 0).set(rainType);
                config.get(category, "normalRainColorMode", 0).set(normalRainColorMode);
                config.get(category, "customNormalRainColor", 0x00FFFFFF).set(customNormalRainColor);
                config.get(category, "acidRainColorMode", 0).set(acidRainColorMode);
                config.get(category, "customAcidRainColor", 0x00FFFFFF).set(customAcidRainColor);
                config.get(category, "weatherIntervalSeconds", 0).set(interval);
                config.get(category, "lightningIntervalSeconds", 0).set(lightningInterval);
                config.get(category, "acidDamageHalfHearts", 0).set(damage);
                config.get(category, "rainThickness", 0).set(rainThickness);
                config.get(category, "rainDirection", 0).set(rainDirection);
                config.get(category, "normalRainStyle", 0).set(normalRainStyle);
                config.get(category, "acidRainStyle", 1).set(acidRainStyle);
                config.save();

                // The argument order here puts rainDirection last, after the two style values. It
                // must match the WeatherSyncMessage constructor and the order used in
                // syncWeatherToPlayer.
                WeatherSyncMessage sync = new WeatherSyncMessage(message.dimensionId, mode, constantWeather, rainType, normalRainColorMode, customNormalRainColor, acidRainColorMode, customAcidRainColor, interval, lightningInterval, damage, rainThickness, normalRainStyle, acidRainStyle, rainDirection);
                // The saved values are broadcast to everyone in the edited dimension, not just the
                // sender.
                NETWORK.sendToDimension(sync, message.dimensionId);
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
                getDimensionInt(dimensionId, dimensionName, "weatherMode", 0),
                getDimensionInt(dimensionId, dimensionName, "constantWeather", 0),
                getDimensionInt(dimensionId, dimensionName, "rainType", 0),
            getDimensionInt(dimensionId, dimensionName, "normalRainColorMode", 0),
            getDimensionInt(dimensionId, dimensionName, "customNormalRainColor", 0x00FFFFFF),
            getDimensionInt(dimensionId, dimensionName, "acidRainColorMode", 0),
            getDimensionInt(dimensionId, dimensionName, "customAcidRainColor", 0x00FFFFFF),
                getDimensionInt(dimensionId, dimensionName, "weatherIntervalSeconds", 0),
                getDimensionInt(dimensionId, dimensionName, "lightningIntervalSeconds", 0),
                getDimensionInt(dimensionId, dimensionName, "acidDamageHalfHearts", 0),
                getDimensionInt(dimensionId, dimensionName, "rainThickness", 0),
            getDimensionInt(dimensionId, dimensionName, "normalRainStyle", 0),
                getDimensionInt(dimensionId, dimensionName, "acidRainStyle", 1)
                ,
                getDimensionInt(dimensionId, dimensionName, "rainDirection", 0)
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
                world.func_73046_m();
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
            if (!getDimensionBoolean(dimensionId, dimensionName, "oxygenEffectsEnabled", false) || exposureTicks == 0 || exposureTicks >= 300) {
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
            int mode = getDimensionInt(dimensionId, dimensionName, "weatherMode", 0);
            // Mode 0 means this mod leaves the dimension's weather alone.
            if (mode == 0) {
                return;
            }

            int intervalSeconds = Math.max(0, Math.min(5, getDimensionInt(dimensionId, dimensionName, "weatherIntervalSeconds", 0)));
            boolean acidDamageTick;
            int constantWeather = getDimensionInt(dimensionId, dimensionName, "constantWeather", 0);
            int rainType = getDimensionInt(dimensionId, dimensionName, "rainType", 0);
                long worldTime = world.func_82737_E();
            int weatherState = getWeatherState(mode, constantWeather, dimensionId, intervalSeconds, worldTime);
            // Weather state 0 means rain only, 1 means thunder only and 2 means both. Any other
            // value gives neither.
            boolean raining = weatherState == 0 || weatherState == 2;
            boolean thunder = weatherState == 1 || weatherState == 2;

            // Acid damage runs once per interval. An interval of 0 is treated as 1 second, so 0
            // gives every 20 ticks and 3 gives every 60 ticks.
            acidDamageTick = raining && rainType == 1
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

}
