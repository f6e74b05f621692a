package fr.elletia.spawn;

import com.pixelmonmod.pixelmon.api.pokemon.Pokemon;

import fr.elletia.spawn.text.SpriteGlyphs;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * Builds the tooltip shown when hovering a Pokemon's name in chat.
 */
public final class PokemonSprite {

    /** Blank lines under the sprite glyph, so the tooltip leaves room for it. */
    private static final String VERTICAL_PADDING = "\n\n\n";

    private PokemonSprite() {}

    /**
     * The tooltip for {@code pokemon}'s name, or {@code null} if there should
     * be none.
     */
    public static Component tooltip(Pokemon pokemon) {
        // The option is checked first, so when sprites are switched off the glyph table is never
        // consulted.
        if (pokemon == null || !PokeNotifierConfig.CONFIG.showSpriteOnHover.get()) {
            return null;
        }
        if (!SpriteGlyphs.isReady()) return null;

        final ResourceLocation sprite;
        // Any runtime failure while resolving the sprite only drops the tooltip.
        try {
            sprite = pokemon.toBase().getSprite();
        } catch (RuntimeException ex) {
            return null;
        }

        Component glyph = SpriteGlyphs.forSprite(sprite);
        // A sprite with no matching glyph gives no tooltip.
        if (glyph == null) return null;

        return Component.empty().append(glyph).append(Component.literal(VERTICAL_PADDING));
    }
}
