// Stand-in for the loader's Mixin start: a Java agent that boots Mixin and applies the mods' mixin configs as classes load.
package standin.agent;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class MixinAgent implements ClassFileTransformer {
    // JDK and library classes are never mixin targets, and Mixin must not transform itself.
    private static final String[] SKIPPED = {"java/", "javax/", "jdk/", "sun/", "com/sun/", "org/spongepowered/",
            "org/objectweb/asm/", "standin/agent/", "com/google/", "org/slf4j/", "org/apache/", "com/electronwill/",
            "io/netty/", "org/joml/", "net/neoforged/bus/", "net/jodah/", "org/jspecify/", "org/junit/",
            "org/opentest4j/", "org/apiguardian/"};

    private final IMixinTransformer transformer;

    private MixinAgent(IMixinTransformer transformer) {
        this.transformer = transformer;
    }

    public static void premain(String args, Instrumentation inst) throws Exception {
        // Picked by name so that the LaunchWrapper/ModLauncher services in the Mixin jar are never tried.
        System.setProperty("mixin.service", StandinMixinService.class.getName());
        MixinBootstrap.init();
        for (String config : mixinConfigs()) Mixins.addConfiguration(config);
        // The loader normally walks the phases; gotoPhase is package-private.
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        inst.addTransformer(new MixinAgent(StandinMixinService.transformer()));
    }

    // Every `[[mixins]] config = "..."` of every META-INF/neoforge.mods.toml on the class path.
    private static Set<String> mixinConfigs() throws Exception {
        Set<String> configs = new LinkedHashSet<>();
        Enumeration<URL> tomls = ClassLoader.getSystemClassLoader().getResources("META-INF/neoforge.mods.toml");
        while (tomls.hasMoreElements()) {
            try (Reader reader = new InputStreamReader(tomls.nextElement().openStream(), StandardCharsets.UTF_8)) {
                List<Config> mixins = new TomlParser().parse(reader).get("mixins");
                if (mixins == null) continue;
                for (Config entry : mixins) {
                    String config = entry.get("config");
                    if (config != null) configs.add(config);
                }
            }
        }
        return configs;
    }

    @Override
    public byte[] transform(ClassLoader loader, String className, Class<?> redefined, ProtectionDomain domain,
                            byte[] bytes) {
        if (loader == null || className == null || redefined != null
                || loader == ClassLoader.getPlatformClassLoader()) return null;
        for (String prefix : SKIPPED) if (className.startsWith(prefix)) return null;
        String name = className.replace('/', '.');
        try {
            byte[] result = transformer.transformClassBytes(name, name, bytes);
            return result == bytes ? null : result;
        } catch (Throwable t) {
            // The JVM drops exceptions thrown here silently and loads the class as it was; a failed mixin must be seen.
            System.err.println("[mixin] failed to transform " + name);
            t.printStackTrace();
            return null;
        }
    }
}
