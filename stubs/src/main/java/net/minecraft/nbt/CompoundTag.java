// Stand-in for Minecraft's CompoundTag, kept as a JSON object so the launcher can write it to disk.
package net.minecraft.nbt;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class CompoundTag {
    private final JsonObject values;

    public CompoundTag() {
        this(new JsonObject());
    }

    private CompoundTag(JsonObject values) {
        this.values = values;
    }

    public static CompoundTag parse(String json) {
        return new CompoundTag(JsonParser.parseString(json).getAsJsonObject());
    }

    public void putBoolean(String key, boolean value) {
        values.addProperty(key, value);
    }

    /** False for a missing key. */
    public boolean getBoolean(String key) {
        return values.has(key) && values.get(key).getAsBoolean();
    }

    public void putString(String key, String value) {
        values.addProperty(key, value);
    }

    public String getString(String key) {
        return values.has(key) ? values.get(key).getAsString() : "";
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
