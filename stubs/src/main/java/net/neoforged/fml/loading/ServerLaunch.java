// Stand-in for what NeoForge and the dedicated server do at start: constructs the @Mod class, loads
// its SERVER configs, posts the server events, and runs the console of ../shared/STANDIN.md, a tick
// after each line, until "stop" or the end of the input.
package net.neoforged.fml.loading;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.pixelmonmod.pixelmon.api.events.BeatWildPixelmonEvent;
import com.pixelmonmod.pixelmon.api.events.CaptureEvent;
import com.pixelmonmod.pixelmon.api.pokemon.Pokemon;
import com.pixelmonmod.pixelmon.api.pokemon.boss.BossTier;
import com.pixelmonmod.pixelmon.api.pokemon.species.Species;
import com.pixelmonmod.pixelmon.api.pokemon.type.Type;
import com.pixelmonmod.pixelmon.battles.controller.BattleController;
import com.pixelmonmod.pixelmon.battles.controller.participants.PixelmonWrapper;
import com.pixelmonmod.pixelmon.battles.controller.participants.WildPixelmonParticipant;
import com.pixelmonmod.pixelmon.battles.raids.RaidType;
import com.pixelmonmod.pixelmon.battles.raids.data.RaidData;
import com.pixelmonmod.pixelmon.blocks.enums.EnumPokeChestType;
import com.pixelmonmod.pixelmon.blocks.tileentity.PokeChestTileEntity;
import com.pixelmonmod.pixelmon.entities.DenEntity;
import com.pixelmonmod.pixelmon.entities.WormholeEntity;
import com.pixelmonmod.pixelmon.entities.pixelmon.PixelmonEntity;
import com.pixelmonmod.pixelmon.init.registry.BlockRegistration;
import com.pixelmonmod.pixelmon.listener.ZygardeCellsListener;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ServerLaunch {
    private static final Logger LOGGER = LoggerFactory.getLogger(ServerLaunch.class);
    private static final ResourceLocation OVERWORLD = ResourceLocation.tryParse("minecraft:overworld");
    private static final Map<String, Color> TYPE_COLOURS = new HashMap<>();

    static {
        String[] pairs = ("normal A8A878 fire F08030 water 6890F0 grass 78C850 electric F8D030 ice 98D8D8 "
                + "fighting C03028 poison A040A0 ground E0C068 flying A890F0 psychic F85888 bug A8B820 "
                + "rock B8A038 ghost 705898 dragon 7038F8 dark 705848 steel B8B8D0 fairy EE99AC").split(" ");
        for (int i = 0; i < pairs.length; i += 2) {
            TYPE_COLOURS.put(pairs[i], new Color(Integer.parseInt(pairs[i + 1], 16)));
        }
    }

    private final MinecraftServer server;
    private final ModContainer container;
    private final Path world;
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final List<PixelmonEntity> spawned = new ArrayList<>();

    private ServerLaunch(MinecraftServer server, ModContainer container, Path world) {
        this.server = server;
        this.container = container;
        this.world = world;
    }

    public static int run(Path folder, String modId, InputStream in, PrintStream out) throws Exception {
        FMLPaths.loadAbsolutePaths(folder);
        Files.createDirectories(FMLPaths.CONFIGDIR.get());
        IEventBus modBus = BusBuilder.builder().build();
        ModContainer container = new ModContainer(modBus);
        // Requires exactly an (IEventBus, ModContainer) constructor; FML also accepts mod
        // constructors taking other parameter sets, such as one with Dist.
        modClass(modId).getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);

        ServerLaunch launch = new ServerLaunch(new MinecraftServer(out), container, FMLPaths.GAMEDIR.get().resolve("world"));
        return launch.serve(new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)));
    }

    /** The class annotated @Mod(modId) in the folder that holds the mods.toml, found without loading any. */
    private static Class<?> modClass(String modId) throws Exception {
        Path root = Path.of(ServerLaunch.class.getClassLoader().getResource("META-INF/neoforge.mods.toml").toURI())
                .getParent().getParent();
        List<Path> classes;
        try (Stream<Path> files = Files.walk(root)) {
            classes = files.filter(p -> p.toString().endsWith(".class")).toList();
        }
        for (Path file : classes) {
            ClassNode node = new ClassNode();
            new ClassReader(Files.readAllBytes(file)).accept(node, ClassReader.SKIP_CODE);
            for (AnnotationNode annotation : node.visibleAnnotations == null ? List.<AnnotationNode>of() : node.visibleAnnotations) {
                if (annotation.desc.equals("Lnet/neoforged/fml/common/Mod;") && modId.equals(annotation.values.get(1))) {
                    return Class.forName(node.name.replace('/', '.'), true, ServerLaunch.class.getClassLoader());
                }
            }
        }
        throw new ClassNotFoundException("No @Mod(\"" + modId + "\") class");
    }

    private int serve(BufferedReader in) throws Exception {
        ServerLifecycleHooks.handleServerAboutToStart(server);
        for (ModConfig config : container.getConfigs()) {
            if (config.getType() != ModConfig.Type.SERVER) continue;
            config.load(world.resolve("serverconfig"));
            container.getEventBus().post(new ModConfigEvent.Loading(config));
        }
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(server));
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        loadBlockEntities();

        String line;
        while ((line = in.readLine()) != null) {
            // '#' starts a comment unless a digit follows it, so '#1' entity references survive;
            // the dedicated server console has no comments.
            line = line.replaceFirst("(^|\\s)#(?!\\d).*$", "");
            if (line.isBlank()) continue;
            if (line.trim().equals("stop")) break;
            reloadChangedConfigs();
            try {
                handle(line.trim().split("\\s+"), line);
            } catch (RuntimeException e) {
                LOGGER.error("Console line '{}' failed: {}", line, e.toString());
            }
            tick();
        }

        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        saveBlockEntities();
        ServerLifecycleHooks.handleServerStopped(server);
        return 0;
    }

    private void tick() throws IOException {
        // Runs one tick when asked, not twenty per second on its own clock as the dedicated server
        // does; config files are checked again after it.
        server.tickServer();
        reloadChangedConfigs();
    }

    /** NeoForge's config file watcher. */
    private void reloadChangedConfigs() throws IOException {
        for (ModConfig config : container.getConfigs()) {
            if (config.getType() == ModConfig.Type.SERVER && config.reloadIfChanged()) {
                container.getEventBus().post(new ModConfigEvent.Reloading(config));
            }
        }
    }

    private void handle(String[] w, String line) throws IOException {
        // Apart from stop, console lines here are these words rather than commands; the dedicated
        // server console runs each line through the command dispatcher, and only the console and
        // as words reach it here.
        switch (w[0]) {
            case "join" -> {
                String name = w[1];
                ServerPlayer player = new ServerPlayer(server, level(w, 5),
                        new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name));
                player.setPos(level(w, 5), num(w[2]), num(w[3]), num(w[4]));
                server.getPlayerList().placeNewPlayer(player);
            }
            case "op" -> player(w[1]).setPermissionLevel(4);
            case "move" -> player(w[1]).setPos(level(w, 5), num(w[2]), num(w[3]), num(w[4]));
            case "give" -> player(w[1]).give(ResourceLocation.tryParse(w[2]));
            case "as" -> command(new CommandSourceStack(server, player(w[1])), line.trim().split("\\s+", 3)[2]);
            case "console" -> command(new CommandSourceStack(server, null), line.trim().split("\\s+", 2)[1]);
            case "suggest" -> {
                String partial = line.stripLeading().split(" +", 3)[2];
                CommandSourceStack source = new CommandSourceStack(server, player(w[1]));
                server.out().println("[suggest " + w[1] + "] " + String.join(" ",
                        dispatcher.getCompletionSuggestions(partial.replaceFirst("^/", ""), source).join().getList()));
            }
            case "spawn" -> spawn(w);
            case "wormhole" -> {
                WormholeEntity wormhole = new WormholeEntity(overworld());
                wormhole.setPos(overworld(), num(w[1]), num(w[2]), num(w[3]));
                overworld().addFreshEntity(wormhole);
            }
            case "den" -> den(w);
            case "zygarde" -> {
                BlockPos pos = pos(w, 2);
                ZygardeCellsListener.nextBlock = (w[1].equals("core") ? BlockRegistration.ZYGARDE_CORE
                        : BlockRegistration.ZYGARDE_CELL).value();
                LevelChunk chunk = overworld().getChunkSource().getChunk(pos.getX() >> 4, pos.getZ() >> 4);
                ZygardeCellsListener.spawnOn(chunk, new BlockPos(pos.getX() & 15, pos.getY(), pos.getZ() & 15),
                        Direction.UP, w.length > 5 ? player(w[5]) : null);
            }
            case "chest" -> {
                BlockPos pos = pos(w, 2);
                overworld().getChunkSource().getChunk(pos.getX() >> 4, pos.getZ() >> 4)
                        .setBlockEntity(new PokeChestTileEntity(pos, EnumPokeChestType.valueOf(w[1].toUpperCase())));
            }
            case "capture" -> {
                PixelmonEntity entity = entity(w[1]);
                NeoForge.EVENT_BUS.post(new CaptureEvent.SuccessfulCapture(player(w[2]), entity.getPokemon()));
                entity.remove(Entity.RemovalReason.DISCARDED);
            }
            case "defeat" -> {
                PixelmonEntity entity = entity(w[1]);
                NeoForge.EVENT_BUS.post(new BeatWildPixelmonEvent(player(w[2]),
                        new WildPixelmonParticipant(new PixelmonWrapper(entity.getPokemon()))));
                entity.remove(Entity.RemovalReason.KILLED);
            }
            case "despawn" -> entity(w[1]).remove(Entity.RemovalReason.DISCARDED);
            case "tick" -> {
                for (int n = w.length > 1 ? Integer.parseInt(w[1]) : 1; n > 0; n--) tick();
            }
            default -> LOGGER.warn("Unknown console line: {}", line);
        }
    }

    private void command(CommandSourceStack source, String command) {
        try {
            dispatcher.execute(command.replaceFirst("^/", ""), source);
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getMessage()));
        }
    }

    private void spawn(String[] w) {
        List<String> flags = Arrays.asList(w);
        Pokemon pokemon = new Pokemon(new Species(w[1], flags.contains("legendary"), flags.contains("ultrabeast")),
                flags.contains("shiny"));
        PixelmonEntity entity = new PixelmonEntity(overworld(), pokemon);
        entity.setPos(overworld(), num(w[2]), num(w[3]), num(w[4]));
        for (int i = 5; i < w.length; i++) {
            switch (w[i]) {
                case "boss" -> entity.setBossTier(new BossTier(w[++i], null));
                case "owner" -> entity.setOwnerUUID(player(w[++i]).getUUID());
                case "battle" -> pokemon.setBattleController(new BattleController());
                case "raid" -> entity.setRaidPokemon(true);
                default -> { }
            }
        }
        spawned.add(entity);
        server.out().println("entity #" + spawned.size());
        overworld().addFreshEntity(entity);
    }

    private void den(String[] w) {
        List<String> flags = Arrays.asList(w);
        Species species = new Species(w[1], flags.contains("legendary"), flags.contains("ultrabeast"));
        Pokemon boss = new Pokemon(species, flags.contains("shiny"));
        int tera = flags.indexOf("tera");
        if (tera > 0) {
            String type = w[tera + 1].toLowerCase();
            boss.setTeraType(Holder.direct(new Type(
                    Component.literal(Character.toUpperCase(type.charAt(0)) + type.substring(1)),
                    TYPE_COLOURS.get(type))));
        }
        Holder<RaidType> raidType = Holder.of(ResourceKey.create(
                ResourceLocation.fromNamespaceAndPath("pixelmon", tera > 0 ? "tera" : "regular")), new RaidType());
        DenEntity den = new DenEntity(overworld(), new RaidData(Integer.parseInt(w[2]), boss, raidType));
        den.setPos(overworld(), num(w[3]), num(w[4]), num(w[5]));
        overworld().addFreshEntity(den);
        den.announce(den, species, overworld().getBiome(den.blockPosition()));
    }

    // ── World block entities, kept across restarts ───────────────────────────────

    private Path blockEntitiesFile() {
        return world.resolve("blockentities.json");
    }

    /**
     * Only Poké chests are written, as JSON in the world folder, not as chunk NBT in region files
     * the way Minecraft saves every block entity.
     */
    private void saveBlockEntities() throws IOException {
        JsonArray saved = new JsonArray();
        for (ServerLevel level : server.getAllLevels()) {
            for (LevelChunk chunk : level.getChunkSource().loadedChunks()) {
                for (BlockEntity blockEntity : chunk.getBlockEntities().values()) {
                    if (!(blockEntity instanceof PokeChestTileEntity chest)) continue;
                    CompoundTag tag = new CompoundTag();
                    chest.saveAdditional(tag, null);
                    JsonObject entry = new JsonObject();
                    entry.addProperty("dimension", level.dimension().location().toString());
                    entry.addProperty("x", chest.getBlockPos().getX());
                    entry.addProperty("y", chest.getBlockPos().getY());
                    entry.addProperty("z", chest.getBlockPos().getZ());
                    entry.add("tag", JsonParser.parseString(tag.toString()));
                    saved.add(entry);
                }
            }
        }
        Files.createDirectories(world);
        Files.writeString(blockEntitiesFile(), new Gson().toJson(saved));
    }

    private void loadBlockEntities() throws IOException {
        if (!Files.exists(blockEntitiesFile())) return;
        for (JsonElement element : JsonParser.parseString(Files.readString(blockEntitiesFile())).getAsJsonArray()) {
            JsonObject entry = element.getAsJsonObject();
            ServerLevel level = server.getLevel(ResourceLocation.tryParse(entry.get("dimension").getAsString()));
            BlockPos pos = new BlockPos(entry.get("x").getAsInt(), entry.get("y").getAsInt(), entry.get("z").getAsInt());
            PokeChestTileEntity chest = new PokeChestTileEntity(pos, EnumPokeChestType.POKEBALL);
            chest.loadAdditional(CompoundTag.parse(entry.get("tag").toString()), null);
            level.getChunkSource().getChunk(pos.getX() >> 4, pos.getZ() >> 4).setBlockEntity(chest);
        }
    }

    // ── Reading console words ────────────────────────────────────────────────────

    private ServerLevel overworld() {
        return server.getLevel(OVERWORLD);
    }

    private ServerLevel level(String[] w, int index) {
        return w.length > index ? server.getLevel(ResourceLocation.tryParse(w[index])) : overworld();
    }

    private ServerPlayer player(String name) {
        ServerPlayer player = server.getPlayerList().getPlayerByName(name);
        if (player == null) throw new IllegalArgumentException("No player named " + name);
        return player;
    }

    private PixelmonEntity entity(String ref) {
        return spawned.get(Integer.parseInt(ref.replace("#", "")) - 1);
    }

    private static BlockPos pos(String[] w, int index) {
        return BlockPos.containing(num(w[index]), num(w[index + 1]), num(w[index + 2]));
    }

    private static double num(String word) {
        return Double.parseDouble(word);
    }
}
