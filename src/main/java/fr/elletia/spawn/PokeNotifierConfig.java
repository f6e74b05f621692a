/*
 * Builds the mod's NeoForge config spec and the matching holder of value handles in a single
 * builder pass, listens for load and reload of that spec to refresh the range cached in
 * PokeNotifier, and offers small accessors over the stored values. The Config constructor lays the
 * file out section by section, each push closed by a pop, with one sub-block per NotifCategory
 * nested under "messages". Other code reads values live through get() on the handles in CONFIG, so
 * only the detection range depends on the load events.
 */
package fr.elletia.spawn;

import fr.elletia.spawn.notification.NotifCategory;
import fr.elletia.spawn.text.WaypointMode;

import java.util.EnumMap;
import java.util.Map;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Configuration for Pixel Notifications: category switches, detection range,
 * special events, presentation, waypoints, follow-up messages, chest scanning
 * and one block of settings per notification category.
 */
public class PokeNotifierConfig {

    /**
     * SPEC and CONFIG come from the same configure call, so every handle in CONFIG belongs to this
     * SPEC instance, which is the one the event handlers compare against.
     */
    public static final ModConfigSpec SPEC;
    public static final Config CONFIG;

    static {
        // configure hands the builder to Config::new, then builds the spec from whatever that
        // constructor defined, returning the Config on the left and the finished spec on the
        // right.
        Pair<Config, ModConfigSpec> pair = new ModConfigSpec.Builder().configure(Config::new);
        SPEC = pair.getRight();
        CONFIG = pair.getLeft();
    }

    /**
     * Only static members are used, so instances are never needed.
     */
    private PokeNotifierConfig() {}

    /**
     * Without this handler PokeNotifier keeps its initial range of 120 even when the file sets
     * another value, because that range is cached rather than read through get().
     */
    @SubscribeEvent
    public static void onConfigLoad(final ModConfigEvent.Loading event) {
        // Config events carry the config they concern, so this reference comparison limits the
        // refresh to this mod's spec.
        if (event.getConfig().getSpec() == SPEC) {
            PokeNotifier.initConfig();
        }
    }

    @SubscribeEvent
    public static void onConfigReload(final ModConfigEvent.Reloading event) {
        // A reload re-reads the file, so the cached range is refreshed again here; the other
        // settings need nothing, since they are read through their handles at each use.
        if (event.getConfig().getSpec() == SPEC) {
            PokeNotifier.initConfig();
        }
    }

    /** The waypoint mode applied to players who never chose one themselves. */
    public static WaypointMode defaultWaypointMode() {
        // The setting is stored as free text. When byId returns null, for example for a value it
        // does not recognise, the method falls back to COPY, so callers never receive null.
        WaypointMode mode = WaypointMode.byId(CONFIG.defaultWaypointMode.get());
        return mode != null ? mode : WaypointMode.COPY;
    }

    /** Settings for one category. */
    public static CategorySettings settings(NotifCategory category) {
        // The Config constructor puts one entry for every NotifCategory value into this EnumMap,
        // so any non-null category finds its settings; EnumMap.get returns null for a null key.
        return CONFIG.categories.get(category);
    }

    /**
     * Holds handles rather than values. Each get() returns the currently loaded value, so reading
     * before the config is loaded is not supported.
     */
    public static class Config {

        // --- Notification Settings -------------------------------------
        public final ModConfigSpec.BooleanValue enableShinyNotifications;
        public final ModConfigSpec.BooleanValue enableLegendaryNotifications;
        public final ModConfigSpec.BooleanValue enableBossNotifications;
        public final ModConfigSpec.BooleanValue enableUltraBeastNotifications;

        // --- Range ------------------------------------------------------
        public final ModConfigSpec.IntValue notificationRange;

        // --- Special Events --------------------------------------------
        public final ModConfigSpec.BooleanValue enableZygardeNotifications;
        public final ModConfigSpec.BooleanValue enableMasterChestNotifications;
        public final ModConfigSpec.BooleanValue enableDenNotifications;
        public final ModConfigSpec.IntValue minRaidStars;
        public final ModConfigSpec.BooleanValue enableWormholeNotifications;

        // --- Presentation ----------------------------------------------
        public final ModConfigSpec.ConfigValue<String> chatPrefix;
        public final ModConfigSpec.BooleanValue soundsEnabled;
        public final ModConfigSpec.DoubleValue soundVolume;
        public final ModConfigSpec.DoubleValue soundPitch;
        public final ModConfigSpec.BooleanValue hideExactPosition;
        public final ModConfigSpec.BooleanValue showSpriteOnHover;

        // --- Waypoints -------------------------------------------------
        public final ModConfigSpec.ConfigValue<String> defaultWaypointMode;
        public final ModConfigSpec.ConfigValue<String> hoverCopy;
        public final ModConfigSpec.ConfigValue<String> hoverCreate;
        public final ModConfigSpec.ConfigValue<String> hoverTeleport;

        // --- Follow-up messages ----------------------------------------
        public final ModConfigSpec.BooleanValue enableCaughtMessages;
        public final ModConfigSpec.BooleanValue enableDefeatedMessages;
        public final ModConfigSpec.BooleanValue enableDespawnMessages;
        public final ModConfigSpec.ConfigValue<String> caughtFormat;
        public final ModConfigSpec.ConfigValue<String> defeatedFormat;
        public final ModConfigSpec.ConfigValue<String> despawnedFormat;

        // --- Chest scanning --------------------------------------------
        public final ModConfigSpec.IntValue chestScanIntervalTicks;
        public final ModConfigSpec.IntValue chestScanChunkRadius;

        /** Per-category format, sound and recipient range. */
        public final Map<NotifCategory, CategorySettings> categories = new EnumMap<>(NotifCategory.class);

        /**
         * The order of push, define and pop calls here is the order and nesting of the config
         * file; a missing pop would nest every following key one level deeper.
         */
        Config(ModConfigSpec.Builder builder) {
            // The comment is attached to the section pushed by the same call chain, so it heads
            // the first section of the file.
            builder.comment("Pixel Notifications",
                            "Every message below is rendered on the server, so players do not need the mod",
                            "installed to read them. Run /pixelnotif reload after editing.")
                    .push("Pokemon Notification Settings");

            // These four master switches are read by PokeNotifier.classify, where turning one off
            // lets an entity fall through to the next matching category instead of being silenced
            // outright.
            enableShinyNotifications = builder.comment("Enable shiny Pokémon spawn notifications")
                    .translation("pokenotifier.config.enableShiny")
                    .define("enableShinyNotifications", true);

            enableLegendaryNotifications = builder.comment("Enable legendary Pokémon spawn notifications")
                    .translation("pokenotifier.config.enableLegendary")
                    .define("enableLegendaryNotifications", true);

            enableBossNotifications = builder.comment("Enable boss Pokémon spawn notifications")
                    .translation("pokenotifier.config.enableBoss")
                    .define("enableBossNotifications", true);

            enableUltraBeastNotifications = builder.comment("Enable Ultra Beast spawn notifications")
                    .translation("pokenotifier.config.enableUltraBeast")
                    .define("enableUltraBeastNotifications", true);

            builder.pop();

            builder.push("Detection Range Settings");

            // Values outside 10 to 500 are rejected by the spec. The default of 120 matches the
            // initial value of the cache in PokeNotifier, so the two agree even before the first
            // load event.
            notificationRange = builder.comment("Notification detection range (blocks), default is 120 blocks")
                    .translation("pokenotifier.config.notificationRange")
                    .defineInRange("notificationRange", 120, 10, 500);

            builder.pop();

            builder.push("Special Event Notification Settings");

            enableZygardeNotifications = builder.comment("Enable Zygarde Cell/Core spawn notifications")
                    .translation("pokenotifier.config.enableZygarde")
                    .define("enableZygardeNotifications", true);

            // This is the only switch in this section that defaults to off.
            enableMasterChestNotifications = builder.comment("Enable Master Ball reward chest notifications")
                    .translation("pokenotifier.config.enableMasterChest")
                    .define("enableMasterChestNotifications", false);

            enableDenNotifications = builder.comment("Enable legendary den spawn notifications")
                    .translation("pokenotifier.config.enableDen")
                    .define("enableDenNotifications", true);

            // Bounded to 0 to 10; with the default of 0, no raid is filtered out by its star
            // level.
            minRaidStars = builder.comment("Lowest star level worth announcing.",
                            "0 announces every raid. 4 announces 4-star raids and above, and stays",
                            "silent for 1, 2 and 3.",
                            "Star levels are set by your raid datapack, so how high they go depends",
                            "on your setup.")
                    .translation("pokenotifier.config.minRaidStars")
                    .defineInRange("minRaidStars", 0, 0, 10);

            enableWormholeNotifications = builder.comment("Enable Ultra Wormhole notifications")
                    .translation("pokenotifier.config.enableWormhole")
                    .define("enableWormholeNotifications", true);

            builder.pop();

            builder.comment("How notifications look and sound.").push("presentation");

            // The default combines a gradient tag with & codes and ends in a space, which
            // separates the prefix from the message.
            chatPrefix = builder.comment("Prefix put in front of every notification. Empty string for none.",
                            "Supports the same colour syntax as the message formats.")
                    .define("chatPrefix", "<gradient:#F2C94C:#EB5757>&l[PixelNotif]&r</gradient> ");

            soundsEnabled = builder.comment("Play a sound alongside the chat line.")
                    .define("soundsEnabled", true);

            // Bounded to 0.0 to 1.0, so this setting can lower the volume but not raise it above
            // normal.
            soundVolume = builder.comment("Sound volume (1.0 = normal).")
                    .defineInRange("soundVolume", 0.6, 0.0, 1.0);

            // Bounded to 0.5 to 2.0, which keeps the pitch between half and double speed.
            soundPitch = builder.comment("Sound pitch (1.0 = normal).")
                    .defineInRange("soundPitch", 1.0, 0.5, 2.0);

            hideExactPosition = builder.comment("Report the centre of the chunk instead of the exact block.",
                            "A light discouragement against using notifications to pinpoint spawns",
                            "without going to look for them.")
                    .define("hideExactPosition", false);

            showSpriteOnHover = builder.comment("Show the Pokémon's sprite when hovering its name in chat.",
                            "The sprite is drawn as a font glyph, so it appears on its own - no",
                            "frame, no title, no counter.",
                            "The glyphs come from this mod's assets, so a player sees them if they",
                            "have the mod client-side, or if the server sends them the pack in",
                            "PixelNotifSprites.zip (resource-pack= in server.properties).",
                            "A player with neither sees an empty box, so turn this off on a server",
                            "that cannot ship the pack.")
                    .define("showSpriteOnHover", true);

            builder.pop();

            builder.comment("What clicking the coordinates does.",
                            "The mod is server-side only and cannot detect a player's minimap, so each",
                            "player picks their own with /pixelnotif waypoint <mode>. This is the default",
                            "for players who never chose.",
                            "  copy     - copy the coordinates to the clipboard (works on any client)",
                            "  xaero    - drop a waypoint in Xaero's Minimap / World Map",
                            "  share    - print the [x:.., y:.., z:.., dim:..] form VoxelMap and",
                            "             JourneyMap turn into a waypoint link",
                            "  teleport - suggest a /tp command (staff)",
                            "  none     - plain text")
                    .push("waypoint");

            // Stored as the mode's id string rather than an enum value, so it is parsed by
            // defaultWaypointMode, which falls back to COPY when parsing gives null.
            defaultWaypointMode = builder.define("defaultMode", WaypointMode.COPY.getId());

            // Each of these three tooltips pairs with one waypoint mode; the share and none modes
            // listed above have no tooltip setting in this section.
            hoverCopy = builder.comment("Tooltip shown in 'copy' mode.")
                    .define("hoverCopy", "&7Click to copy these coordinates");

            hoverCreate = builder.comment("Tooltip shown in 'xaero' mode.")
                    .define("hoverCreate", "&7Click to create a waypoint");

            hoverTeleport = builder.comment("Tooltip shown in 'teleport' mode.")
                    .define("hoverTeleport", "&7Click to prepare a teleport command");

            builder.pop();

            builder.comment("Told to the same players who saw the spawn, so an announced Pokémon does not",
                            "just quietly vanish. Only Pokémon that were announced are followed.")
                    .push("followUp");

            // These switches and the formats below apply only to Pokémon that were announced, as
            // the section comment states; the despawn format lacks %player% because no player is
            // involved.
            enableCaughtMessages = builder.comment("Announce when an announced Pokémon is caught.")
                    .define("enableCaught", true);

            enableDefeatedMessages = builder.comment("Announce when an announced Pokémon is defeated in battle.")
                    .define("enableDefeated", true);

            enableDespawnMessages = builder.comment("Announce when an announced Pokémon despawns on its own.")
                    .define("enableDespawned", true);

            caughtFormat = builder.comment("Placeholders: %pokemon% %player% %category%")
                    .define("caughtFormat", "&a✔ &f%pokemon% &awas caught by &f%player%&a!");

            defeatedFormat = builder.comment("Placeholders: %pokemon% %player% %category%")
                    .define("defeatedFormat", "&c✖ &f%pokemon% &cwas defeated by &f%player%&c!");

            despawnedFormat = builder.comment("Placeholders: %pokemon% %category%")
                    .define("despawnedFormat", "&7✖ &f%pokemon% &7despawned.");

            builder.pop();

            builder.comment("Master Ball chests have no spawn event, so nearby chunks are scanned instead.",
                            "Both values are a direct trade of responsiveness against server load - the",
                            "defaults check a 64-block area every 3 seconds per player.")
                    .push("chestScanning");

            // At 20 ticks per second, the default of 60 is a scan every 3 seconds, and the bounds
            // range from 1 second to 60 seconds.
            chestScanIntervalTicks = builder.comment("Ticks between two scans for one player (20 ticks = 1 second).")
                    .defineInRange("intervalTicks", 60, 20, 1200);

            // A radius r covers a square of (2r+1) by (2r+1) chunks: r = 4 gives 9 × 9 = 81
            // chunks, spanning 4 × 16 = 64 blocks on each side of the player's chunk, and r = 8
            // gives 17 × 17 = 289.
            chestScanChunkRadius = builder.comment("Chunk radius scanned around the player. Cost grows with the square of",
                            "this value: 4 covers 81 chunks, 8 covers 289.")
                    .defineInRange("chunkRadius", 4, 1, 8);

            builder.pop();

            builder.comment("One block per kind of notification. The master switches further up still",
                            "apply - turning shiny notifications off there silences every shiny category.")
                    .push("messages");

            // Iterates over every enum value, so a category added to NotifCategory gets its own
            // config block and map entry without further changes here; blocks appear in enum
            // declaration order.
            for (NotifCategory category : NotifCategory.values()) {
                categories.put(category, new CategorySettings(builder, category));
            }

            // Closes "messages", the last section. Every push in this constructor has a matching
            // pop.
            builder.pop();
        }
    }

    /**
     * The user-facing options of a single category.
     *
     * <p><b>range</b> reads "who hears this": -1 follows the global
     * {@code notificationRange}, 0 means the whole server, and a positive
     * value is a radius in blocks for this category alone.
     */
    public static final class CategorySettings {

        /**
         * Per-category switch, checked in addition to the master switch for the category's kind,
         * so both must be on for a notification to go out.
         */
        public final ModConfigSpec.BooleanValue enabled;
        public final ModConfigSpec.ConfigValue<String> format;
        public final ModConfigSpec.ConfigValue<String> sound;
        /**
         * Bounded to -1 to 5000; with -1 a category follows the global notificationRange, whose
         * own upper bound is 500.
         */
        public final ModConfigSpec.IntValue range;

        /**
         * Pushing the category id gives each category's four keys a separate path under
         * "messages", so keys with the same name in different categories do not collide.
         */
        CategorySettings(ModConfigSpec.Builder builder, NotifCategory category) {
            builder.push(category.getId());

            enabled = builder.comment("Send this notification at all.")
                    .define("enabled", true);

            // The default text comes from the category itself, so each category ships with its own
            // message.
            format = builder.comment("Chat line for this notification.",
                            "Colours: &a-&f, &0-&9, &l bold, &o italic, &n underline, &r reset,",
                            "         &#RRGGBB for 24-bit colour, <gradient:#A:#B>text</gradient>.",
                            "Placeholders: %pokemon% %coords% %x% %y% %z% %biome% %world%",
                            "              %level% %tier% %stars%",
                            "%coords% is the clickable part - what a click does is up to each",
                            "player (/pixelnotif waypoint).")
                    .define("format", category.getDefaultFormat());

            sound = builder.comment("Sound played to the recipients. Empty string for silence.")
                    .define("sound", category.getDefaultSound());

            // Raid categories default to the whole server, the rest follow
            // notificationRange (-1).
            range = builder.comment("Who receives it, in blocks.",
                            "-1 = use notificationRange,  0 = the whole server,  >0 = that radius.")
                    .defineInRange("range", category.isRaid() ? 0 : -1, -1, 5000);

            // Returns the builder to the "messages" level, so the next category's push becomes a
            // sibling of this one and not a child.
            builder.pop();
        }
    }
}
