// Stand-in for FML's ModConfig and its tracker: one TOML file read through night-config, written
// with its defaults and comments when it is missing or had values put right.
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.io.ParsingMode;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Objects;

import net.neoforged.neoforge.common.ModConfigSpec;

public class ModConfig {
    public enum Type { COMMON, CLIENT, SERVER, STARTUP }

    private final Type type;
    private final ModConfigSpec spec;
    private final String fileName;
    private Path file;
    private String lastText;

    public ModConfig(Type type, ModConfigSpec spec, String fileName) {
        this.type = type;
        this.spec = spec;
        this.fileName = fileName;
    }

    public Type getType() { return type; }
    public ModConfigSpec getSpec() { return spec; }

    public void load(Path dir) throws IOException {
        file = dir.resolve(fileName);
        String text = Files.exists(file) ? Files.readString(file) : null;
        CommentedConfig config = CommentedConfig.of(LinkedHashMap::new, TomlFormat.instance());
        if (text != null) {
            TomlFormat.instance().createParser().parse(new StringReader(text), config, ParsingMode.REPLACE);
        }
        if (spec.correct(config) > 0 || text == null) {
            Files.createDirectories(dir);
            text = TomlFormat.instance().createWriter().writeToString(config);
            Files.writeString(file, text);
        }
        lastText = text;
        spec.acceptConfig(config);
    }

    /** Reads the file again when it changed on disk since it was last read; true when it did. */
    public boolean reloadIfChanged() throws IOException {
        String now = Files.exists(file) ? Files.readString(file) : null;
        if (Objects.equals(now, lastText)) return false;
        load(file.getParent());
        return true;
    }
}
