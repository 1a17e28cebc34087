// Stand-in for Minecraft's DamageSource: a damage type with the entities and position that caused it.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class DamageSource {
    private final Holder<DamageType> type;
    private final Entity causingEntity, directEntity;
    private final Vec3 damageSourcePosition;

    public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity, Vec3 position) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
        this.damageSourcePosition = position;
    }
    public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity) { this(type, directEntity, causingEntity, null); }
    public DamageSource(Holder<DamageType> type, Vec3 position) { this(type, null, null, position); }
    public DamageSource(Holder<DamageType> type, Entity entity) { this(type, entity, entity); }
    public DamageSource(Holder<DamageType> type) { this(type, null, null, null); }

    public Entity getEntity() { return causingEntity; }
    public Entity getDirectEntity() { return directEntity; }
    public DamageType type() { return type.value(); }
    public String getMsgId() { return type().msgId(); }

    private ResourceLocation typeId() { return BuiltInRegistries.registryOf(Registries.DAMAGE_TYPE).getKey(type.value()); }

    public boolean is(ResourceKey<DamageType> key) { return key.location().equals(typeId()); }

    public boolean is(TagKey<DamageType> tag) {
        // Falls back to the member lists in DamageTypes.inTag for minecraft tags, whereas
        // Minecraft answers only from the tags bound to the holder.
        return type.is(tag) || tag.location().getNamespace().equals("minecraft") && DamageTypes.inTag(this, tag.location().getPath());
    }

    @Override public String toString() { return "DamageSource (" + getMsgId() + ")"; }
}
