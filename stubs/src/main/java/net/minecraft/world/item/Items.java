// Stand-in for Minecraft's Items: the vanilla items the mod and the console need, registered on class init.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.component.BundleContents;
import net.minecraft.world.item.component.ChargedProjectiles;
import net.minecraft.world.item.component.ItemContainerContents;

public final class Items {
    /**
     * Each entry here is a plain Item, while Minecraft gives most of these their own subclass
     * (arrow, fire charge, crossbow, bundle and others), so no item-specific use behaviour comes
     * with them.
     */
    public static final Item AIR = register("air", new Item(new Item.Properties()));
    public static final Item ARROW = register("arrow", new Item(new Item.Properties()));
    public static final Item FIRE_CHARGE = register("fire_charge", new Item(new Item.Properties()));
    public static final Item TORCH = register("torch", new Item(new Item.Properties()));
    public static final Item FLINT_AND_STEEL = register("flint_and_steel", new Item(new Item.Properties().durability(64)));
    public static final Item IRON_SWORD = register("iron_sword",
        new SwordItem(Tiers.IRON, new Item.Properties().attributes(SwordItem.createAttributes(Tiers.IRON, 3, -2.4F))));
    public static final Item DIAMOND_SWORD = register("diamond_sword",
        new SwordItem(Tiers.DIAMOND, new Item.Properties().attributes(SwordItem.createAttributes(Tiers.DIAMOND, 3, -2.4F))));
    public static final Item BUNDLE = register("bundle",
        new Item(new Item.Properties().stacksTo(1).component(DataComponents.BUNDLE_CONTENTS, BundleContents.EMPTY)));
    public static final Item CROSSBOW = register("crossbow",
        new Item(new Item.Properties().durability(465).component(DataComponents.CHARGED_PROJECTILES, ChargedProjectiles.EMPTY)));
    public static final Item SHULKER_BOX = register("shulker_box",
        new Item(new Item.Properties().stacksTo(1).component(DataComponents.CONTAINER, ItemContainerContents.EMPTY)));

    private Items() {}

    private static Item register(String name, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(name), item);
    }
}
