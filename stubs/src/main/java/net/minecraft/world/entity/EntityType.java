// Stand-in for Minecraft's EntityType: factory, category, size and save flags of a kind of entity.
package net.minecraft.world.entity;

import java.util.Optional;
import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Only five entity types are registered here, and each uses the builder's default tracking range
 * of 5 and update interval of 3.
 */
public class EntityType<T extends Entity> {
    /**
     * Vanilla also marks the player noSave and gives it a tracking range of 32 and an update
     * interval of 2, so save() here writes players.
     */
    public static final EntityType<Player> PLAYER = register("player", Builder.<Player>createNothing(MobCategory.MISC).sized(0.6F, 1.8F).eyeHeight(1.62F).noSummon());
    public static final EntityType<Zombie> ZOMBIE = register("zombie", Builder.of(Zombie::new, MobCategory.MONSTER).sized(0.6F, 1.95F).eyeHeight(1.74F));
    public static final EntityType<Pig> PIG = register("pig", Builder.of(Pig::new, MobCategory.CREATURE).sized(0.9F, 0.9F));
    public static final EntityType<Wolf> WOLF = register("wolf", Builder.of(Wolf::new, MobCategory.CREATURE).sized(0.6F, 0.85F).eyeHeight(0.68F));
    /**
     * Vanilla gives items a tracking range of 6 and an update interval of 20.
     */
    public static final EntityType<ItemEntity> ITEM = register("item", Builder.<ItemEntity>of(ItemEntity::new, MobCategory.MISC).sized(0.25F, 0.25F).eyeHeight(0.2125F));

    private static <T extends Entity> EntityType<T> register(String name, Builder<T> builder) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, ResourceLocation.withDefaultNamespace(name), builder.build(name));
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final EntityDimensions dimensions;
    private final boolean serialize, summon, fireImmune;
    private final int clientTrackingRange, updateInterval;
    private String descriptionId;

    private EntityType(EntityFactory<T> factory, MobCategory category, EntityDimensions dimensions, boolean serialize, boolean summon, boolean fireImmune, int clientTrackingRange, int updateInterval) {
        this.factory = factory;
        this.category = category;
        this.dimensions = dimensions;
        this.serialize = serialize;
        this.summon = summon;
        this.fireImmune = fireImmune;
        this.clientTrackingRange = clientTrackingRange;
        this.updateInterval = updateInterval;
    }

    public static ResourceLocation getKey(EntityType<?> type) { return BuiltInRegistries.ENTITY_TYPE.getKey(type); }

    public static Optional<EntityType<?>> byString(String id) {
        ResourceLocation location = ResourceLocation.tryParse(id);
        return location == null ? Optional.empty() : Optional.ofNullable(BuiltInRegistries.ENTITY_TYPE.get(location));
    }

    public T create(Level level) { return factory.create(this, level); }

    public static Optional<Entity> create(CompoundTag tag, Level level) {
        return byString(tag.getString("id")).map(type -> type.create(level)).map(entity -> { entity.load(tag); return entity; });
    }

    // Builds the entity and its passengers from saved data; the function may swap or drop each one.
    public static Entity loadEntityRecursive(CompoundTag tag, Level level, Function<Entity, Entity> function) {
        return create(tag, level).map(function).map(entity -> {
            if (tag.contains("Passengers")) {
                ListTag list = tag.getList("Passengers", Tag.TAG_COMPOUND);
                for (int i = 0; i < list.size(); i++) {
                    Entity passenger = loadEntityRecursive(list.getCompound(i), level, function);
                    if (passenger != null) passenger.startRiding(entity);
                }
            }
            return entity;
        }).orElse(null);
    }

    public MobCategory getCategory() { return category; }
    public EntityDimensions getDimensions() { return dimensions; }
    public float getWidth() { return dimensions.width(); }
    public float getHeight() { return dimensions.height(); }
    public boolean canSerialize() { return serialize; }
    public boolean canSummon() { return summon; }
    public boolean fireImmune() { return fireImmune; }
    public int clientTrackingRange() { return clientTrackingRange; }
    public int updateInterval() { return updateInterval; }

    public String getDescriptionId() {
        if (descriptionId == null) {
            ResourceLocation id = getKey(this);
            descriptionId = id == null ? "entity.unregistered" : "entity." + id.getNamespace() + "." + id.getPath().replace('/', '.');
        }
        return descriptionId;
    }

    @Override public String toString() { return String.valueOf(getKey(this)); }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private EntityDimensions dimensions = EntityDimensions.scalable(0.6F, 1.8F);
        private boolean serialize = true, summon = true, fireImmune;
        private int clientTrackingRange = 5, updateInterval = 3;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory, category); }
        public static <T extends Entity> Builder<T> createNothing(MobCategory category) { return new Builder<>((type, level) -> null, category); }

        public Builder<T> sized(float width, float height) { dimensions = EntityDimensions.scalable(width, height); return this; }
        public Builder<T> eyeHeight(float eyeHeight) { dimensions = dimensions.withEyeHeight(eyeHeight); return this; }
        public Builder<T> noSave() { serialize = false; return this; }
        public Builder<T> noSummon() { summon = false; return this; }
        public Builder<T> fireImmune() { fireImmune = true; return this; }
        public Builder<T> clientTrackingRange(int range) { clientTrackingRange = range; return this; }
        public Builder<T> updateInterval(int interval) { updateInterval = interval; return this; }

        public EntityType<T> build(String id) {
            return new EntityType<>(factory, category, dimensions, serialize, summon, fireImmune, clientTrackingRange, updateInterval);
        }
    }
}
