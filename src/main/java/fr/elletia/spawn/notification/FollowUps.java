package fr.elletia.spawn.notification;

import fr.elletia.spawn.PokeNotifierConfig;
import fr.elletia.spawn.text.MessageFormatter;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/**
 * Outcome notices for tracked spawns: a "Caught" notice when the spawn's
 * Pokemon is captured, a "Defeated" notice when it is defeated in battle, or a
 * "Despawned" notice when it leaves without being caught.
 *
 * <p>Every outcome {@link SpawnRegistry#take takes} the entry, so a spawn is
 * reported at most once however many handlers see its end.
 *
 * <p>Each outcome type has its own toggle in the config. A disabled type does
 * not report the spawn — the entry is still taken off the registry.
 */
public final class FollowUps {

    private FollowUps() {}

    /** A tracked spawn was caught — announce it, unless catch notices are off. */
    public static void caught(UUID pokemonId, ServerPlayer by) {
        // Taken even though nothing is sent, so a later despawn event for the same entity finds no
        // entry and cannot report a different outcome.
        if (!PokeNotifierConfig.CONFIG.enableCaughtMessages.get()) {
            SpawnRegistry.take(pokemonId);
            return;
        }
        report(pokemonId, PokeNotifierConfig.CONFIG.caughtFormat.get(), by);
    }

    /** A tracked spawn was defeated in battle — announce it, unless defeated notices are off. */
    public static void defeated(UUID pokemonId, ServerPlayer by) {
        if (!PokeNotifierConfig.CONFIG.enableDefeatedMessages.get()) {
            SpawnRegistry.take(pokemonId);
            return;
        }
        report(pokemonId, PokeNotifierConfig.CONFIG.defeatedFormat.get(), by);
    }

    /** A tracked spawn left without being caught — announce it, unless despawn notices are off. */
    public static void despawned(UUID pokemonId) {
        if (!PokeNotifierConfig.CONFIG.enableDespawnMessages.get()) {
            SpawnRegistry.take(pokemonId);
            return;
        }
        // A despawn has no actor, so %player% becomes the empty string.
        report(pokemonId, PokeNotifierConfig.CONFIG.despawnedFormat.get(), null);
    }

    private static void report(UUID pokemonId, String format, ServerPlayer actor) {
        // Taken before any other check, so a blank format or a stopped server still consumes the
        // entry and the outcome is never reported later.
        SpawnRegistry.TrackedSpawn spawn = SpawnRegistry.take(pokemonId);
        if (spawn == null || format == null || format.isBlank()) {
            return;
        }

        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null || spawn.recipients().isEmpty()) {
            return;
        }

        // Coordinates are the position stored at announce time, already moved to the chunk centre
        // when exact positions are hidden.
        MessageFormatter.Context context = MessageFormatter.context()
                .with("pokemon", spawn.displayName())
                .with("category", spawn.category().getId())
                .with("player", actor == null ? "" : actor.getGameProfile().getName())
                .with("x", String.valueOf(spawn.pos().getX()))
                .with("y", String.valueOf(spawn.pos().getY()))
                .with("z", String.valueOf(spawn.pos().getZ()));

        String prefix = PokeNotifierConfig.CONFIG.chatPrefix.get();
        MutableComponent message = Component.empty();
        if (prefix != null && !prefix.isEmpty()) {
            message.append(MessageFormatter.format(prefix, null));
        }
        // Built once and shared by every recipient, because nothing in an outcome notice depends
        // on who reads it.
        message.append(MessageFormatter.format(format, context));

        // Only players who were notified of the spawn and are still online hear the outcome.
        for (UUID recipient : spawn.recipients()) {
            ServerPlayer player = server.getPlayerList().getPlayer(recipient);
            if (player != null) {
                player.sendSystemMessage(message);
            }
        }
    }
}
