/*
 * Runs the launcher to test Master Ball chest notices. A chest in range is told once; its flag is
 * saved with the block entity, so players who join later and later runs hear nothing. Range and
 * chunk radius limit which chests are found, and the feature is off unless the config turns it on.
 * config() writes a short server config file before the launcher starts, so only the given keys
 * are set.
 */
package fr.elletia.spawn.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.elletia.spawn.TestWorld;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MasterChestTest {
    /**
     * The one message expected for the master ball chest at 40,64,40.
     */
    private static final String TOLD = "[chat Steve] [PixelNotif] ✤ [Master Ball Chest] is located at 40, 64, 40";

    @Test
    void chestInRangeIsToldOnceAndItsFlagSurvivesARestart(@TempDir Path run) throws Exception {
        config(run, "enableMasterChestNotifications = true");
        // The pokeball chest at 30,30 must never be told. Alex joins at Steve's spot after the
        // chest was flagged, so he is not told either.
        String out = TestWorld.console(run, "join Steve 0 64 0", "chest masterball 40 64 40",
                "chest pokeball 30 64 30", "tick 130", "join Alex 0 64 0", "tick 130", "stop");
        assertEquals(1, out.lines().filter(l -> l.startsWith("[chat")).count(), out);
        assertTrue(out.contains(TOLD), out);
        assertFalse(out.contains("[chat Alex]") || out.contains("30, 64, 30"), out);
        // The flag is saved in blockentities.json, so the second run on the same folder finds it
        // set and prints no chat.
        assertTrue(Files.readString(run.resolve("world/blockentities.json")).contains("\"MasterChest_Notified\":true"));

        out = TestWorld.console(run, "join Steve 0 64 0", "tick 130", "stop");
        assertFalse(out.contains("[chat"), out);
    }

    @Test
    void chestOutOfRangeStaysUnflaggedUntilThePlayerComesNear(@TempDir Path run) throws Exception {
        // At range 10 the chest is about 57 blocks from Steve and stays unflagged. In the next run
        // Steve at 38,38 is about 2.8 blocks away and is told.
        config(run, "enableMasterChestNotifications = true\n[\"Detection Range Settings\"]\nnotificationRange = 10");
        String out = TestWorld.console(run, "join Steve 0 64 0", "chest masterball 40 64 40", "tick 130");
        assertFalse(out.contains("[chat"), out);
        out = TestWorld.console(run, "join Steve 38 64 38", "tick 130");
        assertTrue(out.contains(TOLD), out);
    }

    @Test
    void chunksBeyondTheRadiusAreNotScanned(@TempDir Path run) throws Exception {
        // A radius of 1 around Steve's chunk 0,0 covers blocks -16..31 on each axis; the chest at
        // 40 is in chunk 2 and is never scanned.
        config(run, "enableMasterChestNotifications = true\n[chestScanning]\nchunkRadius = 1");
        String out = TestWorld.console(run, "join Steve 0 64 0", "chest masterball 40 64 40", "tick 130");
        assertFalse(out.contains("[chat"), out);
    }

    @Test
    void chestNotificationsAreOffByDefault(@TempDir Path run) throws Exception {
        String out = TestWorld.console(run, "join Steve 0 64 0", "chest masterball 40 64 40", "tick 130");
        assertFalse(out.contains("[chat"), out);
    }

    private static void config(Path run, String lines) throws Exception {
        Path file = run.resolve("world/serverconfig/pixelnotifmod.toml");
        Files.createDirectories(file.getParent());
        // Every file starts with the special event section header. The given lines may add their
        // own sections after it, as the range and chunk-scanning tests do.
        Files.writeString(file, "[\"Special Event Notification Settings\"]\n" + lines + "\n");
    }
}
