// Stand-in for FML's FMLPaths: the game folder and the config folder in it.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR, CONFIGDIR;

    private Path path;

    public static void loadAbsolutePaths(Path gameDir) {
        GAMEDIR.path = gameDir.toAbsolutePath();
        CONFIGDIR.path = GAMEDIR.path.resolve("config");
    }

    public Path get() {
        return path;
    }
}
