// Stand-in for FML's ModConfig: a mod's config spec with its type and file name under <gameDir>/config.
package net.neoforged.fml.config;

import java.util.Locale;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModConfig {
    public enum Type {
        COMMON, CLIENT, SERVER, STARTUP;

        public String extension() { return name().toLowerCase(Locale.ROOT); }
    }

    private final Type type;
    private final ModConfigSpec spec;
    private final ModContainer container;
    private final String fileName;

    public ModConfig(Type type, ModConfigSpec spec, ModContainer container, String fileName) {
        this.type = type;
        this.spec = spec;
        this.container = container;
        this.fileName = fileName;
    }

    public Type getType() { return type; }

    public ModConfigSpec getSpec() { return spec; }

    public String getModId() { return container.getModId(); }

    public String getFileName() { return fileName; }
}
