// Stand-in for Minecraft's Attributes: the vanilla attributes the mod reads, registered on class init.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Registers only these twelve attributes; vanilla ones such as follow range, gravity and scale do
 * not exist here.
 */
public final class Attributes {
    public static final Holder<Attribute> ARMOR = register("generic.armor", 0, 0, 30);
    public static final Holder<Attribute> ARMOR_TOUGHNESS = register("generic.armor_toughness", 0, 0, 20);
    public static final Holder<Attribute> ATTACK_DAMAGE = register("generic.attack_damage", 2, 0, 2048);
    public static final Holder<Attribute> ATTACK_KNOCKBACK = register("generic.attack_knockback", 0, 0, 5);
    public static final Holder<Attribute> ATTACK_SPEED = register("generic.attack_speed", 4, 0, 1024);
    public static final Holder<Attribute> BLOCK_BREAK_SPEED = register("player.block_break_speed", 1, 0, 1024);
    public static final Holder<Attribute> FLYING_SPEED = register("generic.flying_speed", 0.4, 0, 1024);
    public static final Holder<Attribute> JUMP_STRENGTH = register("generic.jump_strength", 0.42, 0, 32);
    public static final Holder<Attribute> KNOCKBACK_RESISTANCE = register("generic.knockback_resistance", 0, 0, 1);
    public static final Holder<Attribute> LUCK = register("generic.luck", 0, -1024, 1024);
    public static final Holder<Attribute> MAX_HEALTH = register("generic.max_health", 20, 1, 1024);
    public static final Holder<Attribute> MOVEMENT_SPEED = register("generic.movement_speed", 0.7, 0, 1024);

    private static Holder<Attribute> register(String name, double defaultValue, double min, double max) {
        Attribute attribute = new RangedAttribute("attribute.name." + name, defaultValue, min, max).setSyncable(true);
        return BuiltInRegistries.ATTRIBUTE.wrapAsHolder(Registry.register(BuiltInRegistries.ATTRIBUTE, ResourceLocation.withDefaultNamespace(name), attribute));
    }

    private Attributes() {}
}
