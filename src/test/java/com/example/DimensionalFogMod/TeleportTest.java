package com.example.DimensionalFogMod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import example.ExampleHost;
import java.io.File;
import java.util.Arrays;
import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J11: /dimtp, its screen and the server's teleport. */
class TeleportTest {
    @TempDir
    File gameDir;

    /** Picks Venus on the /dimtp screen; the spawn column of Venus is 70 blocks high. */
    static WorldServer teleportToVenus(ExampleHost host) throws Exception {
        WorldServer venus = host.server.func_71218_a(-31);
        venus.blocks.put(new BlockPos(0, 69, 0), new Block(new Material(false), 0).state);
        host.chat("/dimtp");
        host.fill(host.textFields().get(0), "venus");
        host.drawn();
        host.clickButton(1000);
        return venus;
    }

    @Test
    void dimtpMovesThePlayerOnTopOfTheSpawnAndRefusesBadTargets() throws Exception {
        ExampleHost host = ExampleHost.boot(gameDir);
        WorldServer venus = teleportToVenus(host);
        assertNull(host.client.field_71462_r);
        assertEquals(-31, host.serverPlayer.field_71093_bK);
        assertSame(venus, host.serverPlayer.field_70170_p);
        assertEquals(Arrays.asList(0.5, 70.0, 0.5), Arrays.asList(host.serverPlayer.field_70165_t,
                host.serverPlayer.field_70163_u, host.serverPlayer.field_70161_v));
        teleportToVenus(host);
        DimensionalFogMod.NETWORK.sendToServer(new DimensionalFogMod.DimensionTeleportMessage(-77));
        assertEquals(Arrays.asList("Teleported to Venus (dimension -31).", "You are already in that dimension.",
                "That dimension is not registered."), host.serverPlayer.chat);
    }

    @Test
    void aDedicatedServerRefusesNonOperators() throws Exception {
        ExampleHost host = ExampleHost.bootWithDedicatedServer(gameDir);
        host.server.func_184103_al().func_152603_m().names.clear();
        teleportToVenus(host);
        assertEquals(0, host.serverPlayer.field_71093_bK);
        assertEquals(Arrays.asList("You do not have permission to use /dimtp."), host.serverPlayer.chat);
    }
}
