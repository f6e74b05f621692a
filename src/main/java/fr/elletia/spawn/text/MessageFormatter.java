package fr.elletia.spawn.text;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;

/**
 * Builds chat {@link Component}s from message templates.
 *
 * <p>Templates use a small markup language:
 * <ul>
 *   <li>{@code &} codes &mdash; colours {@code &0}&ndash;{@code &9}, {@code &a}&ndash;{@code &f},
 *       formats {@code &k &l &m &n &o} and {@code &r} to reset</li>
 *   <li>{@code &#rrggbb} &mdash; inline hex colour</li>
 *   <li>{@code <gradient:#aaaaaa:#ffffff>...</gradient>} &mdash; per-character colour
 *       gradient</li>
 *   <li>{@code %name%} &mdash; placeholder, resolved against a {@link Context}. A
 *       placeholder marker is only replaced when the context actually has its name, so a
 *       {@code %} that is not a placeholder is left untouched.</li>
 * </ul>
 *
 * <p>Substitution values can be passed as {@link Component}s, so a placeholder value can
 * carry its own colour or font.
 */
public final class MessageFormatter {

    private MessageFormatter() {}

    /** Fluent placeholder values for a single format call. */
    public static final class Context {
        private final Map<String, Supplier<Component>> components = new HashMap<>();
        private final Map<String, String> strings = new HashMap<>();

        public Context with(String name, String value) {
            // A null value is stored as "", so the name still counts as known and the marker
            // renders as empty text.
            this.strings.put(name, value == null ? "" : value);
            return this;
        }

        /** Registers a component value; a null value is ignored. */
        public Context with(String name, Component value) {
            if (value != null) this.components.put(name, () -> value);
            return this;
        }

        public Context withLazy(String name, Supplier<Component> value) {
            this.components.put(name, value);
            return this;
        }

        boolean has(String name) {
            return components.containsKey(name) || strings.containsKey(name);
        }

        /**
         * If a name has both kinds of value, the component wins here, while resolveString prefers
         * the string.
         */
        Component resolve(String name) {
            Supplier<Component> component = components.get(name);
            if (component != null) {
                Component value = component.get();
                return value == null ? Component.empty() : value;
            }
            String value = strings.get(name);
            return value == null ? null : Component.literal(value);
        }

        /** The resolved value of a placeholder as plain text, or null if not present. */
        String resolveString(String name) {
            String value = strings.get(name);
            if (value != null) return value;
            Supplier<Component> component = components.get(name);
            if (component == null) return null;
            Component resolved = component.get();
            return resolved == null ? "" : resolved.getString();
        }
    }

    public static Context context() {
        return new Context();
    }

    /** Parses {@code template} into a chat component, substituting placeholders. */
    public static MutableComponent format(String template, Context context) {
        MutableComponent out = Component.empty();
        // A null or empty template yields an empty component.
        if (template == null || template.isEmpty()) return out;

        StringBuilder buffer = new StringBuilder();
        Style style = Style.EMPTY;
        int i = 0;
        int n = template.length();

        while (i < n) {
            char c = template.charAt(i);

            // & formatting codes and inline hex colours
            if (c == '&' && i + 1 < n) {
                char next = template.charAt(i + 1);
                // A hex colour needs eight characters: '&', '#' and six hex digits. If they do not
                // parse, '#' then fails as a code below, so the '&' stays as literal text.
                if (next == '#' && i + 8 <= n) {
                    Integer rgb = parseHex(template.substring(i + 2, i + 8));
                    if (rgb != null) {
                        // Flush before changing style so the buffered text keeps the style that
                        // was active when it was written.
                        flush(out, buffer, style);
                        style = style.withColor(TextColor.fromRgb(rgb));
                        i += 8;
                        continue;
                    }
                }
                // Unknown codes return null. Only the '&' is then buffered, and the next character
                // is read normally on the next pass.
                Style updated = applyCode(style, next);
                if (updated != null) {
                    flush(out, buffer, style);
                    style = updated;
                    i += 2;
                    continue;
                }
            }

            // gradient block
            if (c == '<' && template.startsWith(GRADIENT_OPEN, i)) {
                // A malformed block consumes nothing, so the '<' falls through and is kept as
                // literal text.
                int consumed = appendGradient(out, template, i, style, context, buffer);
                if (consumed > 0) {
                    i += consumed;
                    continue;
                }
            }

            // %placeholder% — only when the context knows the name
            if (c == '%') {
                int end = template.indexOf('%', i + 1);
                // end > i + 1 rejects "%%". For an unknown name only this '%' is kept, and
                // scanning resumes at the next character. The closing '%' can therefore still open
                // another placeholder.
                if (end > i + 1) {
                    String key = template.substring(i + 1, end);
                    if (context != null && context.has(key)) {
                        flush(out, buffer, style);
                        Component value = context.resolve(key);
                        // A null value appends nothing but still consumes the marker.
                        if (value != null) out.append(inherit(value, style));
                        i = end + 1;
                        continue;
                    }
                }
            }

            buffer.append(c);
            i++;
        }

        flush(out, buffer, style);
        return out;
    }

    /** Plain text with substitutions applied. */
    public static String plain(String template, Context context) {
        // Only text survives here; all styling is dropped.
        return format(template, context).getString();
    }

    private static void flush(MutableComponent out, StringBuilder buffer, Style style) {
        if (buffer.length() == 0) return;
        out.append(Component.literal(buffer.toString()).withStyle(style));
        buffer.setLength(0);
    }

    /** Applies the surrounding style underneath a substituted component. */
    private static MutableComponent inherit(Component value, Style base) {
        MutableComponent copy = value.copy();
        // Fields set on the value win; fields it leaves unset are taken from the surrounding
        // style.
        copy.setStyle(copy.getStyle().applyTo(base));
        return copy;
    }

    private static final String GRADIENT_OPEN = "<gradient:";
    private static final String GRADIENT_CLOSE = "</gradient>";

    /**
     * Appends a gradient block starting at {@code start}. Returns the number of characters
     * consumed, or 0 if the block is malformed (in which case nothing is consumed).
     */
    private static int appendGradient(MutableComponent out, String template, int start,
                                      Style outerStyle, Context context, StringBuilder buffer) {
        // The block ends at the first '>' and the first closing tag after it, so gradients cannot
        // be nested.
        int tagEnd = template.indexOf('>', start);
        if (tagEnd < 0) return 0;
        int closeAt = template.indexOf(GRADIENT_CLOSE, tagEnd);
        if (closeAt < 0) return 0;

        String spec = template.substring(start + GRADIENT_OPEN.length(), tagEnd);
        String[] colours = spec.split(":");
        // Exactly two colours are accepted; any extra ':' rejects the block.
        if (colours.length != 2) return 0;
        Integer from = parseHex(stripHash(colours[0]));
        Integer to = parseHex(stripHash(colours[1]));
        if (from == null || to == null) return 0;

        String inner = template.substring(tagEnd + 1, closeAt);
        // Placeholders resolve before the gradient is interpolated. Buffered text is flushed
        // first so it lands before the gradient in the output.
        inner = expandPlaceholders(inner, context);
        flush(out, buffer, outerStyle);
        out.append(gradient(inner, from, to, outerStyle));
        // Example: "<gradient:#000000:#ffffff>ab</gradient>" at start 0 has closeAt 28, so 28 + 11
        // - 0 = 39 characters are consumed.
        return closeAt + GRADIENT_CLOSE.length() - start;
    }

    private static MutableComponent gradient(String text, int from, int to, Style base) {
        MutableComponent out = Component.empty();
        if (text.isEmpty()) return out;

        Style style = base;
        // This must skip exactly the codes the loop below skips, or the last character would not
        // reach `to`.
        int visible = countVisible(text);
        int index = 0;

        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // formatting codes inside the gradient apply to all subsequent characters
            if (c == '&' && i + 1 < text.length()) {
                // The style starts from the outer style. '&r' drops everything, including that
                // outer style, while colour codes are overridden per character anyway.
                Style updated = applyCode(style, text.charAt(i + 1));
                if (updated != null) {
                    style = updated;
                    i++;
                    continue;
                }
            }
            // With 3 visible characters, t is 0, 0.5 and 1. A single character gets `from`.
            float t = visible <= 1 ? 0f : (float) index / (visible - 1);
            out.append(Component.literal(String.valueOf(c)).withStyle(style.withColor(TextColor.fromRgb(lerp(from, to, t)))));
            index++;
        }
        return out;
    }

    /** Count of characters a gradient actually colours (format codes do not count). */
    private static int countVisible(String text) {
        int count = 0;
        for (int i = 0; i < text.length(); i++) {
            // Style.EMPTY is used only to test whether the code is known.
            if (text.charAt(i) == '&' && i + 1 < text.length() && applyCode(Style.EMPTY, text.charAt(i + 1)) != null) {
                i++;
                continue;
            }
            count++;
        }
        return count;
    }

    /**
     * Replaces {@code %name%} placeholders in plain text with their resolved string values,
     * so text inside a gradient (which only renders literal text) stays dynamic.
     */
    private static String expandPlaceholders(String text, Context context) {
        // Without a context, markers are left as they are.
        if (context == null || text.indexOf('%') < 0) return text;
        StringBuilder out = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (c == '%') {
                int end = text.indexOf('%', i + 1);
                if (end > i + 1) {
                    String resolved = context.resolveString(text.substring(i + 1, end));
                    // Unknown names keep the '%' as literal text.
                    if (resolved != null) {
                        out.append(resolved);
                        i = end + 1;
                        continue;
                    }
                }
            }
            out.append(c);
            i++;
        }
        return out.toString();
    }

    private static int lerp(int from, int to, float t) {
        // Each channel is interpolated separately. Example: 0x000000 to 0xFFFFFF at t = 0.5 gives
        // 127.5, rounded to 128 per channel, so 0x808080.
        int r = Math.round(((from >> 16) & 0xFF) + (((to >> 16) & 0xFF) - ((from >> 16) & 0xFF)) * t);
        int g = Math.round(((from >> 8) & 0xFF) + (((to >> 8) & 0xFF) - ((from >> 8) & 0xFF)) * t);
        int b = Math.round((from & 0xFF) + ((to & 0xFF) - (from & 0xFF)) * t);
        return (r << 16) | (g << 8) | b;
    }

    private static String stripHash(String value) {
        String trimmed = value.trim();
        return trimmed.startsWith("#") ? trimmed.substring(1) : trimmed;
    }

    private static Integer parseHex(String value) {
        // Only exactly six characters are tried.
        if (value.length() != 6) return null;
        try {
            return Integer.parseInt(value, 16);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Applies a single {@code &} formatting code, or null when the code is unknown. */
    private static Style applyCode(Style style, char code) {
        // Codes are case-insensitive, so '&A' equals '&a'.
        return switch (Character.toLowerCase(code)) {
            case '0' -> style.withColor(ChatFormatting.BLACK);
            case '1' -> style.withColor(ChatFormatting.DARK_BLUE);
            case '2' -> style.withColor(ChatFormatting.DARK_GREEN);
            case '3' -> style.withColor(ChatFormatting.DARK_AQUA);
            case '4' -> style.withColor(ChatFormatting.DARK_RED);
            case '5' -> style.withColor(ChatFormatting.DARK_PURPLE);
            case '6' -> style.withColor(ChatFormatting.GOLD);
            case '7' -> style.withColor(ChatFormatting.GRAY);
            case '8' -> style.withColor(ChatFormatting.DARK_GRAY);
            case '9' -> style.withColor(ChatFormatting.BLUE);
            case 'a' -> style.withColor(ChatFormatting.GREEN);
            case 'b' -> style.withColor(ChatFormatting.AQUA);
            case 'c' -> style.withColor(ChatFormatting.RED);
            case 'd' -> style.withColor(ChatFormatting.LIGHT_PURPLE);
            case 'e' -> style.withColor(ChatFormatting.YELLOW);
            case 'f' -> style.withColor(ChatFormatting.WHITE);
            case 'l' -> style.withBold(true);
            case 'o' -> style.withItalic(true);
            case 'n' -> style.withUnderlined(true);
            case 'm' -> style.withStrikethrough(true);
            case 'k' -> style.withObfuscated(true);
            case 'r' -> Style.EMPTY;
            default -> null;
        };
    }
}
