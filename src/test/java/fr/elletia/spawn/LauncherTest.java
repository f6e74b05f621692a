/*
 * Runs the launcher end to end: an op reloads the config, and the test checks the startup and
 * reload replies and that the default range of 120 was written to the server config file.
 */
package fr.elletia.spawn;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LauncherTest {

    @Test
    void startsTheModLoadsItsConfigAndRunsCommands(@TempDir Path run) throws Exception {
        String out = TestWorld.console(run, "join Steve 0 64 0", "op Steve", "as Steve pixelnotif reload", "stop");

        assertTrue(out.contains("Pixel Notifications ready — 25 categories, range 120 blocks"), out);
        assertTrue(out.contains("[reply Steve] Pixel Notifications reloaded — range 120 blocks, 25 categories."), out);
        // The config file lives under world/serverconfig. The regex expects notificationRange =
        // 120 somewhere after the "Detection Range Settings" header.
        String toml = Files.readString(run.resolve("world/serverconfig/pixelnotifmod.toml"));
        assertTrue(toml.matches("(?s).*\\[\"Detection Range Settings\"].*\\s+notificationRange = 120\\s.*"), toml);
    }
}
