// Stand-in for Minecraft's chat Component: text or a translation key, a style and siblings.
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Plain text and translation keys are kept as given, so getString returns a translatable part's
 * key, unlike Minecraft, which gives the translated text when the server's language has that key.
 */
public interface Component {

    /** The plain text: own text (or translation key), then the siblings'. */
    String getString();

    Style getStyle();

    List<Component> getSiblings();

    MutableComponent copy();

    static MutableComponent literal(String text) {
        return new MutableComponent(text, false);
    }

    static MutableComponent translatable(String key) {
        return new MutableComponent(key, true);
    }

    static MutableComponent empty() {
        return literal("");
    }

    /** Chat JSON, as the server sends it to a client; unset style fields are left out. */
    final class Serializer {
        private Serializer() {}

        public static String toJson(Component component) {
            return tree(component).toString();
        }

        private static JsonObject tree(Component component) {
            MutableComponent c = (MutableComponent) component;
            JsonObject json = new JsonObject();
            json.addProperty(c.isTranslatable() ? "translate" : "text", c.getText());
            Style s = c.getStyle();
            if (s.getColor() != null) json.addProperty("color", s.getColor().serialize());
            if (s.isBold() != null) json.addProperty("bold", s.isBold());
            if (s.isItalic() != null) json.addProperty("italic", s.isItalic());
            if (s.isUnderlined() != null) json.addProperty("underlined", s.isUnderlined());
            if (s.isStrikethrough() != null) json.addProperty("strikethrough", s.isStrikethrough());
            if (s.isObfuscated() != null) json.addProperty("obfuscated", s.isObfuscated());
            if (s.getFont() != null) json.addProperty("font", s.getFont().toString());
            if (s.getClickEvent() != null) {
                JsonObject click = new JsonObject();
                click.addProperty("action", s.getClickEvent().getAction().name().toLowerCase());
                click.addProperty("value", s.getClickEvent().getValue());
                json.add("clickEvent", click);
            }
            if (s.getHoverEvent() != null) {
                JsonObject hover = new JsonObject();
                hover.addProperty("action", s.getHoverEvent().getAction().name().toLowerCase());
                hover.add("contents", tree(s.getHoverEvent().getValue()));
                json.add("hoverEvent", hover);
            }
            if (!c.getSiblings().isEmpty()) {
                JsonArray extra = new JsonArray();
                c.getSiblings().forEach(sibling -> extra.add(tree(sibling)));
                json.add("extra", extra);
            }
            return json;
        }
    }
}
