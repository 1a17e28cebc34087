// Stand-in for Minecraft's CreativeModeTabs: the keys of the vanilla tabs (the loader posts one contents event per key).
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Names only four vanilla tabs; keys such as food and drinks or spawn eggs are absent.
 */
public final class CreativeModeTabs {
    private static final ResourceKey<Registry<CreativeModeTab>> REGISTRY = ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("creative_mode_tab"));

    public static final ResourceKey<CreativeModeTab> BUILDING_BLOCKS = create("building_blocks");
    public static final ResourceKey<CreativeModeTab> TOOLS_AND_UTILITIES = create("tools_and_utilities");
    public static final ResourceKey<CreativeModeTab> COMBAT = create("combat");
    public static final ResourceKey<CreativeModeTab> INGREDIENTS = create("ingredients");

    private CreativeModeTabs() {}

    private static ResourceKey<CreativeModeTab> create(String name) { return ResourceKey.create(REGISTRY, ResourceLocation.withDefaultNamespace(name)); }
}
