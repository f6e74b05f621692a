// Stand-in for Minecraft's MinecraftServer: its levels, players and task queue, ticked by the launcher.
package net.minecraft.server;

import java.io.PrintStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;

public class MinecraftServer {
    private final PrintStream out;
    private final PlayerList playerList = new PlayerList();
    private final Map<ResourceLocation, ServerLevel> levels = new LinkedHashMap<>();
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    public MinecraftServer(PrintStream out) {
        this.out = out;
    }

    /** Where the players' chat and the command replies are printed. */
    public PrintStream out() {
        return out;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    /** The level of that dimension, made the first time it is asked for. */
    public ServerLevel getLevel(ResourceLocation dimension) {
        return levels.computeIfAbsent(dimension, d -> new ServerLevel(this, ResourceKey.<Level>create(d)));
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels.values();
    }

    /** Queues a task for the next tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** One tick: the queued tasks, then each player's tick. */
    public void tickServer() {
        for (int n = tasks.size(); n > 0; n--) {
            tasks.poll().run();
        }
        for (ServerPlayer player : new ArrayList<>(playerList.getPlayers())) {
            player.tick();
        }
    }
}
