// Stand-in for Tensura's TensuraAttributes: its entity stats, registered as attributes on class init.
package io.github.manasmods.tensura.registry.attribute;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;

public final class TensuraAttributes {
    private static final double MAX = 1.0E12;
    public static final Holder<Attribute> MAX_MAGICULE = register("max_magicule", 5000, 0, MAX);
    public static final Holder<Attribute> MAX_AURA = register("max_aura", 5000, 0, MAX);
    public static final Holder<Attribute> MAX_SPIRITUAL_HEALTH = register("max_spiritual_health", 100, 0, MAX);
    public static final Holder<Attribute> SPIRITUAL_HEALTH_REGENERATION = register("spiritual_health_regeneration", 1, 0, MAX);
    public static final Holder<Attribute> MAGICULE_REGENERATION_MULTIPLIER = register("magicule_regeneration_multiplier", 1, 0, MAX);
    public static final Holder<Attribute> AURA_REGENERATION_MULTIPLIER = register("aura_regeneration_multiplier", 1, 0, MAX);
    public static final Holder<Attribute> MAGICULE_GAIN = register("magicule_gain", 1, 0, MAX);
    public static final Holder<Attribute> MAGIC_COST_MULTIPLIER = register("magic_cost_multiplier", 1, 0, MAX);
    public static final Holder<Attribute> CHANT_SPEED = register("chant_speed", 1, 0, MAX);
    public static final Holder<Attribute> RESISTANCE_DEGRADATION = register("resistance_degradation", 0, 0, MAX);
    public static final Holder<Attribute> EARTH_BOOST = register("earth_boost", 0, 0, MAX);
    public static final Holder<Attribute> DARKNESS_BOOST = register("darkness_boost", 0, 0, MAX);
    public static final Holder<Attribute> FLAME_BOOST = register("flame_boost", 0, 0, MAX);
    public static final Holder<Attribute> LIGHT_BOOST = register("light_boost", 0, 0, MAX);
    public static final Holder<Attribute> SPACE_BOOST = register("space_boost", 0, 0, MAX);
    public static final Holder<Attribute> WATER_BOOST = register("water_boost", 0, 0, MAX);
    public static final Holder<Attribute> WIND_BOOST = register("wind_boost", 0, 0, MAX);
    public static final Holder<Attribute> GRAVITY_BOOST = register("gravity_boost", 0, 0, MAX);
    public static final Holder<Attribute> LIGHTNING_BOOST = register("lightning_boost", 0, 0, MAX);
    public static final Holder<Attribute> ILLUSION_BOOST = register("illusion_boost", 0, 0, MAX);
    public static final Holder<Attribute> SOUND_BOOST = register("sound_boost", 0, 0, MAX);

    private TensuraAttributes() {}

    private static Holder<Attribute> register(String name, double defaultValue, double min, double max) {
        Attribute attribute = new RangedAttribute("tensura.attribute." + name, defaultValue, min, max).setSyncable(true);
        return BuiltInRegistries.ATTRIBUTE.wrapAsHolder(Registry.register(BuiltInRegistries.ATTRIBUTE,
                ResourceLocation.fromNamespaceAndPath("tensura", name), attribute));
    }
}
