// Stand-in for NeoForge's ModConfigSpec: typed values with defaults, ranges and comments, read from
// the night-config tree that the config file was loaded into.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

import org.apache.commons.lang3.tuple.Pair;

public class ModConfigSpec {
    private final List<ConfigValue<?>> values = new ArrayList<>();
    private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
    private CommentedConfig config;

    private ModConfigSpec() {}

    /** Puts a default in place of each missing, mistyped or out-of-range value; returns how many. */
    public int correct(CommentedConfig target) {
        int corrected = 0;
        for (ConfigValue<?> value : values) {
            if (!value.validator.test(target.get(value.path))) {
                target.set(value.path, value.defaultValue);
                corrected++;
            }
            target.setComment(value.path, value.comment);
        }
        sectionComments.forEach(target::setComment);
        return corrected;
    }

    public void acceptConfig(CommentedConfig loaded) {
        this.config = loaded;
    }

    public static class Builder {
        private final ModConfigSpec spec = new ModConfigSpec();
        private final List<String> path = new ArrayList<>();
        private String comment;

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        /**
         * Ignores the key, unlike NeoForge, which keeps it as the value's translation key.
         */
        public Builder translation(String key) {
            return this;
        }

        public Builder push(String name) {
            path.add(name);
            if (comment != null) spec.sectionComments.put(List.copyOf(path), comment);
            comment = null;
            return this;
        }

        public Builder pop() {
            // Popping with nothing pushed throws IndexOutOfBoundsException here; NeoForge's
            // builder throws IllegalArgumentException.
            path.remove(path.size() - 1);
            return this;
        }

        public <T> ConfigValue<T> define(String name, T defaultValue) {
            return add(new ConfigValue<>(spec, key(name), defaultValue, comment, defaultValue.getClass()::isInstance));
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(spec, key(name), defaultValue, comment));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(spec, key(name), defaultValue, rangeComment(min, max),
                    v -> (v instanceof Integer || v instanceof Long)
                            && ((Number) v).longValue() >= min && ((Number) v).longValue() <= max));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(spec, key(name), defaultValue, rangeComment(min, max),
                    v -> v instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max));
        }

        public <T> Pair<T, ModConfigSpec> configure(Function<Builder, T> consumer) {
            return Pair.of(consumer.apply(this), spec);
        }

        private List<String> key(String name) {
            List<String> key = new ArrayList<>(path);
            key.add(name);
            return List.copyOf(key);
        }

        private String rangeComment(Object min, Object max) {
            return (comment == null ? "" : comment + "\n") + "Range: " + min + " ~ " + max;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            spec.values.add(value);
            comment = null;
            return value;
        }
    }

    public static class ConfigValue<T> {
        private final ModConfigSpec spec;
        private final List<String> path;
        private final T defaultValue;
        private final String comment;
        private final Predicate<Object> validator;

        ConfigValue(ModConfigSpec spec, List<String> path, T defaultValue, String comment, Predicate<Object> validator) {
            this.spec = spec;
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
            this.validator = validator;
        }

        /** The loaded value; the default before any file was loaded. */
        public T get() {
            // Falls back to the default before acceptConfig, where NeoForge throws
            // IllegalStateException because no config is loaded.
            Object raw = spec.config == null ? null : spec.config.get(path);
            return raw == null ? defaultValue : convert(raw);
        }

        public void set(T value) {
            // Creates an in-memory config when none is loaded; NeoForge throws
            // IllegalStateException instead.
            if (spec.config == null) spec.config = CommentedConfig.inMemory();
            spec.config.set(path, value);
        }

        @SuppressWarnings("unchecked")
        protected T convert(Object raw) {
            return (T) raw;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(ModConfigSpec spec, List<String> path, boolean defaultValue, String comment) {
            super(spec, path, defaultValue, comment, Boolean.class::isInstance);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(ModConfigSpec spec, List<String> path, int defaultValue, String comment, Predicate<Object> validator) {
            super(spec, path, defaultValue, comment, validator);
        }

        @Override
        protected Integer convert(Object raw) {
            return ((Number) raw).intValue();
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(ModConfigSpec spec, List<String> path, double defaultValue, String comment, Predicate<Object> validator) {
            super(spec, path, defaultValue, comment, validator);
        }

        @Override
        protected Double convert(Object raw) {
            return ((Number) raw).doubleValue();
        }
    }
}
