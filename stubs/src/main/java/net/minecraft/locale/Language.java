// Stand-in for Minecraft's Language: en_us translations from every assets/*/lang/en_us.json on the class path.
package net.minecraft.locale;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import net.minecraft.network.chat.Component;

public class Language {
    private static final Pattern LANG_FILE = Pattern.compile("assets/[^/]+/lang/en_us\\.json");
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%])");
    private static volatile Language instance;
    private final Map<String, String> storage;

    protected Language(Map<String, String> storage) { this.storage = storage; }

    public static Language getInstance() {
        if (instance == null) {
            synchronized (Language.class) {
                if (instance == null) instance = new Language(loadDefault());
            }
        }
        return instance;
    }

    public String getOrDefault(String key) { return storage.getOrDefault(key, key); }

    // Fills %s and %n$s with the args (components by their text); %% is a percent sign.
    public String format(String key, Object... args) {
        String pattern = getOrDefault(key);
        Matcher m = ARG.matcher(pattern);
        StringBuilder out = new StringBuilder();
        int next = 0, last = 0;
        try {
            while (m.find()) {
                out.append(pattern, last, m.start());
                last = m.end();
                if (m.group(2).equals("%")) { out.append('%'); continue; }
                if (!m.group(2).equals("s")) throw new IllegalArgumentException("Unsupported format: '" + m.group() + "'");
                int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                // A placeholder past the last argument is dropped and formatting goes on.
                // Minecraft's translatable text instead falls back to the whole raw pattern.
                if (index < args.length) out.append(args[index] instanceof Component c ? c.getString() : String.valueOf(args[index]));
            }
            return out.append(pattern.substring(last)).toString();
        } catch (IllegalArgumentException e) {
            return pattern;
        }
    }

    private static Map<String, String> loadDefault() {
        Map<String, String> map = new HashMap<>();
        for (URL url : langFiles()) {
            try (InputStream in = url.openStream()) {
                JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                // Values are stored as written, while Minecraft rewrites %d and %.1f style
                // placeholders to %s on load. Such keys therefore come out of format() here only
                // as the raw pattern.
                json.entrySet().forEach(e -> map.put(e.getKey(), e.getValue().getAsString()));
            } catch (IOException e) {
                // A file that fails to read stops loading here, whereas Minecraft's default
                // language logs the failure and carries on.
                throw new UncheckedIOException("Failed to load " + url, e);
            }
        }
        return map;
    }

    // Every class-path root (from java.class.path and from the class loader) is searched.
    private static Set<URL> langFiles() {
        Set<Path> roots = new LinkedHashSet<>();
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator))
            if (!entry.isEmpty()) roots.add(Paths.get(entry).toAbsolutePath().normalize());
        try {
            ClassLoader loader = Language.class.getClassLoader();
            for (String probe : new String[]{"assets", "META-INF"}) {
                for (Enumeration<URL> e = loader.getResources(probe); e.hasMoreElements(); ) {
                    URL url = e.nextElement();
                    if (url.getProtocol().equals("file")) roots.add(Paths.get(url.toURI()).getParent().normalize());
                    else if (url.getProtocol().equals("jar"))
                        roots.add(Paths.get(((JarURLConnection) url.openConnection()).getJarFileURL().toURI()).normalize());
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        Set<URL> files = new LinkedHashSet<>();
        for (Path root : roots) {
            try {
                if (Files.isDirectory(root)) {
                    try (Stream<Path> assets = Files.exists(root.resolve("assets")) ? Files.list(root.resolve("assets")) : Stream.empty()) {
                        for (Path ns : (Iterable<Path>) assets::iterator) {
                            Path file = ns.resolve("lang/en_us.json");
                            if (Files.isRegularFile(file)) files.add(file.toUri().toURL());
                        }
                    }
                } else if (Files.isRegularFile(root)) {
                    try (JarFile jar = new JarFile(root.toFile())) {
                        for (var e = jar.entries(); e.hasMoreElements(); ) {
                            String name = e.nextElement().getName();
                            if (LANG_FILE.matcher(name).matches()) files.add(new URL("jar:" + root.toUri() + "!/" + name));
                        }
                    }
                }
            } catch (IOException e) {
                // an unreadable class-path entry carries no translations
            }
        }
        return files;
    }
}
