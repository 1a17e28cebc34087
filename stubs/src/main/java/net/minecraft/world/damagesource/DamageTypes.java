// Stand-in for Minecraft's DamageTypes: vanilla damage type keys, registered with their type on class init.
package net.minecraft.world.damagesource;

import java.util.Map;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class DamageTypes {
    public static final ResourceKey<DamageType> GENERIC = register("generic", "generic");
    public static final ResourceKey<DamageType> GENERIC_KILL = register("generic_kill", "genericKill");
    public static final ResourceKey<DamageType> FELL_OUT_OF_WORLD = register("out_of_world", "outOfWorld");
    public static final ResourceKey<DamageType> MAGIC = register("magic", "magic");
    public static final ResourceKey<DamageType> WITHER = register("wither", "wither");
    public static final ResourceKey<DamageType> ON_FIRE = register("on_fire", "onFire");
    public static final ResourceKey<DamageType> IN_FIRE = register("in_fire", "inFire");
    public static final ResourceKey<DamageType> LAVA = register("lava", "lava");
    public static final ResourceKey<DamageType> FALL = register("fall", "fall");
    public static final ResourceKey<DamageType> PLAYER_ATTACK = register("player_attack", "player");
    public static final ResourceKey<DamageType> MOB_ATTACK = register("mob_attack", "mob");
    public static final ResourceKey<DamageType> MOB_ATTACK_NO_AGGRO = register("mob_attack_no_aggro", "mob");

    // Members of the vanilla damage type tags the stand-in checks, by tag path.
    private static final Map<String, Set<ResourceKey<DamageType>>> TAGS = Map.of(
            "bypasses_invulnerability", Set.of(FELL_OUT_OF_WORLD, GENERIC_KILL),
            "bypasses_armor", Set.of(FELL_OUT_OF_WORLD, GENERIC_KILL, MAGIC, WITHER, ON_FIRE, FALL),
            "is_fire", Set.of(ON_FIRE, IN_FIRE, LAVA));

    private static ResourceKey<DamageType> register(String name, String msgId) {
        ResourceKey<DamageType> key = ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.withDefaultNamespace(name));
        // Every type gets the one-argument constructor's exhaustion of 0.1, whereas vanilla gives
        // several, such as generic and fall, 0.0.
        Registry.register(BuiltInRegistries.registryOf(Registries.DAMAGE_TYPE), key.location(), new DamageType(msgId));
        return key;
    }

    // Whether the source's type is in the vanilla tag minecraft:<path> (the few tags the stand-in checks).
    public static boolean inTag(DamageSource source, String path) {
        // Only the listed members count; vanilla's tags hold more types, for example is_fire also
        // has hot_floor.
        Set<ResourceKey<DamageType>> members = TAGS.get(path);
        return members != null && members.stream().anyMatch(source::is);
    }

    private DamageTypes() {}
}
