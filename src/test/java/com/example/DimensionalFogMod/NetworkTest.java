package com.example.DimensionalFogMod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import example.ExampleHost;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.config.Configuration;
import net.minecraftforge.fml.common.network.FMLNetworkEvent;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J9 settings from a client, J10 sync to clients, and the channel itself. */
class NetworkTest {
    @TempDir
    File gameDir;

    private static List<String> receivedTypes() {
        List<String> types = new ArrayList<>();
        for (IMessage message : DimensionalFogMod.NETWORK.received) types.add(message.getClass().getSimpleName());
        return types;
    }

    private static void sendOutOfRangeSettings() {
        DimensionalFogMod.NETWORK.sendToServer(new DimensionalFogMod.WeatherSettingsMessage(0, "overworld",
                9, 7, 3, 4, 0xFF123456, -2, 0x80ABCDEF, 99, -4, 50, 40, 5, -1, 8));
        DimensionalFogMod.NETWORK.sendToServer(new DimensionalFogMod.PressureSettingsMessage(0, "overworld",
                true, false, 99, true));
    }

    @Test
    void settingsFromAnOperatorAreClampedSavedBroadcastAndConfirmed() throws Exception {
        ExampleHost host = ExampleHost.boot(gameDir);
        DimensionalFogMod.NETWORK.received.clear();
        sendOutOfRangeSettings();
        Configuration config = Fixtures.config(gameDir);
        String overworld = "dimension_name_overworld";
        int[] expected = {2, 2, 1, 1, 0x123456, 0, 0xABCDEF, 5, 0, 20, 10, 1, 0, 3};
        String[] keys = {"weatherMode", "constantWeather", "rainType", "normalRainColorMode", "customNormalRainColor",
                "acidRainColorMode", "customAcidRainColor", "weatherIntervalSeconds", "lightningIntervalSeconds",
                "acidDamageHalfHearts", "rainThickness", "normalRainStyle", "acidRainStyle", "rainDirection"};
        for (int index = 0; index < keys.length; index++) {
            assertEquals(expected[index], config.get(overworld, keys[index], -1).getInt(), keys[index]);
        }
        assertEquals(20, config.get(overworld, "pressureDamageHalfHearts", 0).getInt());
        assertTrue(config.get(overworld, "pressureOverride", false).getBoolean());
        assertEquals(Arrays.asList("WeatherSettingsMessage", "WeatherSyncMessage", "DimensionSettingsSyncMessage",
                "PressureSettingsMessage", "PressureSyncMessage", "DimensionSettingsSyncMessage"), receivedTypes());
        assertEquals(Arrays.asList("Dimension weather settings saved.", "Dimension pressure settings saved."), host.serverPlayer.chat);
    }

    @Test
    void lockedSettingsOrAMissingOperatorLevelAreRefused() throws Exception {
        Fixtures.write(gameDir, "config/admin.cfg", "general {\n    B:lockSettingsGui=true\n}\n");
        ExampleHost host = ExampleHost.boot(gameDir);
        DimensionalFogMod.NETWORK.received.clear();
        sendOutOfRangeSettings();
        assertEquals(0, Fixtures.config(gameDir).get("dimension_name_overworld", "weatherMode", -1).getInt());
        assertEquals(Arrays.asList("StarTweaker settings are locked by the modpack.", "StarTweaker settings are locked by the modpack."),
                host.serverPlayer.chat);
        assertEquals(Arrays.asList("WeatherSettingsMessage", "WeatherSyncMessage", "PressureSyncMessage", "DimensionSettingsSyncMessage",
                "PressureSettingsMessage", "PressureSyncMessage"), receivedTypes());

        Fixtures.write(gameDir, "config/admin.cfg", "general {\n    B:lockSettingsGui=false\n}\n");
        host = ExampleHost.boot(gameDir);
        host.serverPlayer.permissionLevel = 0;
        sendOutOfRangeSettings();
        assertEquals(0, Fixtures.config(gameDir).get("dimension_name_overworld", "weatherMode", -1).getInt());
        assertEquals(Arrays.asList("You need operator permission to change dimension weather.",
                "You need operator permission to change pressure settings."), host.serverPlayer.chat);
    }

    @Test
    void loginSyncsTheSectionAndServerValuesWinUntilDisconnect() throws Exception {
        Fixtures.write(gameDir, "config/startweaker.cfg", Fixtures.MARKERS_DONE
                + "dimension_name_overworld {\n    D:heatDistortionStrength=0.25\n}\n");
        ExampleHost.boot(gameDir);
        assertEquals(Arrays.asList("WeatherSyncMessage", "PressureSyncMessage", "DimensionSettingsSyncMessage", "PressureSyncMessage"),
                receivedTypes());
        DimensionalFogMod.config.get("dimension_name_overworld", "heatDistortionStrength", 0.0).set(0.75);
        assertEquals(0.25, DimensionalFogMod.getHeatDistortionStrength(0, "overworld"));
        MinecraftForge.EVENT_BUS.post(new FMLNetworkEvent.ClientDisconnectionFromServerEvent());
        assertEquals(0.75, DimensionalFogMod.getHeatDistortionStrength(0, "overworld"));
    }

    @Test
    void everyMessageKeepsItsFieldsThroughTheChannel() throws Exception {
        ExampleHost host = ExampleHost.boot(gameDir);
        NBTTagCompound tag = new NBTTagCompound();
        tag.func_74778_a("red", "12.5");
        IMessage[] toServer = {
                new DimensionalFogMod.WeatherSettingsMessage(-29, "Planet Mars", 1, 2, 1, 1, 0x123456, 1, 0x654321, 3, 4, 5, 6, 1, 0, 2),
                new DimensionalFogMod.PressureSettingsMessage(-29, "Planet Mars", true, true, 7, true),
                new DimensionalFogMod.DimensionTeleportMessage(-29)};
        IMessage[] toClient = {
                new DimensionalFogMod.WeatherSyncMessage(-29, 2, 1, 1, 0, 0x112233, 1, 0x445566, 4, 3, 2, 1, 1, 0, 3),
                new DimensionalFogMod.PressureSyncMessage(-29, "Planet Mars", true, false, 9, true),
                new DimensionalFogMod.AtmosphereStatusMessage(true, 123),
                new DimensionalFogMod.DimensionSettingsSyncMessage(-29, "Planet Mars", tag)};
        List<IMessage> sent = new ArrayList<>();
        for (IMessage message : toServer) {
            DimensionalFogMod.NETWORK.sendToServer(message);
            sent.add(message);
        }
        for (IMessage message : toClient) {
            DimensionalFogMod.NETWORK.sendTo(message, host.serverPlayer);
            sent.add(message);
        }
        List<IMessage> received = new ArrayList<>(DimensionalFogMod.NETWORK.received);
        received.removeIf(message -> sent.stream().noneMatch(s -> s.getClass() == message.getClass()));
        for (IMessage message : sent) {
            IMessage copy = null;
            for (IMessage candidate : received) {
                if (candidate.getClass() == message.getClass()) copy = candidate;
            }
            for (Field field : message.getClass().getDeclaredFields()) {
                field.setAccessible(true);
                Object value = field.get(message);
                Object read = field.get(copy);
                if (value instanceof NBTTagCompound) {
                    value = ((NBTTagCompound) value).values;
                    read = ((NBTTagCompound) read).values;
                }
                assertEquals(value, read, message.getClass().getSimpleName() + "." + field.getName());
            }
        }
    }
}
