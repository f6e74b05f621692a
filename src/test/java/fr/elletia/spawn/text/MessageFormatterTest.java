/*
 * Tests that format turns & colour codes, &#hex colours, gradient tags and %placeholders% from a
 * context into a styled component, checking the plain text and the style of each sibling part.
 */
package fr.elletia.spawn.text;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.TextColor;

import org.junit.jupiter.api.Test;

class MessageFormatterTest {

    @Test
    void codesHexGradientAndPlaceholdersBecomeStyledText() {
        // &a makes the text green and &l starts bold for "there". &#123456 colours "x", the
        // gradient spreads over "abc", %name% becomes Pika, and the unknown %nope% stays as
        // written.
        MutableComponent out = MessageFormatter.format(
                "&aHi &lthere&#123456x<gradient:#000000:#ffffff>abc</gradient>%name% %nope%",
                MessageFormatter.context().with("name", "Pika"));
        assertEquals("Hi therexabcPika %nope%", out.getString());

        List<Component> parts = out.getSiblings();
        assertEquals(TextColor.fromLegacyFormat(ChatFormatting.GREEN), parts.get(0).getStyle().getColor());
        // The first part has no bold set at all (null), not bold set to false.
        assertNull(parts.get(0).getStyle().isBold());
        assertEquals("there", parts.get(1).getString());
        assertTrue(parts.get(1).getStyle().isBold());
        assertEquals(0x123456, parts.get(2).getStyle().getColor().getValue());

        List<Component> gradient = parts.get(3).getSiblings();
        assertEquals(0x000000, gradient.get(0).getStyle().getColor().getValue());
        // Across three letters from black to white, the middle one gets 0x808080, halfway between
        // 0 and 255 rounded up to 128 on each channel.
        assertEquals(0x808080, gradient.get(1).getStyle().getColor().getValue());
        assertEquals(0xFFFFFF, gradient.get(2).getStyle().getColor().getValue());
        // The substituted value keeps the style around it.
        assertEquals("Pika", parts.get(4).getString());
        assertEquals(0x123456, parts.get(4).getStyle().getColor().getValue());
    }
}
