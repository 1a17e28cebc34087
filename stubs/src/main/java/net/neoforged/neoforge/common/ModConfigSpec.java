// Stand-in for NeoForge's ModConfigSpec: typed values with defaults and ranges, bound to a night-config TOML file.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

public class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private CommentedFileConfig config;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
        for (ConfigValue<?> v : values) v.spec = this;
    }

    public List<ConfigValue<?>> getValues() { return values; }

    public void save() {
        if (config == null) throw new IllegalStateException("Cannot save config value before config is loaded.");
        config.save();
    }

    // Stand-in for FML's config tracking: (re)loads the file, fills in missing or invalid entries and writes it back.
    public void bind(Path file) {
        try {
            Files.createDirectories(file.toAbsolutePath().getParent());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        boolean exists = Files.exists(file);
        CommentedFileConfig loaded = CommentedFileConfig.builder(file, TomlFormat.instance()).sync().preserveInsertionOrder().build();
        if (exists) loaded.load();
        boolean changed = !exists;
        for (ConfigValue<?> v : values) {
            Object raw = loaded.get(v.path);
            Object fixed = v.correct(raw);
            if (raw == null || !fixed.equals(raw)) {
                loaded.set(v.path, fixed);
                changed = true;
            }
            if (v.comment != null && !v.comment.equals(loaded.getComment(v.path))) {
                loaded.setComment(v.path, v.comment);
                changed = true;
            }
            v.cached = null;
        }
        config = loaded;
        if (changed) loaded.save();
    }

    /**
     * Only int ranges can be defined here, while NeoForge's builder also defines other kinds of
     * value and groups them with push and pop.
     */
    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final List<String> comment = new ArrayList<>();

        public Builder comment(String comment) {
            this.comment.add(comment);
            return this;
        }

        public Builder comment(String... comment) {
            this.comment.addAll(Arrays.asList(comment));
            return this;
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            comment.add("Range: " + min + " ~ " + max);
            IntValue value = new IntValue(path, defaultValue, min, max, String.join("\n", comment));
            comment.clear();
            values.add(value);
            return value;
        }

        public ModConfigSpec build() { return new ModConfigSpec(values); }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        final T defaultValue;
        private final String comment;
        private ModConfigSpec spec;
        private T cached;

        ConfigValue(String path, T defaultValue, String comment) {
            this.path = List.of(path.split("\\."));
            this.defaultValue = defaultValue;
            this.comment = comment;
        }

        public List<String> getPath() { return path; }

        @Override
        public T get() {
            if (spec == null || spec.config == null) throw new IllegalStateException("Cannot get config value before config is loaded.");
            if (cached == null) cached = correct(spec.config.get(path));
            return cached;
        }

        public void set(T value) {
            if (spec == null || spec.config == null) throw new IllegalStateException("Cannot set config value before config is loaded.");
            spec.config.set(path, value);
            cached = value;
        }

        public void save() { spec.save(); }

        // The value to keep for what the file holds; the default when it is missing or of the wrong type.
        @SuppressWarnings("unchecked")
        T correct(Object raw) {
            return raw != null && defaultValue.getClass().isInstance(raw) ? (T) raw : defaultValue;
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min, max;

        IntValue(String path, int defaultValue, int min, int max, String comment) {
            super(path, defaultValue, comment);
            this.min = min;
            this.max = max;
        }

        @Override
        Integer correct(Object raw) {
            if (!(raw instanceof Number n) || n.doubleValue() != Math.rint(n.doubleValue())) return defaultValue;
            long v = n.longValue();
            return (int) Math.max(min, Math.min(max, v));
        }
    }
}
