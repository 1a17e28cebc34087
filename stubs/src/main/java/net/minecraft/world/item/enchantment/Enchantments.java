// Stand-in for Minecraft's Enchantments: the keys of the enchantments the mod uses; the values are registered on class init.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class Enchantments {
    public static final ResourceKey<Enchantment> BINDING_CURSE = curse("binding_curse");
    public static final ResourceKey<Enchantment> VANISHING_CURSE = curse("vanishing_curse");

    private Enchantments() {}

    // Vanilla loads enchantments from data packs; here the two curses are registered directly.
    private static ResourceKey<Enchantment> curse(String name) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
        Registry.register(BuiltInRegistries.registryOf(Registries.ENCHANTMENT), id,
            new Enchantment(Component.translatable("enchantment.minecraft." + name), 1, true));
        return ResourceKey.create(Registries.ENCHANTMENT, id);
    }
}
