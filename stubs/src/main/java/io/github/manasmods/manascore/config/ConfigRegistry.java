// Stand-in for ManasCore's ConfigRegistry: ManasConfigs as TOML files under <gameDir>/config, fields by reflection.
package io.github.manasmods.manascore.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.io.ParsingMode;
import com.electronwill.nightconfig.toml.TomlFormat;
import io.github.manasmods.manascore.config.api.ManasConfig;
import io.github.manasmods.manascore.config.api.ManasSubConfig;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ConfigRegistry {
    private static final Map<Class<? extends ManasConfig>, ManasConfig> CONFIGS = new LinkedHashMap<>();

    private ConfigRegistry() {}

    /** Loads the config's file into its fields, then writes the file back complete (defaults for missing keys). */
    public static void registerConfig(ManasConfig config) {
        CONFIGS.put(config.getClass(), config);
        load(config);
    }

    public static ManasConfig getConfig(Class<? extends ManasConfig> type) {
        return CONFIGS.get(type);
    }

    /** Re-reads every registered config, e.g. after the files were edited or the game folder changed. */
    public static void reloadConfigs() {
        CONFIGS.values().forEach(ConfigRegistry::load);
    }

    public static Path getFile(ManasConfig config) {
        return net.neoforged.fml.ModLoader.getGameDir().resolve("config").resolve(config.getFileName() + ".toml");
    }

    private static void load(ManasConfig config) {
        Path path = getFile(config);
        CommentedConfig toml = TomlFormat.instance().createConfig(LinkedHashMap::new);
        try {
            if (Files.exists(path)) {
                try (Reader reader = Files.newBufferedReader(path)) {
                    TomlFormat.instance().createParser().parse(reader, toml, ParsingMode.REPLACE);
                }
            }
            // A key missing from the file takes the config's default, as in a freshly started game.
            ManasConfig defaults = config.getClass().getDeclaredConstructor().newInstance();
            for (Field tableField : publicFields(config.getClass())) {
                if (!(tableField.get(config) instanceof ManasSubConfig sub)) continue;
                Config table = toml.get(tableField.getName()) instanceof Config c ? c : toml.createSubConfig();
                for (Field field : publicFields(sub.getClass())) {
                    Object read = table.contains(field.getName()) ? convert(table.get(field.getName()), field.getType()) : null;
                    field.set(sub, read != null ? read : field.get(tableField.get(defaults)));
                    table.set(field.getName(), toToml(field.get(sub)));
                }
                toml.set(tableField.getName(), table);
            }
            Files.createDirectories(path.getParent());
            try (Writer writer = Files.newBufferedWriter(path)) {
                TomlFormat.instance().createWriter().write(toml, writer);
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Config " + path, e);
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new IllegalStateException("Config " + path + ": " + e, e);
        }
    }

    private static List<Field> publicFields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Field field : type.getFields()) {
            int mods = field.getModifiers();
            if (!Modifier.isStatic(mods) && !Modifier.isFinal(mods)) fields.add(field);
        }
        return fields;
    }

    /** Converts a TOML value to the field's type; null when it does not fit, so the default is kept. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object convert(Object value, Class<?> type) {
        if (value instanceof Number n) {
            if (type == int.class || type == Integer.class) return n.intValue();
            if (type == long.class || type == Long.class) return n.longValue();
            if (type == double.class || type == Double.class) return n.doubleValue();
            if (type == float.class || type == Float.class) return n.floatValue();
            return null;
        }
        if (value instanceof Boolean) return type == boolean.class || type == Boolean.class ? value : null;
        if (value instanceof String s) {
            if (type == String.class) return s;
            if (type.isEnum()) {
                try {
                    return Enum.valueOf((Class<Enum>) type, s);
                } catch (IllegalArgumentException e) {
                    return null;
                }
            }
            return null;
        }
        if (value instanceof List<?> list && List.class.isAssignableFrom(type)) return new ArrayList<>(list);
        return null;
    }

    private static Object toToml(Object value) {
        if (value instanceof Float f) return Double.parseDouble(f.toString());
        if (value instanceof Enum<?> e) return e.name();
        return value;
    }
}
