// Stand-in for Minecraft's ItemTags: the item tags the mod checks.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class ItemTags {
    public static final TagKey<Item> SWORDS = TagKey.create(Registries.ITEM, ResourceLocation.withDefaultNamespace("swords"));

    private ItemTags() {}
}
