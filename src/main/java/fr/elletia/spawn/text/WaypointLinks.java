package fr.elletia.spawn.text;

import fr.elletia.spawn.PokeNotifierConfig;
import fr.elletia.spawn.data.PlayerPrefs;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/**
 * Builds the clickable/hoverable part of a spawn location according to the recipient's
 * chosen {@link WaypointMode}. The mode decides both what a click does and the tooltip:
 *
 * <ul>
 *   <li>{@code COPY}     — click copies {@code "x, y, z"}.</li>
 *   <li>{@code XAERO}    — click runs a {@code xaero-waypoint:...} string.</li>
 *   <li>{@code TELEPORT} — click suggests {@code /tp x y z}.</li>
 *   <li>{@code SHARE}    — static text, a ready-to-paste waypoint for chat.</li>
 *   <li>{@code NONE}     — plain coordinates, no interaction.</li>
 * </ul>
 */
public final class WaypointLinks {

    private WaypointLinks() {}

    public static MutableComponent build(ServerPlayer recipient, String name, BlockPos pos,
                                         ResourceLocation dimension, int color) {
        // The switch needs a non-null mode and handles every constant.
        WaypointMode mode = PlayerPrefs.get().waypointMode(recipient.getUUID());
        int x = pos.getX();
        int y = pos.getY();
        int z = pos.getZ();
        return switch (mode) {
            case COPY -> interactive(
                plainCoords(x, y, z),
                new ClickEvent(ClickEvent.Action.COPY_TO_CLIPBOARD, x + ", " + y + ", " + z),
                hover(PokeNotifierConfig.CONFIG.hoverCopy.get()));

            case XAERO -> interactive(
                plainCoords(x, y, z),
                new ClickEvent(ClickEvent.Action.RUN_COMMAND, xaeroLink(name, x, y, z, color)),
                hover(PokeNotifierConfig.CONFIG.hoverCreate.get()));

            case TELEPORT -> interactive(
                plainCoords(x, y, z),
                new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/tp " + x + " " + y + " " + z),
                hover(PokeNotifierConfig.CONFIG.hoverTeleport.get()));

            // No click or hover in this mode. The name is sanitized because ':', ',', '[' and ']'
            // delimit the fields.
            case SHARE -> Component.literal("[name:" + sanitize(name) + ", x:" + x + ", y:" + y
                    + ", z:" + z + ", dim:" + dimension + "]")
                .withStyle(Style.EMPTY.withColor(ChatFormatting.AQUA));

            case NONE -> plainCoords(x, y, z);
        };
    }

    /** Hover tooltip text, parsed by {@link MessageFormatter} so it may use {@code &} codes. */
    private static Component hover(String tooltip) {
        // A null context leaves any '%' in the tooltip as literal text.
        return MessageFormatter.format(tooltip, null);
    }

    private static MutableComponent plainCoords(int x, int y, int z) {
        return Component.literal(x + ", " + y + ", " + z)
            .withStyle(Style.EMPTY.withColor(ChatFormatting.AQUA));
    }

    private static MutableComponent interactive(MutableComponent text, ClickEvent click, Component hover) {
        // The operator form keeps the aqua colour set by plainCoords.
        return text.withStyle(style -> style
            .withUnderlined(true)
            .withClickEvent(click)
            .withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, hover)));
    }

    /** {@code xaero-waypoint:name:I:x:y:z:color:false:0:gui.xaero_default}. */
    private static String xaeroLink(String name, int x, int y, int z, int color) {
        String safe = sanitize(name);
        String initials = safe.isEmpty() ? "P" : safe.substring(0, 1).toUpperCase();
        return "xaero-waypoint:" + safe + ":" + initials + ":"
                + x + ":" + y + ":" + z + ":" + nearestXaeroColor(color) + ":false:0:gui.xaero_default";
    }

    /** Strips the delimiter characters {@code : , [ ]} used by the waypoint formats. */
    private static String sanitize(String name) {
        if (name == null) return "Spawn";
        // Example: "Mr. Mime [shiny]" becomes "Mr. Mime shiny". A null, blank or all-delimiter
        // name becomes "Spawn".
        String cleaned = name.replaceAll("[:,\\[\\]]", "").trim();
        return cleaned.isEmpty() ? "Spawn" : cleaned;
    }

    private static final int[] XAERO_PALETTE = {
        0x000000, 0x0000AA, 0x00AA00, 0x00AAAA,
        0xAA0000, 0xAA00AA, 0xFFAA00, 0xAAAAAA,
        0x555555, 0x5555FF, 0x55FF55, 0x55FFFF,
        0xFF5555, 0xFF55FF, 0xFFFF55, 0xFFFFFF
    };

    /** Maps an arbitrary RGB to Xaero's 16-entry waypoint colour table (0–15). */
    private static int nearestXaeroColor(int rgb) {
        int best = 0;
        int bestDistance = Integer.MAX_VALUE;
        int r = (rgb >> 16) & 0xFF;
        int g = (rgb >> 8) & 0xFF;
        int b = rgb & 0xFF;
        for (int i = 0; i < XAERO_PALETTE.length; i++) {
            int candidate = XAERO_PALETTE[i];
            int dr = r - ((candidate >> 16) & 0xFF);
            int dg = g - ((candidate >> 8) & 0xFF);
            int db = b - (candidate & 0xFF);
            // This is squared RGB distance; the maximum of 3 × 255² fits in an int. Ties keep the
            // lower index. Example: 0xFF0000 is 7225 from 0xAA0000 and 14450 from 0xFF5555, so it
            // maps to 4.
            int distance = dr * dr + dg * dg + db * db;
            if (distance < bestDistance) { bestDistance = distance; best = i; }
        }
        return best;
    }
}
