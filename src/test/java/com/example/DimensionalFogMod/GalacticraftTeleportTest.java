package com.example.DimensionalFogMod;

import static org.junit.jupiter.api.Assertions.assertEquals;

import example.ExampleHost;
import java.io.File;
import java.util.Arrays;
import optional.micdoodle8.mods.galacticraft.api.vector.Vector3;
import optional.micdoodle8.mods.galacticraft.core.util.WorldUtil;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J11 with Galacticraft's transfer helper present. */
class GalacticraftTeleportTest {
    @TempDir
    File gameDir;

    @Test
    void galacticraftsHelperMovesThePlayerInstead() throws Exception {
        OptionalMods.install(WorldUtil.class, Vector3.class);
        ExampleHost host = ExampleHost.boot(gameDir);
        TeleportTest.teleportToVenus(host);
        assertEquals(-31, host.serverPlayer.field_71093_bK);
        assertEquals(70.25, host.serverPlayer.field_70163_u, "the helper's vector lies 0.25 above the spawn top");
        assertEquals(Arrays.asList("Teleported to Venus (dimension -31)."), host.serverPlayer.chat);
    }
}
