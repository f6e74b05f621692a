package fr.elletia.spawn.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import fr.elletia.spawn.PokeNotifierConfig;
import fr.elletia.spawn.text.WaypointMode;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.neoforged.fml.loading.FMLPaths;

import org.slf4j.Logger;

/**
 * Per-player UI preferences, persisted as one JSON file in the config directory so they survive
 * restarts. Keyed by player UUID with a per-player object; unknown keys in the file are ignored.
 *
 * <p>Thread-safety: the map is a {@link ConcurrentHashMap}, so {@link #saveIfDirty()} can iterate
 * it while a setter runs without failing.
 */
public final class PlayerPrefs {

    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String FILE_NAME = "pixelnotifmod-prefs.json";

    /**
     * One shared instance; callers reach it through get().
     */
    private static final PlayerPrefs INSTANCE = new PlayerPrefs();

    /**
     * A ConcurrentHashMap holds no null values, so clearing a choice removes the entry rather than
     * storing null.
     */
    private final Map<UUID, WaypointMode> waypointModes = new ConcurrentHashMap<>();

    /** true whenever {@link #waypointModes} differs from what is on disk. */
    private volatile boolean dirty = false;

    private PlayerPrefs() {}

    public static PlayerPrefs get() {
        return INSTANCE;
    }

    // -- preferences -------------------------------------------------------

    /** The player's coordinate-click target — their own choice, else the server default. */
    public WaypointMode waypointMode(UUID player) {
        WaypointMode chosen = this.waypointModes.get(player);
        // The default is read on every call, so a config reload changes it for every player who
        // never chose a mode.
        return chosen != null ? chosen : PokeNotifierConfig.defaultWaypointMode();
    }

    public boolean hasChosen(UUID player) {
        return this.waypointModes.containsKey(player);
    }

    /**
     * A null mode clears the player's choice, so hasChosen turns false again and the server
     * default applies.
     */
    public void setWaypointMode(UUID player, WaypointMode mode) {
        if (mode == null) {
            this.waypointModes.remove(player);
        } else {
            this.waypointModes.put(player, mode);
        }
        // Set even when the value is unchanged, so the next saveIfDirty always writes.
        this.dirty = true;
    }

    // -- persistence -------------------------------------------------------

    private static Path file() {
        return FMLPaths.CONFIGDIR.get().resolve(FILE_NAME);
    }

    public void load() {
        // Clearing first means a reload reflects only the file. If the file cannot be read, memory
        // stays empty while dirty is false, and the next save replaces the file with only the
        // choices made since.
        this.waypointModes.clear();
        this.dirty = false;

        Path path = file();
        if (!Files.exists(path)) {
            return; // first run — nothing chosen yet
        }
        try {
            JsonElement parsed = JsonParser.parseString(Files.readString(path, StandardCharsets.UTF_8));
            if (!parsed.isJsonObject()) {
                LOGGER.warn("{} is not a JSON object — starting from empty preferences", FILE_NAME);
                return;
            }
            for (Map.Entry<String, JsonElement> entry : parsed.getAsJsonObject().entrySet()) {
                UUID player;
                try {
                    player = UUID.fromString(entry.getKey());
                } catch (IllegalArgumentException ex) {
                    LOGGER.warn("Skipping preferences for unreadable player id '{}'", entry.getKey());
                    continue;
                }
                if (!entry.getValue().isJsonObject()) {
                    continue;
                }
                JsonObject values = entry.getValue().getAsJsonObject();
                if (values.has("waypoint")) {
                    // Unknown ids are dropped. A non-string value throws, which the outer catch
                    // handles; that abandons the remaining entries but keeps those already read.
                    WaypointMode mode = WaypointMode.byId(values.get("waypoint").getAsString());
                    if (mode != null) {
                        this.waypointModes.put(player, mode);
                    }
                }
            }
            LOGGER.info("Loaded notification preferences for {} player(s)", this.waypointModes.size());
        } catch (IOException | RuntimeException ex) {
            LOGGER.error("Could not read {} — preferences for this session start empty", FILE_NAME, ex);
        }
    }

    /**
     * Writes the full map as {"<uuid>": {"waypoint": "<id>"}}, replacing the whole file.
     */
    public void saveIfDirty() {
        if (!this.dirty) {
            return;
        }
        // Cleared before the snapshot, so a change made while it is built or written marks the
        // map dirty again and is saved by the next call.
        this.dirty = false;
        JsonObject root = new JsonObject();
        for (Map.Entry<UUID, WaypointMode> entry : this.waypointModes.entrySet()) {
            JsonObject values = new JsonObject();
            values.addProperty("waypoint", entry.getValue().getId());
            root.add(entry.getKey().toString(), values);
        }
        try {
            Files.writeString(file(), GSON.toJson(root), StandardCharsets.UTF_8);
        } catch (IOException ex) {
            // Set again, so a failed write is retried on the next call.
            this.dirty = true;
            LOGGER.error("Could not write {} — preference changes from this session are lost", FILE_NAME, ex);
        }
    }
}
