/*
 * Registers the /pixelnotif command tree and a /pn alias, then handles each subcommand. The
 * waypoint branch reads or changes the calling player's coordinate-click mode through PlayerPrefs
 * and saves it straight away. The reload and test branches need permission level 2. Reload re-runs
 * the config initialisation and reports the resulting range and category count. Test builds a
 * sample notification at the caller's position and addresses it to the caller alone.
 */
package fr.elletia.spawn.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import fr.elletia.spawn.PokeNotifier;
import fr.elletia.spawn.data.PlayerPrefs;
import fr.elletia.spawn.notification.NotifCategory;
import fr.elletia.spawn.notification.Notification;
import fr.elletia.spawn.text.MessageFormatter;
import fr.elletia.spawn.text.WaypointMode;

import java.util.Arrays;
import java.util.stream.Stream;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * {@code /pixelnotif} and {@code /pn} — per-player coordinate-click waypoints and an operator
 * {@code /pixelnotif reload} that applies config-file edits without a server restart.
 */
public final class PixelNotifCommands {

    /**
     * Tab-completion lists every WaypointMode id, but suggestions do not restrict what may be
     * typed, so setWaypointMode still has to check the value with byId.
     */
    private static final SuggestionProvider<CommandSourceStack> WAYPOINT_MODES =
        (context, builder) -> SharedSuggestionProvider.suggest(
            Arrays.stream(WaypointMode.values()).map(WaypointMode::getId), builder);

    /**
     * Same as the waypoint suggestions, for notification categories; test validates the typed id
     * itself.
     */
    private static final SuggestionProvider<CommandSourceStack> CATEGORIES =
        (context, builder) -> SharedSuggestionProvider.suggest(
            Stream.of(NotifCategory.values()).map(NotifCategory::getId), builder);

    private PixelNotifCommands() {}

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Only reload and test carry a permission check; waypoint is open to every source, though
        // getPlayerOrException makes it fail for non-player sources such as the console.
        var root = dispatcher.register(Commands.literal("pixelnotif")
            .then(Commands.literal("waypoint")
                .executes(PixelNotifCommands::showWaypointMode)
                .then(Commands.argument("mode", StringArgumentType.word())
                    .suggests(WAYPOINT_MODES)
                    .executes(PixelNotifCommands::setWaypointMode)))
            .then(Commands.literal("reload")
                .requires(source -> source.hasPermission(2))
                .executes(PixelNotifCommands::reload))
            .then(Commands.literal("test")
                        .requires(source -> source.hasPermission(2))
                        .then(Commands.argument("category", StringArgumentType.word())
                                .suggests(CATEGORIES)
                                .executes(PixelNotifCommands::test))));
        // The redirect targets the node returned by the first register call, so /pn waypoint copy
        // runs exactly like /pixelnotif waypoint copy, including the permission checks.
        dispatcher.register(Commands.literal("pn").redirect(root));
    }

    /**
     * Shows the current mode plus a fixed help list; the mode list in this text must be kept in
     * step with WaypointMode by hand.
     */
    private static int showWaypointMode(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().getPlayerOrException();
        WaypointMode current = PlayerPrefs.get().waypointMode(player.getUUID());
        // waypointMode falls back to the config default when nothing is stored, so hasChosen is
        // what separates an explicit choice from the default; a player who never set a mode sees
        // "(server default)".
        boolean chosen = PlayerPrefs.get().hasChosen(player.getUUID());

        MutableComponent message = Component.literal("Coordinate clicks: ").withStyle(ChatFormatting.GRAY)
            .append(Component.literal(current.getId()).withStyle(ChatFormatting.AQUA))
            .append(Component.literal(chosen ? "" : " (server default)").withStyle(ChatFormatting.DARK_GRAY))
            .append(Component.literal("\nChange it with ").withStyle(ChatFormatting.GRAY))
            .append(Component.literal("/pixelnotif waypoint <mode>").withStyle(ChatFormatting.WHITE))
            .append(Component.literal("\n  copy     ").withStyle(ChatFormatting.AQUA))
            .append(Component.literal("copy the coordinates — works on any client").withStyle(ChatFormatting.GRAY))
            .append(Component.literal("\n  xaero    ").withStyle(ChatFormatting.AQUA))
            .append(Component.literal("waypoint in Xaero's Minimap / World Map").withStyle(ChatFormatting.GRAY))
            .append(Component.literal("\n  share    ").withStyle(ChatFormatting.AQUA))
            .append(Component.literal("waypoint link for VoxelMap and JourneyMap").withStyle(ChatFormatting.GRAY))
            .append(Component.literal("\n  teleport ").withStyle(ChatFormatting.AQUA))
            .append(Component.literal("prepare a /tp command").withStyle(ChatFormatting.GRAY))
            .append(Component.literal("\n  none     ").withStyle(ChatFormatting.AQUA))
            .append(Component.literal("plain text").withStyle(ChatFormatting.GRAY));
        // Passing false sends the feedback to the caller only, without echoing it to operators.
        context.getSource().sendSuccess(() -> message, false);
        return 1;
    }

    private static int setWaypointMode(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().getPlayerOrException();
        String requested = StringArgumentType.getString(context, "mode");
        // byId yields null for an unknown id; word() already rules out spaces, so "copy" is
        // accepted and "foo" fails with the red message and result 0.
        WaypointMode mode = WaypointMode.byId(requested);
        if (mode == null) {
            context.getSource().sendFailure(Component.literal(
                "Unknown mode '" + requested + "'. Pick one of: copy, xaero, share, teleport, none.")
                .withStyle(ChatFormatting.RED));
            return 0;
        }

        // Setting marks the preferences dirty, so the following saveIfDirty rewrites the whole
        // file at once; if that write fails it is only logged and retried on a later save, and
        // this command still reports success.
        PlayerPrefs.get().setWaypointMode(player.getUUID(), mode);
        PlayerPrefs.get().saveIfDirty();

        MutableComponent message = Component.literal("Coordinate clicks set to ").withStyle(ChatFormatting.GREEN)
            .append(Component.literal(mode.getId()).withStyle(ChatFormatting.AQUA))
            .append(Component.literal(".").withStyle(ChatFormatting.GREEN));
        // Only the xaero mode depends on a client-side mod, so it is the only mode that gets a
        // warning.
        if (mode == WaypointMode.XAERO) {
            message.append(Component.literal(
                "\nThis needs Xaero's Minimap or World Map installed; without it, clicking will report an unknown command.")
                .withStyle(ChatFormatting.GRAY));
        }
        context.getSource().sendSuccess(() -> message, false);
        return 1;
    }

    private static int reload(CommandContext<CommandSourceStack> context) {
        // Re-reads the config first, so the range shown below is the freshly loaded value.
        PokeNotifier.initConfig();
        MutableComponent message = Component.literal("Pixel Notifications reloaded — range ")
            .withStyle(ChatFormatting.GREEN)
            .append(Component.literal(PokeNotifier.getNotificationRange() + " blocks").withStyle(ChatFormatting.AQUA))
            .append(Component.literal(", " + NotifCategory.values().length + " categories.").withStyle(ChatFormatting.GREEN));
        // Here true lets the feedback also go to other operators and the server log, since a
        // reload affects everyone.
        context.getSource().sendSuccess(() -> message, true);
        return 1;
    }

    private static int test(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().getPlayerOrException();
        String requested = StringArgumentType.getString(context, "category");
        NotifCategory category = NotifCategory.byId(requested);
        if (category == null) {
            context.getSource().sendFailure(
                Component.literal("Unknown category '" + requested + "'.").withStyle(ChatFormatting.RED));
            return 0;
        }

        // The sample uses a fixed name and fixed level, tier and stars placeholders, and is placed
        // at the caller's block position in their current level.
        boolean sent = Notification.of(category)
                .at((ServerLevel) player.level(), player.blockPosition())
                .name(Component.literal("Rayquaza"), "Rayquaza")
                .placeholder("level", "70")
                .placeholder("tier", MessageFormatter.format("&6&l[Legendary]", null))
                .placeholder("stars", MessageFormatter.format("&e★★★★★", null))
                .recipientFilter(recipient -> recipient == player)
                .send();
        // Whenever send returns false, the command reports that the category is disabled and
        // returns 0.
        if (!sent) {
            context.getSource().sendFailure(
                Component.literal("Nothing sent — '" + category.getId() + "' is disabled in the config.")
                    .withStyle(ChatFormatting.RED));
            return 0;
        }
        return 1;
    }
}
