package fr.elletia.spawn.notification;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

/**
 * Bookkeeping of the spawns we have announced, keyed by the spawned
 * Pokemon's UUID.
 *
 * <p>Whoever reports a spawn's outcome {@link #take takes} the entry, so each
 * spawn is reported at most once no matter how many events fire.
 *
 * <p>The map is bounded: entries are capped at {@link #MAX_ENTRIES} and aged
 * out after {@link #EXPIRY_MILLIS} whenever one is added.
 */
public final class SpawnRegistry {

    /**
     * One hour: 60 × 60 × 1000 = 3,600,000 ms.
     */
    private static final long EXPIRY_MILLIS = 60L * 60L * 1000L;
    private static final int MAX_ENTRIES = 2000;

    /**
     * putIfAbsent and remove on this map are atomic, which the at-most-once rule relies on.
     */
    private static final Map<UUID, TrackedSpawn> TRACKED = new ConcurrentHashMap<>();

    private SpawnRegistry() {}

    /**
     * An announced spawn, with what its outcome message needs. {@code recipients}
     * is who was notified, snapshotted at announce time; a follow-up reaches
     * those of them that are still online.
     */
    public record TrackedSpawn(UUID pokemonId, NotifCategory category, Component displayName,
            String plainName, BlockPos pos, Set<UUID> recipients, long announcedAt) {}

    /**
     * Records this spawn as announced, atomically: when another notification
     * for the same entity already claimed it, nothing is recorded and the call
     * returns false. A spawn with a null id is never recorded and always wins.
     *
     * @return true when this call owns the announcement; false when the spawn
     *         was already announced
     */
    public static boolean markAnnounced(TrackedSpawn spawn) {
        UUID id = spawn.pokemonId();
        if (id == null) {
            // Not recorded, so take() later returns null and no follow-up is ever sent for it.
            return true;
        }
        // Purging runs only here, so entries age out only when new spawns are announced.
        purge();
        return TRACKED.putIfAbsent(id, spawn) == null;
    }

    /**
     * Removes and returns this spawn's entry, claiming the right to report (or
     * discard) its outcome. Null when it was never announced or already taken.
     */
    public static TrackedSpawn take(UUID pokemonId) {
        if (pokemonId == null) {
            return null;
        }
        // An atomic remove: of two racing callers, only one gets the entry.
        return TRACKED.remove(pokemonId);
    }

    /**
     * True while a spawn is still tracked — i.e. an announcement was made for it
     * and nothing has yet claimed its outcome.
     */
    public static boolean isTracked(UUID pokemonId) {
        return pokemonId != null && TRACKED.containsKey(pokemonId);
    }

    /** Drops every entry. */
    public static void clear() {
        TRACKED.clear();
    }

    public static int size() {
        return TRACKED.size();
    }

    private static void purge() {
        if (TRACKED.size() < MAX_ENTRIES) {
            long cutoff = System.currentTimeMillis() - EXPIRY_MILLIS;
            // Entries purged here never get an outcome notice.
            TRACKED.values().removeIf(spawn -> spawn.announcedAt() < cutoff);
            return;
        }
        // At capacity: age out first, then evict arbitrary entries until there
        // is room for the one about to be added.
        TRACKED.values().removeIf(spawn ->
                spawn.announcedAt() < System.currentTimeMillis() - EXPIRY_MILLIS);
        Iterator<Map.Entry<UUID, TrackedSpawn>> it = TRACKED.entrySet().iterator();
        // Iteration order is arbitrary, so eviction may drop recent spawns. The loop leaves at
        // most MAX_ENTRIES - 1 entries, i.e. 1999.
        while (TRACKED.size() >= MAX_ENTRIES && it.hasNext()) {
            it.next();
            it.remove();
        }
    }
}
