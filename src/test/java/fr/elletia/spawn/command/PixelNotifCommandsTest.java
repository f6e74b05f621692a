/*
 * Runs the launcher with scripted console lines to test the pixelnotif command, which is also
 * reachable as pn. It covers each player's waypoint mode and how it is saved, reload picking up a
 * config file edited on disk, and test sending a sample to the caller. editBetween splits the
 * input in two and edits the config file only when the launcher starts reading the second part, so
 * the edit lands while the server from the first part is still running.
 */
package fr.elletia.spawn.command;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.elletia.spawn.TestWorld;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PixelNotifCommandsTest {

    @Test
    void waypointModeIsSetAndKeptAcrossARestart(@TempDir Path run) throws Exception {
        // In order: a query shows the default, "pn waypoint xaero" sets the mode, "foo" is refused
        // with the list of valid modes, the console is refused for lacking a player, and
        // completing "x" offers only xaero. The shiny spawn then uses the xaero click.
        String out = TestWorld.console(run, "join Steve 0 64 0", "as Steve pixelnotif waypoint",
                "as Steve pn waypoint xaero", "as Steve pixelnotif waypoint foo", "console pixelnotif waypoint",
                "suggest Steve pixelnotif waypoint x", "spawn Pikachu 10 64 10 shiny", "stop");
        assertTrue(out.contains("[reply Steve] Coordinate clicks: copy (server default)"), out);
        assertTrue(out.contains("[reply Steve] Coordinate clicks set to xaero."), out);
        assertTrue(out.contains("[error Steve] Unknown mode 'foo'. Pick one of: copy, xaero, share, teleport, none."), out);
        assertTrue(out.contains("[error Server] A player is required to run this command here"), out);
        assertTrue(out.contains("[suggest Steve] xaero\n"), out);
        // In xaero mode, clicking the coordinates runs an xaero-waypoint command. It holds the
        // name, the initial P, the coordinates 10:64:10 and fixed trailing fields.
        assertTrue(out.contains("{\"action\":\"run_command\",\"value\":\"xaero-waypoint:Pikachu:P:10:64:10:14:false:0:gui.xaero_default\"}"), out);
        // An offline player's UUID is built from "OfflinePlayer:" plus the name, so the key in the
        // prefs file can be worked out here.
        String steve = UUID.nameUUIDFromBytes("OfflinePlayer:Steve".getBytes(StandardCharsets.UTF_8)).toString();
        assertTrue(Files.readString(run.resolve("config/pixelnotifmod-prefs.json"))
                .matches("(?s).*\"" + steve + "\": \\{\\s*\"waypoint\": \"xaero\".*"));

        // A second launcher run on the same folder must read xaero back from the prefs file; the
        // reply has no "(server default)" note.
        out = TestWorld.console(run, "join Steve 0 64 0", "as Steve pixelnotif waypoint", "stop");
        assertTrue(out.contains("[reply Steve] Coordinate clicks: xaero\n"), out);
    }

    @Test
    void reloadAnswersTheRangeEditedInTheFile(@TempDir Path run) throws Exception {
        // The edit happens after the first part has started the server, when the file already
        // holds the default 120 line; the reload then reports 300.
        String out = TestWorld.console(run, editBetween(run, "notificationRange = 120", "notificationRange = 300",
                "join Steve 0 64 0\nop Steve\n", "as Steve pixelnotif reload\nstop\n"));
        assertTrue(out.contains("[reply Steve] Pixel Notifications reloaded — range 300 blocks, 25 categories."), out);
    }

    @Test
    void testSendsASampleToTheCallerOnly(@TempDir Path run) throws Exception {
        // The edit drops the comment line and disables shiny. Before op, Steve's test call fails;
        // after op, the sample reaches only Steve although Alex is one block away. An unknown
        // category is refused, "raid_s" completes to three ids, and once the edit lands, the
        // disabled category refuses to send.
        String out = TestWorld.console(run, editBetween(run, "[messages.shiny]\n\t\t#Send this notification at all.\n\t\tenabled = true",
                "[messages.shiny]\n\t\tenabled = false",
                "join Steve 0 64 0\njoin Alex 1 64 1\nas Steve pixelnotif test shiny\nop Steve\n"
                        + "as Steve pixelnotif test shiny\nas Steve pixelnotif test nope\nsuggest Steve pixelnotif test raid_s\n",
                "as Steve pixelnotif test shiny\nstop\n"));
        assertTrue(out.contains("[error Steve] Unknown or incomplete command"), out);
        assertTrue(out.contains("[chat Steve] [PixelNotif] ✦ [Shiny] Rayquaza spawned near 0, 64, 0"), out);
        assertFalse(out.contains("[chat Alex]"), out);
        assertTrue(out.contains("[error Steve] Unknown category 'nope'."), out);
        assertTrue(out.contains("[suggest Steve] raid_shiny raid_shiny_legendary raid_shiny_ultra_beast\n"), out);
        assertTrue(out.contains("[error Steve] Nothing sent — 'shiny' is disabled in the config."), out);
    }

    /** The console lines {@code before}, then {@code from} replaced by {@code to} in the config file, then {@code after}. */
    private static InputStream editBetween(Path run, String from, String to, String before, String after) {
        Path file = run.resolve("world/serverconfig/pixelnotifmod.toml");
        // SequenceInputStream asks for the next stream only after the current one is used up. The
        // first element returns before unchanged; the second does the edit and then returns after,
        // and hasMoreElements stops after two.
        return new SequenceInputStream(new Enumeration<>() {
            private int part;

            public boolean hasMoreElements() {
                return part < 2;
            }

            public InputStream nextElement() {
                if (part++ == 0) return new ByteArrayInputStream(before.getBytes(StandardCharsets.UTF_8));
                // If the text to replace is missing, the assertion fails; I/O errors are rethrown
                // unchecked because nextElement cannot throw IOException.
                try {
                    String text = Files.readString(file);
                    assertTrue(text.contains(from), text);
                    Files.writeString(file, text.replace(from, to));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
                return new ByteArrayInputStream(after.getBytes(StandardCharsets.UTF_8));
            }
        });
    }
}
