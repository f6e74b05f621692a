/*
 * Checks how WaypointLinks.build shapes a link to position 1, 2, 3 according to the player's
 * waypoint mode in PlayerPrefs. It also checks that an unknown configured default falls back to
 * COPY, and that PlayerPrefs.load skips file entries it cannot read. The build helper stores
 * Steve's mode before each link, and forget passes null for it after each test.
 */
package fr.elletia.spawn.text;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.elletia.spawn.PokeNotifierConfig;
import fr.elletia.spawn.TestWorld;
import fr.elletia.spawn.data.PlayerPrefs;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.loading.FMLPaths;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WaypointLinksTest {
    /**
     * JUnit builds a new instance for each test method, so every test gets its own TestWorld and a
     * newly joined Steve.
     */
    private final TestWorld world = new TestWorld();
    private final ServerPlayer steve = world.join("Steve", world.overworld, 0, 0);

    @AfterEach
    void forget() {
        PlayerPrefs.get().setWaypointMode(steve.getUUID(), null);
    }

    @Test
    void eachModeBuildsItsOwnCoordinates() {
        assertEquals("1, 2, 3", click(WaypointMode.COPY, "Pikachu", 0xFFFF55).getValue());
        assertEquals(ClickEvent.Action.COPY_TO_CLIPBOARD, click(WaypointMode.COPY, "Pikachu", 0xFFFF55).getAction());
        // Delimiters are stripped from the name, and pure red is nearest to Xaero's dark red (4).
        assertEquals("xaero-waypoint:Mr. Mime shiny:M:1:2:3:4:false:0:gui.xaero_default",
                click(WaypointMode.XAERO, "Mr. Mime [shiny]", 0xFF0000).getValue());
        // A name made only of delimiters strips to nothing and becomes Spawn with initial S;
        // 0xFFFF55 is exactly ChatFormatting.YELLOW, fifteenth in that enum, hence index 14.
        assertEquals("xaero-waypoint:Spawn:S:1:2:3:14:false:0:gui.xaero_default",
                click(WaypointMode.XAERO, ":,[]", 0xFFFF55).getValue());
        assertEquals("/tp 1 2 3", click(WaypointMode.TELEPORT, "Pikachu", 0).getValue());

        // SHARE drops the colon from the name in its bracketed text and carries no click event.
        MutableComponent share = build(WaypointMode.SHARE, "Mr: Mime", 0);
        assertEquals("[name:Mr Mime, x:1, y:2, z:3, dim:minecraft:overworld]", share.getString());
        assertNull(share.getStyle().getClickEvent());
        MutableComponent none = build(WaypointMode.NONE, "Pikachu", 0);
        assertEquals("1, 2, 3", none.getString());
        assertNull(none.getStyle().getHoverEvent());
    }

    @Test
    void defaultModeFallsBackToCopy() {
        PokeNotifierConfig.CONFIG.defaultWaypointMode.set("teleport");
        assertEquals(WaypointMode.TELEPORT, PlayerPrefs.get().waypointMode(steve.getUUID()));
        // A name that maps to no accepted mode, as journeymap does here, gives COPY.
        PokeNotifierConfig.CONFIG.defaultWaypointMode.set("journeymap");
        assertEquals(WaypointMode.COPY, PlayerPrefs.get().waypointMode(steve.getUUID()));
    }

    @Test
    void prefsFileSkipsWhatItCannotRead(@TempDir Path game) throws Exception {
        // Points FMLPaths at the temporary directory, so the config folder and the prefs file are
        // created inside it.
        FMLPaths.loadAbsolutePaths(game);
        Files.createDirectories(FMLPaths.CONFIGDIR.get());
        Path file = FMLPaths.CONFIGDIR.get().resolve("pixelnotifmod-prefs.json");
        UUID share = UUID.randomUUID();
        UUID unknown = UUID.randomUUID();
        UUID flat = UUID.randomUUID();
        // Only the last entry is usable; the others have a non-UUID key, an unknown mode, or a
        // bare string where an object belongs.
        Files.writeString(file, "{\"not-a-uuid\": {\"waypoint\": \"xaero\"}, \"" + unknown + "\": {\"waypoint\": \"bogus\"},"
                + " \"" + flat + "\": \"xaero\", \"" + share + "\": {\"waypoint\": \"share\"}}");
        PlayerPrefs.get().load();
        assertEquals(WaypointMode.SHARE, PlayerPrefs.get().waypointMode(share));
        assertFalse(PlayerPrefs.get().hasChosen(unknown) || PlayerPrefs.get().hasChosen(flat));

        // A top-level array instead of an object leaves share unchosen, so each load replaces what
        // the previous load read.
        Files.writeString(file, "[\"" + share + "\"]");
        PlayerPrefs.get().load();
        assertFalse(PlayerPrefs.get().hasChosen(share));
    }

    private MutableComponent build(WaypointMode mode, String name, int color) {
        PlayerPrefs.get().setWaypointMode(steve.getUUID(), mode);
        MutableComponent link = WaypointLinks.build(steve, name, new BlockPos(1, 2, 3),
                ResourceLocation.tryParse("minecraft:overworld"), color);
        // Every mode except COPY must come out underlined; a COPY link passes either way.
        assertTrue(mode != WaypointMode.COPY || link.getStyle().isUnderlined());
        return link;
    }

    private ClickEvent click(WaypointMode mode, String name, int color) {
        return build(mode, name, color).getStyle().getClickEvent();
    }
}
