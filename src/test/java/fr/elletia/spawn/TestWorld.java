/*
 * Builds a server whose printed output is captured in memory, with helpers to add players and
 * Pokemon and to drain what was printed. The constructor resets shared static state (the config
 * spec, the notifier config and the spawn registry), so each new TestWorld starts from defaults
 * and no tracked spawns. The static console methods instead run the full launcher on a folder with
 * scripted input and return everything it printed, stderr included.
 */
package fr.elletia.spawn;

import com.mojang.authlib.GameProfile;
import com.pixelmonmod.pixelmon.api.pokemon.Pokemon;
import com.pixelmonmod.pixelmon.api.pokemon.species.Species;
import com.pixelmonmod.pixelmon.entities.pixelmon.PixelmonEntity;

import fr.elletia.spawn.notification.SpawnRegistry;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.launcher.Launcher;

/** A stand-in server with the config at its defaults, and the launcher run on console lines. */
public final class TestWorld {
    /**
     * Collects everything the server prints; output() reads it and then empties it.
     */
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    /**
     * Autoflush is on, so each printed line is in bytes before output() reads it.
     */
    public final MinecraftServer server = new MinecraftServer(new PrintStream(bytes, true, StandardCharsets.UTF_8));
    public final ServerLevel overworld = server.getLevel(ResourceLocation.tryParse("minecraft:overworld"));

    public TestWorld() {
        // The three resets run in each constructor so settings and tracked spawns from an earlier
        // test do not carry into the next one.
        PokeNotifierConfig.SPEC.acceptConfig(null);
        PokeNotifier.initConfig();
        SpawnRegistry.clear();
    }

    public ServerPlayer join(String name, ServerLevel level, double x, double z) {
        ServerPlayer player = new ServerPlayer(server, level, new GameProfile(UUID.randomUUID(), name));
        // Y is always 64 for players and Pokemon made here, which is why every expected message
        // shows 64.
        player.setPos(level, x, 64, z);
        server.getPlayerList().placeNewPlayer(player);
        return player;
    }

    public PixelmonEntity pokemon(String name, boolean shiny, boolean legendary, double x, double z) {
        // The second Species flag is always false; shininess is set on the Pokemon itself.
        PixelmonEntity entity = new PixelmonEntity(overworld, new Pokemon(new Species(name, legendary, false), shiny));
        entity.setPos(overworld, x, 64, z);
        return entity;
    }

    /** What was printed since the last call. */
    public String output() {
        String text = bytes.toString(StandardCharsets.UTF_8);
        bytes.reset();
        return text;
    }

    /** Runs the launcher on {@code folder} with these console lines; returns its output and log. */
    public static String console(Path folder, String... lines) throws Exception {
        // The lines are joined with "\n" and fed as UTF-8 bytes, with no newline after the last
        // line.
        return console(folder, new ByteArrayInputStream(String.join("\n", lines).getBytes(StandardCharsets.UTF_8)));
    }

    public static String console(Path folder, InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream err = System.err;
        // stderr goes into the same buffer so log lines end up in the returned text; finally
        // restores it even if the launcher throws.
        System.setErr(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            Launcher.run(folder, in, new PrintStream(out, true, StandardCharsets.UTF_8));
        } finally {
            System.setErr(err);
        }
        return out.toString(StandardCharsets.UTF_8);
    }
}
