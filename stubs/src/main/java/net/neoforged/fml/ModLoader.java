// Stand-in for FML's mod loading: finds mods through their neoforge.mods.toml, scans their classes with ASM, builds and starts them.
package net.neoforged.fml;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

public final class ModLoader {
    static final Map<String, ModContainer> MODS = new LinkedHashMap<>();
    // What each creative tab received from BuildCreativeModeTabContentsEvent.
    public static final Map<ResourceKey<CreativeModeTab>, List<ItemStack>> CREATIVE_TAB_CONTENTS = new LinkedHashMap<>();
    // Vanilla registries first, in the order their contents depend on each other; others follow in first-use order.
    private static final List<String> REGISTRY_ORDER = List.of("attribute", "data_component_type", "sound_event", "mob_effect",
            "particle_type", "block", "entity_type", "item");
    private static final String MOD_DESC = "Lnet/neoforged/fml/common/Mod;";
    private static final String SUBSCRIBER_DESC = "Lnet/neoforged/fml/common/EventBusSubscriber;";

    private static Path gameDir;
    private static boolean loaded;

    private ModLoader() {}

    private record Found(String className, String modId, Set<Dist> dists) {}

    private record ModFile(List<String> modIds, Map<String, List<String>> dependencies, List<Found> mods, List<Found> subscribers) {}

    public static synchronized void load(Path gameDir, Dist dist) {
        if (loaded) {
            loadConfigs(gameDir);
            return;
        }
        loaded = true;
        ModLoader.gameDir = gameDir;
        FMLEnvironment.dist = dist;
        PacketDistributor.trackServer(NeoForge.EVENT_BUS);
        ClassLoader loader = classLoader();
        List<ModFile> files = new ArrayList<>();
        try {
            Enumeration<URL> tomls = loader.getResources("META-INF/neoforge.mods.toml");
            Set<String> seen = new LinkedHashSet<>();
            while (tomls.hasMoreElements()) {
                ModFile file = read(tomls.nextElement(), seen);
                if (file != null) files.add(file);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }

        Map<String, List<String>> dependencies = new LinkedHashMap<>();
        // Every listed dependency makes the mod load after it, and the version range, type and
        // ordering fields are ignored. In FML only an ordering of BEFORE or AFTER sets the load
        // order.
        for (ModFile f : files) for (String id : f.modIds()) dependencies.put(id, f.dependencies().getOrDefault(id, List.of()));
        // Dependencies are loaded before their dependents.
        List<String> order = new ArrayList<>();
        for (String id : dependencies.keySet()) sortInto(id, dependencies, order, new LinkedHashSet<>());
        for (String id : order) MODS.put(id, new ModContainer(id, BusBuilder.builder().markerType(IModBusEvent.class).build()));

        for (String id : order) {
            ModContainer container = MODS.get(id);
            List<Found> entries = new ArrayList<>();
            List<Found> subscribers = new ArrayList<>();
            for (ModFile f : files) {
                for (Found m : f.mods()) if (m.modId().equals(id) && m.dists().contains(dist)) entries.add(m);
                for (Found s : f.subscribers()) if (s.modId().equals(id) && s.dists().contains(dist)) subscribers.add(s);
            }
            // Common entry classes are built before the client-only ones.
            entries.sort(Comparator.comparing(m -> m.dists().size() == 1));
            for (Found m : entries) construct(loadClass(m.className(), loader), container, dist);
            for (Found s : subscribers) subscribe(loadClass(s.className(), loader), container.getEventBus());
        }

        List<ResourceKey<?>> keys = new ArrayList<>(RegisterEvent.KEYS);
        keys.sort(Comparator.comparingInt(k -> {
            int i = REGISTRY_ORDER.indexOf(k.location().getPath());
            return i < 0 || !k.location().getNamespace().equals("minecraft") ? REGISTRY_ORDER.size() : i;
        }));
        // Only RegisterEvent, payload, setup and creative tab events reach the mods here. NeoForge
        // also posts FMLConstructModEvent, NewRegistryEvent and other lifecycle events during
        // loading.
        for (ResourceKey<?> key : keys) postToMods(() -> new RegisterEvent(castKey(key)));

        loadConfigs(gameDir);
        postToMods(RegisterPayloadHandlersEvent::new);
        // Setup runs on this thread, one mod after another in load order, whereas FML dispatches
        // FMLCommonSetupEvent to mods in parallel.
        postToMods(FMLCommonSetupEvent::new);
        // Tab contents are gathered once, during loading and on either dist. Minecraft fires
        // BuildCreativeModeTabContentsEvent each time a tab's contents are rebuilt.
        for (ResourceKey<CreativeModeTab> tab : creativeTabs()) {
            List<ItemStack> contents = CREATIVE_TAB_CONTENTS.computeIfAbsent(tab, k -> new ArrayList<>());
            postToMods(() -> new BuildCreativeModeTabContentsEvent(tab, contents));
        }
        if (dist.isClient()) {
            postToMods(FMLClientSetupEvent::new);
            List<IEventBus> buses = new ArrayList<>();
            for (ModContainer c : MODS.values()) buses.add(c.getEventBus());
            standin.ClientStart.init(buses);
        }
    }

    public static Path getGameDir() {
        return gameDir;
    }

    public static synchronized void loadConfigs(Path gameDir) {
        ModLoader.gameDir = gameDir;
        for (ModContainer c : MODS.values()) for (ModConfig config : c.getConfigs()) bind(config);
    }

    // A config registered after configs were loaded is loaded at once.
    static void configRegistered(ModConfig config) {
        if (gameDir != null) bind(config);
    }

    private static void bind(ModConfig config) {
        if (config.getType() == ModConfig.Type.CLIENT && !FMLEnvironment.dist.isClient()) return;
        // Every bound config, SERVER configs included, is read from the game's config folder.
        // NeoForge reads SERVER configs from each world's serverconfig folder.
        config.getSpec().bind(gameDir.resolve("config").resolve(config.getFileName()));
    }

    private static void postToMods(java.util.function.Supplier<? extends Event> event) {
        for (ModContainer c : MODS.values()) c.getEventBus().post(event.get());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static ResourceKey castKey(ResourceKey<?> key) { return key; }

    @SuppressWarnings("unchecked")
    private static List<ResourceKey<CreativeModeTab>> creativeTabs() {
        List<ResourceKey<CreativeModeTab>> tabs = new ArrayList<>();
        for (Field f : CreativeModeTabs.class.getFields()) {
            if (!Modifier.isStatic(f.getModifiers()) || f.getType() != ResourceKey.class) continue;
            try {
                tabs.add((ResourceKey<CreativeModeTab>) f.get(null));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return tabs;
    }

    private static void sortInto(String id, Map<String, List<String>> deps, List<String> order, Set<String> visiting) {
        if (order.contains(id) || !visiting.add(id)) return;
        // A dependency that is not present is skipped, and a cycle is broken without notice. FML
        // instead refuses to load when a required dependency is missing or the order is cyclic.
        for (String dep : deps.getOrDefault(id, List.of())) if (deps.containsKey(dep)) sortInto(dep, deps, order, visiting);
        order.add(id);
    }

    private static ClassLoader classLoader() {
        ClassLoader l = Thread.currentThread().getContextClassLoader();
        return l != null ? l : ModLoader.class.getClassLoader();
    }

    private static Class<?> loadClass(String name, ClassLoader loader) {
        try {
            return Class.forName(name, true, loader);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("Cannot load mod class " + name, e);
        }
    }

    // Hands the constructor whatever it asks for among the mod bus, the container and the dist.
    private static void construct(Class<?> cls, ModContainer container, Dist dist) {
        Constructor<?> ctor = cls.getDeclaredConstructors()[0];
        Object[] args = new Object[ctor.getParameterCount()];
        Class<?>[] types = ctor.getParameterTypes();
        for (int i = 0; i < args.length; i++) {
            if (types[i] == IEventBus.class) args[i] = container.getEventBus();
            else if (types[i] == ModContainer.class) args[i] = container;
            else if (types[i] == Dist.class) args[i] = dist;
            else throw new IllegalStateException("Unsupported @Mod constructor parameter " + types[i] + " in " + cls.getName());
        }
        try {
            ctor.setAccessible(true);
            ctor.newInstance(args);
        } catch (ReflectiveOperationException e) {
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            throw new IllegalStateException("Failed to construct mod " + container.getModId() + " (" + cls.getName() + ")", cause);
        }
    }

    // Each static @SubscribeEvent method goes to the mod bus if its event is a mod-bus event, else to the game bus.
    private static void subscribe(Class<?> cls, IEventBus modBus) {
        for (Method m : cls.getDeclaredMethods()) {
            SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
            if (sub == null) continue;
            if (!Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0]))
                throw new IllegalArgumentException("@SubscribeEvent method " + m + " must be static with one Event parameter");
            Class<? extends Event> type = m.getParameterTypes()[0].asSubclass(Event.class);
            try {
                m.setAccessible(true);
                // The bus here follows the event type. NeoForge uses the subscriber annotation's
                // bus setting, which is GAME unless it names MOD.
                listen(IModBusEvent.class.isAssignableFrom(type) ? modBus : NeoForge.EVENT_BUS, sub, type, MethodHandles.lookup().unreflect(m));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static <T extends Event> void listen(IEventBus bus, SubscribeEvent sub, Class<T> type, MethodHandle handle) {
        bus.addListener(sub.priority(), sub.receiveCanceled(), type, event -> {
            try {
                handle.invoke(event);
            } catch (RuntimeException | Error e) {
                throw e;
            } catch (Throwable t) {
                throw new RuntimeException(t);
            }
        });
    }

    // Null for a file whose mods were all read already: a jar may be on the class path twice (as the -javaagent too).
    private static ModFile read(URL toml, Set<String> seen) throws IOException {
        Config config;
        try (InputStream in = toml.openStream()) {
            config = new TomlParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        List<String> modIds = new ArrayList<>();
        List<Config> mods = config.getOrElse("mods", List.of());
        for (Config mod : mods) modIds.add(mod.get("modId"));
        if (!seen.addAll(modIds)) return null;
        Map<String, List<String>> dependencies = new LinkedHashMap<>();
        Config deps = config.get("dependencies");
        if (deps != null) for (Config.Entry e : deps.entrySet()) {
            List<String> ids = new ArrayList<>();
            if (e.getValue() instanceof List<?> list) for (Object d : list) if (d instanceof Config dc) ids.add(dc.get("modId"));
            dependencies.put(e.getKey(), ids);
        }
        ModFile file = new ModFile(modIds, dependencies, new ArrayList<>(), new ArrayList<>());
        String fallback = modIds.isEmpty() ? "" : modIds.get(0);
        if (toml.getProtocol().equals("jar")) {
            JarURLConnection connection = (JarURLConnection) toml.openConnection();
            connection.setUseCaches(false);
            try (JarFile jar = connection.getJarFile()) {
                for (Enumeration<JarEntry> en = jar.entries(); en.hasMoreElements(); ) {
                    JarEntry entry = en.nextElement();
                    if (entry.getName().endsWith(".class")) try (InputStream in = jar.getInputStream(entry)) {
                        scan(in.readAllBytes(), fallback, file);
                    }
                }
            }
        } else {
            Path root;
            try {
                root = Paths.get(toml.toURI()).getParent().getParent();
            } catch (URISyntaxException e) {
                throw new IOException(e);
            }
            try (Stream<Path> paths = Files.walk(root)) {
                for (Path p : (Iterable<Path>) paths.filter(p -> p.toString().endsWith(".class"))::iterator)
                    scan(Files.readAllBytes(p), fallback, file);
            }
        }
        return file;
    }

    // Reads only the class annotations, without loading the class.
    private static void scan(byte[] bytes, String fallbackModId, ModFile file) {
        ClassReader reader = new ClassReader(bytes);
        String className = reader.getClassName().replace('/', '.');
        reader.accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                boolean mod = descriptor.equals(MOD_DESC);
                if (!mod && !descriptor.equals(SUBSCRIBER_DESC)) return null;
                String[] modId = {fallbackModId};
                Set<Dist> dists = EnumSet.allOf(Dist.class);
                return new AnnotationVisitor(Opcodes.ASM9) {
                    @Override
                    public void visit(String name, Object value) {
                        if (name.equals(mod ? "value" : "modid") && !((String) value).isEmpty()) modId[0] = (String) value;
                    }

                    @Override
                    public AnnotationVisitor visitArray(String name) {
                        if (!name.equals(mod ? "dist" : "value")) return null;
                        dists.clear();
                        return new AnnotationVisitor(Opcodes.ASM9) {
                            @Override
                            public void visitEnum(String n, String descriptor, String value) { dists.add(Dist.valueOf(value)); }
                        };
                    }

                    @Override
                    public void visitEnd() {
                        (mod ? file.mods() : file.subscribers()).add(new Found(className, modId[0], dists));
                    }
                };
            }
        }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
    }
}
