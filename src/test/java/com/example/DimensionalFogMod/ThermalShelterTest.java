package com.example.DimensionalFogMod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import example.ExampleHost;
import java.io.File;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import optional.micdoodle8.mods.galacticraft.core.tile.TileEntityOxygenSealer;
import optional.micdoodle8.mods.galacticraft.core.util.OxygenUtil;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.opengl.GL11;

/** J18 and J13 inside a sealed, thermally controlled area of Galacticraft. */
class ThermalShelterTest {
    @TempDir
    File gameDir;

    @Test
    void aSealedThermalAreaShowsNoHeatAndCountsAsHandledPressure() throws Exception {
        OptionalMods.install(OxygenUtil.class, TileEntityOxygenSealer.class);
        ExampleHost host = ExampleHost.boot(gameDir);
        DimensionalFogMod.config.get("dimension_name_overworld", "heatDistortionStrength", 0.0).set(0.5);
        int before = GL11.passesBegun;
        MinecraftForge.EVENT_BUS.post(new RenderWorldLastEvent(0.5F));
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.END, 0.5F));
        assertEquals(before, GL11.passesBegun);
        assertTrue(DimensionalFogMod.handlePressureOverride(host.serverPlayer));
        assertTrue(host.serverPlayer.damage.isEmpty());
    }
}
