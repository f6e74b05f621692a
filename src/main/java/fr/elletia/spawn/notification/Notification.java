/*
 * Builds and sends one chat notice for a spawn. A caller starts with of(category), must call at()
 * with a level and position, then may add a name, placeholders, a hover tooltip, a recipient
 * filter and a tracking id before calling send. send checks the category settings, works out the
 * reported position and the players in range, and may claim the spawn in SpawnRegistry. It then
 * formats and sends the message separately for each player, with an optional sound. The per-player
 * context exists because the coords link is built for each recipient.
 */
package fr.elletia.spawn.notification;

import fr.elletia.spawn.PokeNotifier;
import fr.elletia.spawn.PokeNotifierConfig;
import fr.elletia.spawn.text.MessageFormatter;
import fr.elletia.spawn.text.WaypointLinks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.biome.Biome;

/**
 * Builder turning a spawn event into a player-facing notification.
 *
 * <p>The display name is an already-built component, bound as %pokemon%
 * directly rather than re-parsed from a string.
 */
public final class Notification {

    /**
     * Fixed at construction; selects the config settings, the category placeholder and the
     * waypoint colour.
     */
    private final NotifCategory category;

    /**
     * Stays null until at() is called, and send returns false while it is null.
     */
    private ServerLevel level;
    private BlockPos pos = BlockPos.ZERO;
    private Component displayName = Component.empty();
    /**
     * Used only for the waypoint link text, never shown as the %pokemon% value.
     */
    private String plainName = "";
    /**
     * Caller-supplied keys. contextFor adds them after the built-in keys, with the string map
     * applied before the component map.
     */
    private final Map<String, String> stringPlaceholders = new HashMap<>();
    private final Map<String, Component> componentPlaceholders = new HashMap<>();
    /**
     * Accepts everyone unless recipientFilter replaces it.
     */
    private Predicate<ServerPlayer> recipientFilter = p -> true;
    /**
     * Null means send records nothing in SpawnRegistry.
     */
    private UUID trackId;
    /**
     * Null means the name is sent without a hover event.
     */
    private Component hoverTooltip;

    private Notification(NotifCategory category) {
        this.category = category;
    }

    public static Notification of(NotifCategory category) {
        return new Notification(category);
    }

    public Notification at(ServerLevel level, BlockPos pos) {
        this.level = level;
        this.pos = pos;
        return this;
    }

    /**
     * @param displayName the already-built display component — bound as-is, never re-parsed
     * @param plainName   a readable name for waypoint links; defaults to the display name's text
     */
    public Notification name(Component displayName, String plainName) {
        // Resolved before plainName so that a null display name gives an empty plain name rather
        // than failing on getString.
        this.displayName = displayName == null ? Component.empty() : displayName;
        this.plainName = plainName == null ? this.displayName.getString() : plainName;
        return this;
    }

    public Notification placeholder(String key, String value) {
        // A repeated key replaces the earlier value for that key.
        stringPlaceholders.put(key, value);
        return this;
    }

    public Notification placeholder(String key, Component value) {
        componentPlaceholders.put(key, value);
        return this;
    }

    /** Tooltip shown when hovering the name. */
    public Notification hoverTooltip(Component tooltip) {
        this.hoverTooltip = tooltip;
        return this;
    }

    /** Extra gate applied on top of the config range. */
    public Notification recipientFilter(Predicate<ServerPlayer> filter) {
        // A null filter resets to accept-all, so collectRecipients never calls a null predicate.
        this.recipientFilter = filter == null ? p -> true : filter;
        return this;
    }

    /**
     * Records the spawn in the outcome registry when sent, so the
     * Caught / Defeated / Despawned follow-ups can find it later.
     */
    public Notification track(UUID pokemonId) {
        this.trackId = pokemonId;
        return this;
    }

    /**
     * @return true if the notification was actually delivered to at least one player
     */
    public boolean send() {
        if (level == null) {
            return false;
        }
        // A missing or disabled category returns false before anything is recorded in the
        // registry.
        PokeNotifierConfig.CategorySettings settings = PokeNotifierConfig.settings(category);
        if (settings == null || !settings.enabled.get()) {
            return false;
        }

        // Computed before the claim because the TrackedSpawn stores the reported (possibly
        // chunk-centred) position, the recipient ids and the name with its hover. FollowUps later
        // reuses exactly these values.
        BlockPos reported = reportedPosition();
        List<ServerPlayer> recipients = collectRecipients(settings);
        Component name = withSpriteHover();

        // Claimed before the empty check, so a spawn announced to nobody is still
        // recorded and a second announcement for it is refused.
        if (trackId != null) {
            SpawnRegistry.TrackedSpawn tracked = new SpawnRegistry.TrackedSpawn(
                    trackId, category, name, plainName, reported,
                    recipientIds(recipients), System.currentTimeMillis());
            // Another notification already claimed this entity, so nothing is sent.
            if (!SpawnRegistry.markAnnounced(tracked)) {
                return false;
            }
        }

        if (recipients.isEmpty()) {
            return false;
        }

        // Read once before the loop so every recipient gets the same prefix, format and sound.
        String prefix = PokeNotifierConfig.CONFIG.chatPrefix.get();
        String format = settings.format.get();
        SoundEvent sound = resolveSound(settings.sound.get());

        // Each recipient gets a fresh component. The prefix is formatted with no context, so it
        // cannot use placeholders.
        for (ServerPlayer player : recipients) {
            MutableComponent message = Component.empty();
            if (prefix != null && !prefix.isEmpty()) {
                message.append(MessageFormatter.format(prefix, null));
            }
            message.append(MessageFormatter.format(format, contextFor(player, reported, name)));
            player.sendSystemMessage(message);
            playSound(player, sound);
        }
        // True only once at least one player was sent the message.
        return true;
    }

    /**
     * With hideExactPosition on, x and z snap to the centre of the chunk while y is kept. Example:
     * x = 37 gives 37>>4 = 2, then 32+8 = 40. x = -5 gives -5>>4 = -1, then -16+8 = -8, because
     * the arithmetic shift floors negatives.
     */
    private BlockPos reportedPosition() {
        if (!PokeNotifierConfig.CONFIG.hideExactPosition.get()) {
            return pos;
        }
        // Report the centre of the chunk instead of the exact block.
        int centerX = (pos.getX() >> 4) * 16 + 8;
        int centerZ = (pos.getZ() >> 4) * 16 + 8;
        return new BlockPos(centerX, pos.getY(), centerZ);
    }

    private List<ServerPlayer> collectRecipients(PokeNotifierConfig.CategorySettings settings) {
        List<ServerPlayer> result = new ArrayList<>();
        // Example: a range of 64 gives rangeSqr 4096.0. Casting to double before squaring keeps a
        // large configured range from overflowing int.
        int configured = settings.range.get();
        // A negative range defers to the global range; 0 means server-wide.
        int range = configured < 0 ? PokeNotifier.getNotificationRange() : configured;
        boolean serverWide = range == 0;
        double rangeSqr = (double) range * range;

        // Distance is measured from the centre of the exact block pos, not from the reported chunk
        // centre.
        for (ServerPlayer player : level.getServer().getPlayerList().getPlayers()) {
            // Outside server-wide mode, players in another level are skipped before any distance
            // check.
            if (!serverWide) {
                if (player.level() != level
                        || player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5)
                                > rangeSqr) {
                    continue;
                }
            }
            // The caller's filter applies in both modes, after the range test.
            if (!recipientFilter.test(player)) {
                continue;
            }
            result.add(player);
        }
        return result;
    }

    /**
     * A set, so the registry snapshot holds each player once.
     */
    private static Set<UUID> recipientIds(List<ServerPlayer> players) {
        Set<UUID> ids = new HashSet<>();
        for (ServerPlayer player : players) {
            ids.add(player.getUUID());
        }
        return ids;
    }

    private Component withSpriteHover() {
        if (hoverTooltip == null) {
            // Copied so that adding the hover style never changes the component the caller passed
            // to name().
            return displayName.copy();
        }
        return displayName.copy().withStyle(style ->
                style.withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, hoverTooltip)));
    }

    /**
     * Built once per recipient because the coords link depends on the player. biome and coords are
     * registered with withLazy, while the fixed keys are bound directly.
     */
    private MessageFormatter.Context contextFor(ServerPlayer recipient, BlockPos reported, Component name) {
        MessageFormatter.Context context = MessageFormatter.context()
                .with("pokemon", name)
                .with("x", String.valueOf(reported.getX()))
                .with("y", String.valueOf(reported.getY()))
                .with("z", String.valueOf(reported.getZ()))
                .with("world", level.dimension().location().getPath())
                .with("category", category.getId())
                .withLazy("biome", () -> biomeName(reported))
                .withLazy("coords", () -> WaypointLinks.build(recipient, plainName, reported,
                        level.dimension().location(), category.getColor()));

        // Applied after the built-in keys.
        stringPlaceholders.forEach(context::with);
        componentPlaceholders.forEach(context::with);
        return context;
    }

    /**
     * Produces a translation key of the form biome.<namespace>.<path>, or a literal "?" when the
     * biome holder has no registry key.
     */
    private Component biomeName(BlockPos at) {
        Holder<Biome> biome = level.getBiome(at);
        return biome.unwrapKey()
                .map(key -> Component.translatable("biome." + key.location().getNamespace()
                        + "." + key.location().getPath()))
                .orElse(Component.literal("?"));
    }

    /**
     * Returns null when sounds are off globally or the id is null, blank, unparseable or not in
     * the sound registry. Surrounding spaces are trimmed before parsing.
     */
    private static SoundEvent resolveSound(String id) {
        if (!PokeNotifierConfig.CONFIG.soundsEnabled.get() || id == null || id.isBlank()) {
            return null;
        }
        ResourceLocation location = ResourceLocation.tryParse(id.trim());
        if (location == null) {
            return null;
        }
        return BuiltInRegistries.SOUND_EVENT.getOptional(location).orElse(null);
    }

    private static void playSound(ServerPlayer player, SoundEvent sound) {
        if (sound == null) {
            return;
        }
        // Played on the MASTER source with the global volume and pitch from the config, not
        // per-category values.
        player.playNotifySound(sound, SoundSource.MASTER,
                PokeNotifierConfig.CONFIG.soundVolume.get().floatValue(),
                PokeNotifierConfig.CONFIG.soundPitch.get().floatValue());
    }
}
