// Stand-in for NeoForge's launcher: bootstraps Mixin with the mod's mixin configs, then starts the
// console server (net.neoforged.fml.loading.ServerLaunch) in a fresh class loader that runs every
// game and mod class through the Mixin transformer. Usage: Launcher [folder], default run/.
package net.neoforged.launcher;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public final class Launcher {
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    private static final List<String> GAME_PACKAGES = List.of("net.minecraft.", "com.mojang.",
            "com.pixelmonmod.", "net.neoforged.fml.", "net.neoforged.neoforge.", "fr.elletia.");
    private static boolean mixinReady;

    private Launcher() {}

    public static void main(String[] args) throws Exception {
        System.exit(run(Path.of(args.length > 0 ? args[0] : "run"), System.in, System.out));
    }

    /** Starts the server on {@code folder}, reading console lines from {@code in}; returns the exit code. */
    public static int run(Path folder, InputStream in, PrintStream out) throws Exception {
        CommentedConfig modsToml;
        try (InputStream toml = Launcher.class.getClassLoader().getResourceAsStream(MODS_TOML)) {
            if (toml == null) throw new IOException(MODS_TOML + " is missing");
            modsToml = TomlFormat.instance().createParser().parse(new InputStreamReader(toml, StandardCharsets.UTF_8));
        }
        bootstrapMixin(modsToml.<List<Config>>get("mixins"));
        // Only the first mods entry is started; FML constructs every mod that the file declares.
        String modId = modsToml.<List<Config>>get("mods").get(0).get("modId");

        ClassLoader game = new GameClassLoader(Launcher.class.getClassLoader());
        Method start = game.loadClass("net.neoforged.fml.loading.ServerLaunch")
                .getMethod("run", Path.class, String.class, InputStream.class, PrintStream.class);
        return (int) start.invoke(null, folder, modId, in, out);
    }

    private static synchronized void bootstrapMixin(List<Config> mixinConfigs) throws ReflectiveOperationException {
        if (mixinReady) return;
        MixinBootstrap.init();
        if (mixinConfigs != null) {
            mixinConfigs.forEach(config -> Mixins.addConfiguration(config.get("config")));
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        mixinReady = true;
    }

    /** Loads the game and mod packages itself, child first, each class through Mixin's transformer. */
    private static final class GameClassLoader extends ClassLoader {
        GameClassLoader(ClassLoader parent) {
            super(parent);
        }

        @Override
        protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
            // Names outside these prefixes load from the parent without passing Mixin, unlike
            // NeoForge's loader, which transforms each game and mod class whatever its package.
            if (GAME_PACKAGES.stream().noneMatch(name::startsWith)) return super.loadClass(name, resolve);
            synchronized (getClassLoadingLock(name)) {
                Class<?> loaded = findLoadedClass(name);
                if (loaded == null) {
                    byte[] bytes;
                    try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
                        if (in == null) throw new ClassNotFoundException(name);
                        bytes = in.readAllBytes();
                    } catch (IOException e) {
                        throw new ClassNotFoundException(name, e);
                    }
                    bytes = MixinService.transformer.transformClassBytes(name, name, bytes);
                    loaded = defineClass(name, bytes, 0, bytes.length);
                }
                if (resolve) resolveClass(loaded);
                return loaded;
            }
        }
    }
}
