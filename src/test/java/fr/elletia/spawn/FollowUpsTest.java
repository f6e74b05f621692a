/*
 * Tests the follow-ups to an announced special spawn: caught, defeated and despawned messages
 * should reach only the players who got the first announcement, and each spawn gets at most one
 * follow-up. The tests also check that the spawn registry ages out old entries and keeps its size
 * capped. Each test builds a new TestWorld, which resets the config and clears SpawnRegistry.
 * start() adds Steve at 0,0 and Alex at 10,0, then fires the server-about-to-start hook; stop()
 * fires the stopped hook after the test. Tests that run through the console start the launcher in
 * a temp folder instead and check what it printed.
 */
package fr.elletia.spawn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pixelmonmod.pixelmon.entities.pixelmon.PixelmonEntity;

import fr.elletia.spawn.notification.FollowUps;
import fr.elletia.spawn.notification.NotifCategory;
import fr.elletia.spawn.notification.SpawnRegistry;

import java.nio.file.Path;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FollowUpsTest {
    private final TestWorld world = new TestWorld();
    private ServerPlayer steve;
    private ServerPlayer alex;

    @BeforeEach
    void start() {
        // Alex is 10 blocks from Steve, so both are inside the default 120-block range of the
        // Pikachu that announce() places at 5,5.
        steve = world.join("Steve", world.overworld, 0, 0);
        alex = world.join("Alex", world.overworld, 10, 0);
        // This is paired with handleServerStopped in stop(), so each direct-call test runs between
        // one start hook and one stop hook.
        ServerLifecycleHooks.handleServerAboutToStart(world.server);
    }

    @AfterEach
    void stop() {
        ServerLifecycleHooks.handleServerStopped(world.server);
    }

    @Test
    void captureIsToldToThoseWhoSawTheSpawn(@TempDir Path run) throws Exception {
        // Far, at 900,900, is out of range. #1 is a shiny Pikachu and gets announced; #2 is a
        // plain Rattata and does not. Alex's capture comes first and takes the entry, so Steve's
        // later capture and the despawn should print nothing.
        String out = TestWorld.console(run, "join Steve 0 64 0", "join Alex 10 64 0", "join Far 900 64 900",
                "spawn Pikachu 5 64 5 shiny", "capture #1 Alex", "capture #1 Steve", "despawn #1",
                "spawn Rattata 5 64 5", "capture #2 Steve");

        assertTrue(out.contains("[chat Steve] [PixelNotif] ✔ Pikachu was caught by Alex!"), out);
        assertTrue(out.contains("[chat Alex] [PixelNotif] ✔ Pikachu was caught by Alex!"), out);
        assertFalse(out.contains("Far]"), out);
        // There must be exactly two ✔ lines, one each for Steve and Alex about Alex's capture; a
        // second capture message would raise this count.
        assertEquals(2, out.lines().filter(l -> l.startsWith("[chat") && l.contains("✔")).count(), out);
        assertFalse(out.contains("despawned") || out.contains("Rattata"), out);
    }

    @Test
    void defeatAndDespawnAreToldThroughTheirEvents(@TempDir Path run) throws Exception {
        // #1 is a shiny Pikachu, #2 a legendary Mewtwo and #3 a plain Rattata; only the first two
        // are announced, so only they can get follow-ups.
        String out = TestWorld.console(run, "join Steve 0 64 0", "join Alex 10 64 0", "join Far 900 64 900",
                "spawn Pikachu 5 64 5 shiny", "spawn Mewtwo 6 64 6 legendary", "spawn Rattata 5 64 5", "tick",
                "defeat #1 Steve", "despawn #2", "despawn #3", "tick 2");

        for (String who : new String[] {"Steve", "Alex"}) {
            assertTrue(out.contains("[chat " + who + "] [PixelNotif] ✖ Pikachu was defeated by Steve!"), out);
            assertTrue(out.contains("[chat " + who + "] [PixelNotif] ✖ Mewtwo despawned."), out);
        }
        // Pikachu's entry was already used by the defeat, so its despawn is never told; Rattata
        // was never announced, so nothing about it appears.
        assertFalse(out.contains("Far]") || out.contains("Pikachu despawned") || out.contains("Rattata"), out);
    }

    @Test
    void anOutcomeIsToldAtMostOnce() {
        UUID id = announce();
        // The defeat comes first and takes the entry, so the capture and despawn after it find
        // nothing to report.
        FollowUps.defeated(id, steve);
        FollowUps.caught(id, alex);
        FollowUps.despawned(id);
        String out = world.output();
        assertTrue(out.contains("[chat Alex] [PixelNotif] ✖ Pikachu was defeated by Steve!"), out);
        assertFalse(out.contains("caught") || out.contains("despawned"), out);
    }

    @Test
    void aDisabledOutcomeStillTakesTheEntry() {
        // Caught messages are switched off, but the capture still uses up the entry, so the later
        // despawn prints nothing either and the output stays empty.
        PokeNotifierConfig.CONFIG.enableCaughtMessages.set(false);
        UUID id = announce();
        FollowUps.caught(id, steve);
        FollowUps.despawned(id);
        assertEquals("", world.output());
    }

    @Test
    void aRecipientGoneOfflineIsNotTold() {
        UUID id = announce();
        // Alex was a recipient of the announcement but is now off the player list, so only Steve
        // should hear about the despawn.
        world.server.getPlayerList().remove(alex);
        FollowUps.despawned(id);
        String out = world.output();
        assertTrue(out.contains("[chat Steve] [PixelNotif] ✖ Pikachu despawned."), out);
        assertFalse(out.contains("Alex"), out);
    }

    @Test
    void registryAgesEntriesOutAfterAnHourAndKeepsAtMost2000() {
        UUID old = UUID.randomUUID();
        // This entry is stamped 61 minutes ago, past the one-hour limit, so it is expected to be
        // gone once another spawn has been marked.
        SpawnRegistry.markAnnounced(spawn(old, System.currentTimeMillis() - 61 * 60 * 1000L));
        SpawnRegistry.markAnnounced(spawn(UUID.randomUUID(), System.currentTimeMillis()));
        assertFalse(SpawnRegistry.isTracked(old));

        // 2100 more entries go past the 2000 cap. The newest mark must still succeed and be kept,
        // and the size must end at exactly 2000.
        for (int i = 0; i < 2100; i++) SpawnRegistry.markAnnounced(spawn(UUID.randomUUID(), System.currentTimeMillis()));
        UUID last = UUID.randomUUID();
        assertTrue(SpawnRegistry.markAnnounced(spawn(last, System.currentTimeMillis())));
        assertEquals(2000, SpawnRegistry.size());
        assertTrue(SpawnRegistry.isTracked(last));
    }

    private UUID announce() {
        // A shiny, non-legendary Pikachu at 5,5 is in range of both Steve and Alex, so both are
        // recorded as recipients; the output is then drained so tests see only the follow-ups.
        PixelmonEntity entity = world.pokemon("Pikachu", true, false, 5, 5);
        PokeNotifier.notifySpecialSpawn(entity);
        world.output();
        // Follow-ups are keyed by the Pokemon's UUID, which is what FollowUps receives.
        return entity.getPokemon().getUUID();
    }

    /**
     * Builds a SHINY registry entry for Pikachu at the origin with no recipients, announced at the
     * given time in epoch milliseconds.
     */
    private static SpawnRegistry.TrackedSpawn spawn(UUID id, long at) {
        return new SpawnRegistry.TrackedSpawn(id, NotifCategory.SHINY, Component.literal("Pikachu"), "Pikachu",
                BlockPos.ZERO, Set.of(), at);
    }
}
