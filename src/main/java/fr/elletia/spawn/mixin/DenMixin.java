package fr.elletia.spawn.mixin;

import com.pixelmonmod.pixelmon.api.pokemon.Pokemon;
import com.pixelmonmod.pixelmon.api.pokemon.species.Species;
import com.pixelmonmod.pixelmon.api.pokemon.type.Type;
import com.pixelmonmod.pixelmon.battles.raids.RaidType;
import com.pixelmonmod.pixelmon.battles.raids.data.RaidData;
import com.pixelmonmod.pixelmon.entities.DenEntity;

import fr.elletia.spawn.PokeNotifierConfig;
import fr.elletia.spawn.PokemonSprite;
import fr.elletia.spawn.notification.NotifCategory;
import fr.elletia.spawn.notification.Notification;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.biome.Biome;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Fires a notification when a raid den is announced, using the data the den already carries
 * (boss Pokemon, star count and raid type). Hooks {@code DenEntity#announce}. Tera Raids route
 * to their own Regular/Shiny/Legendary/Ultra Beast "Tera Raid" categories, other raids to the
 * regular raid categories.
 */
@Mixin(DenEntity.class)
public class DenMixin {

    /**
     * Runs after the den's own announce has finished. The handler's parameters must match
     * announce's arguments, followed by CallbackInfo, or the injection will not apply.
     */
    @Inject(method = "announce", at = @At("TAIL"))
    private void pixelNotif$onDenAnnounce(DenEntity den, Species species, Holder<Biome> biome, CallbackInfo ci) {
        if (!PokeNotifierConfig.CONFIG.enableDenNotifications.get()) return;
        // Only server-side levels notify. A den in any other level returns here without sending
        // anything.
        if (!(den.level() instanceof ServerLevel level)) return;
        RaidData raidData = den.getServerData();
        if (raidData == null) return;
        int stars = raidData.getStars();
        if (stars < 0) return; // no star count, nothing to announce
        // Raids below the configured star minimum stay silent. For example, a minimum of 3 drops
        // 1- and 2-star dens.
        if (stars < PokeNotifierConfig.CONFIG.minRaidStars.get()) return;

        Pokemon pokemon = raidData.getPokemon();
        if (pokemon == null) return;

        // Legendary status comes from the announced species' default form.
        boolean legendary = species.getDefaultForm().getTags().isLegendary();
        // Ultra Beast and shiny come from the boss Pokemon itself.
        boolean ultraBeast = pokemon.isUltraBeast();
        boolean shiny = pokemon.isShiny();
        boolean tera = isTeraRaid(raidData);

        Notification.of(category(tera, shiny, legendary, ultraBeast))
                .at(level, den.blockPosition())
                .name(pokemon.getDisplayName(), pokemon.getSpecies().getName())
                .hoverTooltip(PokemonSprite.tooltip(pokemon))
                .placeholder("level", String.valueOf(pokemon.getPokemonLevel()))
                .placeholder("stars", starBar(stars))
                .placeholder("tera", teraType(pokemon))
                .track(pokemon.getUUID())
                .send();
    }

    /**
     * Whether this raid is a Tera Raid rather than a regular one, identified by the raid type's
     * resource key {@code pixelmon:tera}.
     */
    private static boolean isTeraRaid(RaidData raidData) {
        // The raid type may be null; such a raid counts as a regular one.
        Holder<RaidType> type = raidData.getType();
        // A holder with no registry key (unwrapKey empty) also counts as a regular raid.
        return type != null && type.unwrapKey()
                .map(key -> {
                    ResourceLocation id = key.location();
                    // Namespace and path are compared separately, so both must match exactly.
                    return id.getNamespace().equals("pixelmon") && id.getPath().equals("tera");
                })
                .orElse(false);
    }

    /**
     * The Pokemon's Tera Type name in brackets, tinted with the type's color when it has one;
     * empty when no Tera Type is bound.
     */
    private static MutableComponent teraType(Pokemon pokemon) {
        Holder<Type> teraType = pokemon.getTeraType();
        // A null or unbound holder gives an empty component, so the "tera" placeholder renders as
        // nothing.
        if (teraType == null || !teraType.isBound()) return Component.empty();
        Type type = teraType.value();
        MutableComponent name = type.name().copy();
        if (type.color() != null)
            name.withStyle(Style.EMPTY.withColor(TextColor.fromRgb(type.color().getRGB() & 0xFFFFFF)));
        return Component.literal("[").withStyle(ChatFormatting.DARK_GRAY)
                .append(name)
                .append(Component.literal("]").withStyle(ChatFormatting.DARK_GRAY));
    }

    /**
     * Pairs are checked before single flags, in a fixed order: shiny+legendary, then shiny+UB,
     * then legendary+UB. All three flags together map to the shiny-legendary category. The Tera
     * branch mirrors the regular one.
     */
    private static NotifCategory category(boolean tera, boolean shiny, boolean legendary, boolean ultraBeast) {
        if (tera) {
            if (shiny && legendary) return NotifCategory.TERA_RAID_SHINY_LEGENDARY;
            if (shiny && ultraBeast) return NotifCategory.TERA_RAID_SHINY_ULTRA_BEAST;
            if (legendary && ultraBeast) return NotifCategory.TERA_RAID_LEGENDARY_ULTRA_BEAST;
            if (shiny) return NotifCategory.TERA_RAID_SHINY;
            if (legendary) return NotifCategory.TERA_RAID_LEGENDARY;
            if (ultraBeast) return NotifCategory.TERA_RAID_ULTRA_BEAST;
            return NotifCategory.TERA_RAID;
        }
        if (shiny && legendary) return NotifCategory.RAID_SHINY_LEGENDARY;
        if (shiny && ultraBeast) return NotifCategory.RAID_SHINY_ULTRA_BEAST;
        if (legendary && ultraBeast) return NotifCategory.RAID_LEGENDARY_ULTRA_BEAST;
        if (shiny) return NotifCategory.RAID_SHINY;
        if (legendary) return NotifCategory.RAID_LEGENDARY;
        if (ultraBeast) return NotifCategory.RAID_ULTRA_BEAST;
        return NotifCategory.RAID;
    }

    private static MutableComponent starBar(int stars) {
        // Clamped to 0..10 stars. For example, 12 renders 10 stars and any negative value renders
        // empty.
        return Component.literal("★".repeat(Math.max(0, Math.min(stars, 10))))
                .withStyle(Style.EMPTY.withColor(ChatFormatting.YELLOW));
    }
}
