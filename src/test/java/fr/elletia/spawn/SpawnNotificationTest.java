/*
 * Tests how a special spawn turns into a notification: which category is picked, who gets it, and
 * what the message carries, namely text, a click action, the sprite font and a sound. Console
 * tests run the whole launcher. The direct tests use this instance's TestWorld, call PokeNotifier
 * or Notification, and read world.output(); that call also clears the buffer, so each check sees
 * only the latest send. The last test covers ShinySpawnNotifier on its own, with its fixed
 * 100-block reach.
 */
package fr.elletia.spawn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pixelmonmod.pixelmon.api.pokemon.boss.BossTier;
import com.pixelmonmod.pixelmon.entities.pixelmon.PixelmonEntity;

import fr.elletia.pixelgeneral.ShinySpawnNotifier;
import fr.elletia.spawn.notification.NotifCategory;
import fr.elletia.spawn.notification.Notification;
import fr.elletia.spawn.text.SpriteGlyphs;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SpawnNotificationTest {
    private final TestWorld world = new TestWorld();

    @Test
    void shinySpawnReachesTheNearPlayerOnly(@TempDir Path run) throws Exception {
        // Alex is about 693 blocks from the spawn at 10,10, well past the default 120, so only
        // Steve should be told.
        String out = TestWorld.console(run, "join Steve 0 64 0", "join Alex 500 64 500",
                "spawn Pikachu 10 64 10 shiny", "tick 3");

        assertTrue(out.contains("[chat Steve] [PixelNotif] ✦ [Shiny] Pikachu spawned near 10, 64, 10\n"), out);
        // By default, clicking the coordinates copies them as "x, y, z" to the clipboard.
        assertTrue(out.contains("\"clickEvent\":{\"action\":\"copy_to_clipboard\",\"value\":\"10, 64, 10\"}"), out);
        assertTrue(out.contains("\"font\":\"pixelnotifmod:sprites\""), out);
        assertTrue(out.contains("[sound Steve] minecraft:entity.experience_orb.pickup 0.6 1.0"), out);
        assertFalse(out.contains("Alex]"), out);
        // Splitting on the chat tag gives one more piece than there are matches, hence length - 1;
        // the three ticks must not announce the spawn a second time.
        assertEquals(1, out.split("\\[chat Steve]").length - 1, "announced once");
    }

    @Test
    void wormholeReachesTheNearPlayerOnly(@TempDir Path run) throws Exception {
        String out = TestWorld.console(run, "join Steve 0 64 0", "join Alex 500 64 500", "wormhole 5 64 5", "tick 3");

        // The biome appears as its raw key, biome.minecraft.plains, inside the message.
        assertTrue(out.contains("[chat Steve] [PixelNotif] ✺ [Ultra Wormhole] opened in the biome.minecraft.plains at 5, 64, 5\n"), out);
        assertEquals(1, out.split("\\[chat Steve]").length - 1, "announced once");
        assertTrue(out.contains("[sound Steve] minecraft:block.portal.trigger 0.6 1.0"), out);
        assertFalse(out.contains("Alex]"), out);
    }

    @Test
    void classifyFallsThroughSwitchedOffCategories() {
        world.join("Steve", world.overworld, 0, 0);
        // With shiny off, a shiny legendary Mewtwo falls through to the legendary category rather
        // than being dropped.
        PokeNotifierConfig.CONFIG.enableShinyNotifications.set(false);
        PokeNotifier.notifySpecialSpawn(world.pokemon("Mewtwo", true, true, 5, 5));
        assertTrue(world.output().contains("[Legendary] Mewtwo"));

        PokeNotifierConfig.CONFIG.enableShinyNotifications.set(true);
        PokeNotifierConfig.CONFIG.enableBossNotifications.set(false);
        // A shiny boss with boss notifications off falls back to shiny. The tier here has a null
        // colour.
        PixelmonEntity boss = world.pokemon("Pikachu", true, false, 5, 5);
        boss.setBossTier(new BossTier("Hard", null));
        PokeNotifier.notifySpecialSpawn(boss);
        assertTrue(world.output().contains("[Shiny] Pikachu"));

        // With shiny and legendary both off, a plain-species shiny legendary Mewtwo matches no
        // enabled category, so nothing is sent.
        PokeNotifierConfig.CONFIG.enableShinyNotifications.set(false);
        PokeNotifierConfig.CONFIG.enableLegendaryNotifications.set(false);
        PokeNotifier.notifySpecialSpawn(world.pokemon("Mewtwo", true, true, 5, 5));
        assertEquals("", world.output());
    }

    @Test
    void bossOutranksShinyAndShowsItsTier() {
        world.join("Steve", world.overworld, 0, 0);
        PixelmonEntity boss = world.pokemon("Pikachu", true, false, 5, 5);
        // The tier colour 0xFF5555 should appear in the JSON as "#FF5555" on a bold "Hard".
        boss.setBossTier(new BossTier("Hard", new java.awt.Color(0xFF5555)));
        PokeNotifier.notifySpecialSpawn(boss);
        String out = world.output();
        assertTrue(out.contains("[Shiny Boss] [Hard] Pikachu"), out);
        assertTrue(out.contains("{\"translate\":\"Hard\",\"color\":\"#FF5555\",\"bold\":true}"), out);
    }

    @Test
    void categoryRangeFollowsTheGlobalRangeTheWholeServerOrItsOwnRadius() {
        // Near is 100 blocks from the origin, Mid is 200 blocks away, and Nether is in another
        // dimension.
        ServerLevel nether = world.server.getLevel(ResourceLocation.tryParse("minecraft:the_nether"));
        world.join("Near", world.overworld, 100, 0);
        world.join("Mid", world.overworld, 200, 0);
        world.join("Nether", nether, 0, 0);

        // At the default 120 only Near is reached. Range 0 reaches the whole server across
        // dimensions; 300 reaches both overworld players but not the one in the nether.
        assertEquals("[Near]", recipientsOf(NotifCategory.SHINY));
        PokeNotifierConfig.settings(NotifCategory.SHINY).range.set(0);
        assertEquals("[Near, Mid, Nether]", recipientsOf(NotifCategory.SHINY));
        PokeNotifierConfig.settings(NotifCategory.SHINY).range.set(300);
        assertEquals("[Near, Mid]", recipientsOf(NotifCategory.SHINY));
    }

    @Test
    void hiddenPositionIsTheChunkCentre() {
        // Block 37,-13 is in chunk 2,-1, which spans x 32..47 and z -16..-1. Its centre is x 40, z
        // -8, and Y stays at 64.
        world.join("Steve", world.overworld, 37, -13);
        PokeNotifierConfig.CONFIG.hideExactPosition.set(true);
        Notification.of(NotifCategory.ZYGARDE_CELL).at(world.overworld, new BlockPos(37, 64, -13))
                .name(Component.literal("Zygarde Cell"), "Zygarde Cell").send();
        assertTrue(world.output().contains("discovered at 40, 64, -8"));
    }

    @Test
    void unknownOrBlankSoundPlaysNothing() {
        world.join("Steve", world.overworld, 0, 0);
        // These are an unknown id, a blank string and a string that is not a valid resource
        // location. For each, send() must still return true and no sound may be played.
        for (String sound : new String[] {"minecraft:no.such.sound", " ", "Not A Sound!"}) {
            PokeNotifierConfig.settings(NotifCategory.SHINY).sound.set(sound);
            assertTrue(Notification.of(NotifCategory.SHINY).at(world.overworld, BlockPos.ZERO).send());
            assertFalse(world.output().contains("[sound"), sound);
        }
    }

    @Test
    void spriteKeyIsTheFourSegmentsBeforeSprite() {
        // The lookup uses the four path segments before the "sprite" file, with or without .png
        // and after any leading prefix. pikachu/default/none/shiny is expected to have a glyph;
        // three segments, an icon file, or an Eevee path are expected to give null.
        SpriteGlyphs.load();
        assertNotNull(SpriteGlyphs.forSprite(ResourceLocation.tryParse("pixelmon:x/pokemon/pikachu/default/none/shiny/sprite")));
        assertNotNull(SpriteGlyphs.forSprite(ResourceLocation.tryParse("pixelmon:pokemon/pikachu/default/none/shiny/sprite.png")));
        assertNull(SpriteGlyphs.forSprite(ResourceLocation.tryParse("pixelmon:pokemon/pikachu/default/shiny/sprite.png")));
        assertNull(SpriteGlyphs.forSprite(ResourceLocation.tryParse("pixelmon:pokemon/pikachu/default/none/shiny/icon.png")));
        assertNull(SpriteGlyphs.forSprite(ResourceLocation.tryParse("pixelmon:pokemon/eevee/default/none/shiny/sprite.png")));
    }

    @Test
    void oldShinyNotifierTellsPlayersWithinAHundredBlocks() {
        // Near at 99 and Far at 101 sit just inside and just outside the 100-block reach; Nether
        // is in another dimension.
        world.join("Near", world.overworld, 99, 0);
        world.join("Far", world.overworld, 101, 0);
        world.join("Nether", world.server.getLevel(ResourceLocation.tryParse("minecraft:the_nether")), 0, 0);
        // The lifecycle hooks wrap the call so the server counts as started while it sends;
        // finally stops it even if the call throws.
        ServerLifecycleHooks.handleServerAboutToStart(world.server);
        try {
            ShinySpawnNotifier.notifyWildShinySpawn(world.pokemon("Pikachu", true, false, 0, 0));
        } finally {
            ServerLifecycleHooks.handleServerStopped(world.server);
        }
        String out = world.output();
        // This older notifier writes plain chat with legacy § colour codes, not the [PixelNotif]
        // styled message.
        assertTrue(out.contains("[chat Near] §6✦ §eA wild §lSHINY §r§ePikachu §6has appeared at §b[0, 64, 0] §6! §6✦"), out);
        assertFalse(out.contains("Far") || out.contains("Nether"), out);
    }

    /**
     * Sends the category from the overworld origin and returns the chat recipients in print order
     * as a list string such as "[Near, Mid]". substring(6, ...) strips the "[chat " prefix up to
     * the closing bracket.
     */
    private String recipientsOf(NotifCategory category) {
        Notification.of(category).at(world.overworld, BlockPos.ZERO).send();
        return world.output().lines().filter(l -> l.startsWith("[chat "))
                .map(l -> l.substring(6, l.indexOf(']'))).toList().toString();
    }
}
