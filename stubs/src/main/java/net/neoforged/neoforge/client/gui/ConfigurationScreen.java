// Stand-in for NeoForge's ConfigurationScreen: the generic config screen for a mod's registered configs, as a listing.
package net.neoforged.neoforge.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ConfigurationScreen extends Screen {
    protected final ModContainer mod;
    protected final Screen parent;

    public ConfigurationScreen(ModContainer mod, Screen parent) {
        super(title(mod.getModId()));
        this.mod = mod;
        this.parent = parent;
    }

    // A mod may name its screen with "<modid>.configuration.title".
    private static Component title(String modId) {
        String key = modId + ".configuration.title";
        return Language.getInstance().getOrDefault(key).equals(key) ? Component.literal(modId + " configuration") : Component.translatable(key);
    }

    // Stand-in: what the screen and its sections show, one line each: per config file its values as they stand,
    // named by "<modid>.configuration.<name>" where the mod translates it.
    public List<String> listing() {
        List<String> lines = new ArrayList<>(List.of(title.getString()));
        for (ModConfig config : mod.getConfigs()) {
            String type = config.getType().name();
            lines.add(type.charAt(0) + type.substring(1).toLowerCase(Locale.ROOT) + " (" + config.getFileName() + ")");
            for (ModConfigSpec.ConfigValue<?> value : config.getSpec().getValues()) {
                String path = String.join(".", value.getPath()), key = mod.getModId() + ".configuration." + value.getPath().get(value.getPath().size() - 1);
                String name = Language.getInstance().getOrDefault(key);
                lines.add("  " + (name.equals(key) ? path : name) + ": " + value.get());
            }
        }
        return lines;
    }
}
