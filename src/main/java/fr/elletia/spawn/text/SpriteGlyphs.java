package fr.elletia.spawn.text;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;

import org.slf4j.Logger;

/**
 * Resolves a Pokémon portrait sprite to a font glyph.
 *
 * <p>Each portrait is a glyph in the {@code pixelnotifmod:sprites} font.
 * {@link #MAPPING_PATH} maps the four path segments after {@code pokemon/} in the sprite
 * path to the glyph codepoint.
 */
public final class SpriteGlyphs {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String MAPPING_PATH = "/assets/pixelnotifmod/sprite_glyphs.json";
    private static final ResourceLocation FONT = ResourceLocation.fromNamespaceAndPath("pixelnotifmod", "sprites");
    /**
     * find() allows any prefix. The path must end in "/sprite" or "/sprite.png", and group 1 is
     * the four segments after "pokemon/".
     */
    private static final Pattern SPRITE_KEY = Pattern.compile("pokemon/([^/]+/[^/]+/[^/]+/[^/]+)/sprite(?:\\.png)?$");

    /**
     * An empty map means "not loaded". It is replaced only after a full successful read, so a
     * failed load keeps the previous mapping.
     */
    private static Map<String, Integer> glyphs = Map.of();

    private SpriteGlyphs() {}

    /** Loads the glyph mapping from the classpath. Safe when the mapping is absent. */
    public static void load() {
        Map<String, Integer> loaded = new HashMap<>();
        try (InputStream in = SpriteGlyphs.class.getResourceAsStream(MAPPING_PATH)) {
            if (in == null) {
                LOGGER.warn("{} is missing — sprite tooltips will be skipped", MAPPING_PATH);
                return;
            }
            JsonElement root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            if (!root.isJsonObject()) {
                LOGGER.warn("{} is not a JSON object — sprite tooltips will be skipped", MAPPING_PATH);
                return;
            }
            for (Map.Entry<String, JsonElement> entry : root.getAsJsonObject().entrySet()) {
                // A non-numeric value throws, which rejects the whole file.
                loaded.put(entry.getKey(), entry.getValue().getAsInt());
            }
        } catch (Exception e) {
            LOGGER.error("Could not read {} — sprite tooltips will be skipped", MAPPING_PATH, e);
            return;
        }
        // The immutable copy is published in a single assignment.
        glyphs = Map.copyOf(loaded);
        LOGGER.info("Loaded {} Pokémon sprite glyphs", glyphs.size());
    }

    public static boolean isReady() {
        // A mapping file with no entries also counts as not ready.
        return !glyphs.isEmpty();
    }

    /**
     * The glyph for a portrait sprite texture, or {@code null} when the sprite is not a
     * known Pokémon portrait (caller decides the fallback).
     */
    public static MutableComponent forSprite(ResourceLocation sprite) {
        if (sprite == null || glyphs.isEmpty()) return null;
        Matcher matcher = SPRITE_KEY.matcher(sprite.getPath());
        if (!matcher.find()) return null;
        Integer codepoint = glyphs.get(matcher.group(1));
        if (codepoint == null) return null;
        // Codepoints above U+FFFF become a surrogate pair.
        return Component.literal(new String(Character.toChars(codepoint)))
                .withStyle(Style.EMPTY.withFont(FONT));
    }
}
