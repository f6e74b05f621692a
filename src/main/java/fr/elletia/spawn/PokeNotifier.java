package fr.elletia.spawn;

import com.pixelmonmod.pixelmon.api.pokemon.Pokemon;
import com.pixelmonmod.pixelmon.api.pokemon.boss.BossTier;
import com.pixelmonmod.pixelmon.entities.WormholeEntity;
import com.pixelmonmod.pixelmon.entities.pixelmon.PixelmonEntity;

import fr.elletia.spawn.notification.NotifCategory;
import fr.elletia.spawn.notification.Notification;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.server.level.ServerLevel;

/**
 * Core notification engine. Decides whether a {@link PixelmonEntity} or a
 * {@link WormholeEntity} is worth announcing, classifies it, and sends the
 * message through {@link Notification}.
 */
public final class PokeNotifier {

    /**
     * Persistent-data key set on an entity once it has been announced; later calls for the same
     * entity stop at this flag.
     */
    private static final String ANNOUNCED_TAG = "pixelnotif_announced";

    /** Cached detection range, refreshed whenever the spec is (re)loaded. */
    private static int notificationRange = 120;

    private PokeNotifier() {}

    /** Refreshes cached values from the spec. Called on config load and reload. */
    public static void initConfig() {
        // Only the range is cached here; every other option is read from the config each time it
        // is used.
        notificationRange = PokeNotifierConfig.CONFIG.notificationRange.get();
    }

    /** Detection radius, in blocks. */
    public static int getNotificationRange() {
        return notificationRange;
    }

    /**
     * Inspects a freshly spawned Pokemon and notifies if it matches a category.
     * Each entity is announced at most once.
     */
    public static void notifySpecialSpawn(PixelmonEntity entity) {
        if (!isValidWildPokemon(entity)) return;

        // A notification needs a ServerLevel; on any other level this returns before the entity is
        // tagged.
        if (!(entity.level() instanceof ServerLevel level)) return;

        Pokemon pokemon = entity.getPokemon();
        NotifCategory category = classify(entity, pokemon);
        // Returning before the tag is written means an entity that matched no category can still
        // be announced if it is checked again, for example after a switch is turned back on.
        if (category == null) return;

        // The flag is set before anything is sent, so a repeat call for the same entity returns
        // here even if sending fails.
        if (entity.getPersistentData().getBoolean(ANNOUNCED_TAG)) return;
        entity.getPersistentData().putBoolean(ANNOUNCED_TAG, true);

        Notification notification = Notification.of(category)
                .at(level, entity.blockPosition())
                .name(pokemon.getDisplayName(), pokemon.getSpecies().getName())
                .hoverTooltip(PokemonSprite.tooltip(pokemon))
                .placeholder("level", String.valueOf(pokemon.getPokemonLevel()))
                .track(pokemon.getUUID());

        // Only bosses get the tier placeholder.
        if (entity.isBossPokemon()) {
            notification.placeholder("tier", tierLabel(entity));
        }

        notification.send();
    }

    /** Announces an Ultra Wormhole the first time it shows up. */
    public static void notifyWormhole(WormholeEntity wormhole) {
        // Checked before the tag is written, so a wormhole seen while this switch is off can still
        // be announced once it is turned on.
        if (!PokeNotifierConfig.CONFIG.enableWormholeNotifications.get()) return;
        if (!(wormhole.level() instanceof ServerLevel level)) return;

        if (wormhole.getPersistentData().getBoolean(ANNOUNCED_TAG)) return;
        wormhole.getPersistentData().putBoolean(ANNOUNCED_TAG, true);

        Notification.of(NotifCategory.ULTRA_WORMHOLE)
                .at(level, wormhole.blockPosition())
                .name(Component.literal("Ultra Wormhole"), "Ultra Wormhole")
                .send();
    }

    /**
     * Maps an entity to its most specific notification category. Priority:
     * shiny-boss &gt; shiny-legendary &gt; shiny-ultrabeast &gt; shiny &gt;
     * boss &gt; legendary &gt; ultra beast. Categories switched off in the
     * config are skipped so the next match can take over.
     */
    private static NotifCategory classify(PixelmonEntity entity, Pokemon pokemon) {
        boolean shiny = pokemon.isShiny();
        boolean legendary = pokemon.isLegendary();
        boolean ultraBeast = pokemon.isUltraBeast();
        boolean boss = entity.isBossPokemon();

        boolean enableShiny = PokeNotifierConfig.CONFIG.enableShinyNotifications.get();
        boolean enableLegendary = PokeNotifierConfig.CONFIG.enableLegendaryNotifications.get();
        boolean enableBoss = PokeNotifierConfig.CONFIG.enableBossNotifications.get();
        boolean enableUltraBeast = PokeNotifierConfig.CONFIG.enableUltraBeastNotifications.get();

        // Order matters: each combined category must come before its single ones. Example: a shiny
        // legendary with shiny switched off falls through to LEGENDARY, and with legendary
        // switched off as well it returns null.
        if (shiny && boss && enableShiny && enableBoss) return NotifCategory.SHINY_BOSS;
        if (shiny && legendary && enableShiny && enableLegendary) return NotifCategory.SHINY_LEGENDARY;
        if (shiny && ultraBeast && enableShiny && enableUltraBeast) return NotifCategory.SHINY_ULTRA_BEAST;
        if (shiny && enableShiny) return NotifCategory.SHINY;
        if (boss && enableBoss) return NotifCategory.BOSS;
        if (legendary && enableLegendary) return NotifCategory.LEGENDARY;
        if (ultraBeast && enableUltraBeast) return NotifCategory.ULTRA_BEAST;
        return null;
    }

    private static boolean isValidWildPokemon(PixelmonEntity entity) {
        // Rejected first because every later check reads the Pokemon.
        if (entity == null || entity.getPokemon() == null) return false;
        // Untamed + not in battle + alive + not part of a raid.
        boolean untamed = entity.getOwnerUUID() == null && !entity.isTamed();
        boolean notInBattle = entity.getPokemon().getBattleController() == null;
        return untamed && notInBattle && entity.isAlive() && !entity.isRaidPokemon();
    }

    /** Renders "[Hard]" style boss tier label, coloured to match the tier. */
    public static MutableComponent tierLabel(PixelmonEntity entity) {
        BossTier tier = entity.getBossTier();
        // A boss without a tier yields an empty component, so its tier text renders as nothing.
        if (tier == null) return Component.empty();

        MutableComponent label = Component.translatable(tier.getName());
        if (tier.getColor() != null) {
            // The top byte is masked off so that only 24-bit RGB reaches TextColor; 0xFFFF5555
            // becomes 0xFF5555.
            label.withStyle(Style.EMPTY
                    .withColor(TextColor.fromRgb(tier.getColor().getRGB() & 0xFFFFFF))
                    .withBold(true));
        } else {
            // With no tier colour the label is still bold but keeps the surrounding colour.
            label.withStyle(Style.EMPTY.withBold(true));
        }
        // The brackets are separate literals, so they keep the surrounding colour instead of the
        // tier colour.
        return Component.literal("[").append(label).append(Component.literal("]"));
    }
}
