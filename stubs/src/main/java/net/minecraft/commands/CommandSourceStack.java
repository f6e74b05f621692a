// Stand-in for Minecraft's CommandSourceStack: who runs a command (a player or the console), and
// where its replies go.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerPlayer player;

    /** {@code player} is null for the server console. */
    public CommandSourceStack(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    public String getTextName() {
        return player == null ? "Server" : player.getGameProfile().getName();
    }

    /** The console has every permission level. */
    public boolean hasPermission(int level) {
        return player == null || player.hasPermissions(level);
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        server.out().println("[reply " + getTextName() + "] " + message.get().getString());
    }

    public void sendFailure(Component message) {
        server.out().println("[error " + getTextName() + "] " + message.getString());
    }
}
