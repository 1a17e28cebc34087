/*
 * Registers the mod's nine entity types in the tenzzle namespace, all in the MISC category, which
 * plays no part in natural spawning. Each builder sets the hitbox width and height in blocks, the
 * client tracking range in chunks, and the number of ticks between position updates sent to
 * clients. ENTITY_TYPES must be attached to the mod event bus for the suppliers to run.
 */
package net.telnolia.tenzzle.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.telnolia.tenzzle.entity.BajudjaEcho;
import net.telnolia.tenzzle.entity.BankaiAttack;
import net.telnolia.tenzzle.entity.BellArrow;
import net.telnolia.tenzzle.entity.BellSpirit;
import net.telnolia.tenzzle.entity.RingBeam;
import net.telnolia.tenzzle.entity.RingCubeVisual;
import net.telnolia.tenzzle.entity.SelfReflection;
import net.telnolia.tenzzle.entity.ZenPortal;
import net.telnolia.tenzzle.entity.ZenProjectile;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModEntities {
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "tenzzle");

    /**
     * noSave leaves these entities out of chunk saves, so an echo is lost when its chunk unloads;
     * with an interval of 20 ticks, clients get its position once a second.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<BajudjaEcho>> BAJUDJA_ECHO =
            ENTITY_TYPES.register("bajudja_echo", () -> EntityType.Builder.of(BajudjaEcho::new, MobCategory.MISC)
                    .sized(0.6F, 1.8F).noSave().fireImmune().clientTrackingRange(8).updateInterval(20)
                    .build("tenzzle:bajudja_echo"));
    /**
     * An interval of 1 sends the attack's position to clients every tick, the most frequent rate
     * in this class.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<BankaiAttack>> BANKAI_ATTACK =
            ENTITY_TYPES.register("bankai_attack", () -> EntityType.Builder.of(BankaiAttack::new, MobCategory.MISC)
                    .sized(0.4F, 0.4F).noSave().fireImmune().clientTrackingRange(10).updateInterval(1)
                    .build("tenzzle:bankai_attack"));
    public static final DeferredHolder<EntityType<?>, EntityType<SelfReflection>> SELF_REFLECTION =
            ENTITY_TYPES.register("self_reflection", () -> EntityType.Builder.of(SelfReflection::new, MobCategory.MISC)
                    .sized(0.6F, 1.8F).noSave().fireImmune().clientTrackingRange(8).updateInterval(3)
                    .build("tenzzle:self_reflection"));
    /**
     * The bell spirit has the tallest and widest humanoid box here, 0.8 by 2.0 blocks, and is
     * tracked out to 10 chunks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<BellSpirit>> BELL_SPIRIT =
            ENTITY_TYPES.register("bell_spirit", () -> EntityType.Builder.of(BellSpirit::new, MobCategory.MISC)
                    .sized(0.8F, 2.0F).noSave().fireImmune().clientTrackingRange(10).updateInterval(2)
                    .build("tenzzle:bell_spirit"));
    public static final DeferredHolder<EntityType<?>, EntityType<BellArrow>> BELL_ARROW =
            ENTITY_TYPES.register("bell_arrow", () -> EntityType.Builder.of(BellArrow::new, MobCategory.MISC)
                    .sized(0.25F, 0.25F).noSave().fireImmune().clientTrackingRange(8).updateInterval(2)
                    .build("tenzzle:bell_arrow"));
    /**
     * RingBeam and RingCubeVisual share a 0.1-block box, but the beam updates every 20 ticks while
     * the cubes update every 2.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<RingBeam>> RING_BEAM =
            ENTITY_TYPES.register("ring_beam", () -> EntityType.Builder.of(RingBeam::new, MobCategory.MISC)
                    .sized(0.1F, 0.1F).noSave().fireImmune().clientTrackingRange(8).updateInterval(20)
                    .build("tenzzle:ring_beam"));
    public static final DeferredHolder<EntityType<?>, EntityType<RingCubeVisual>> RING_CUBES =
            ENTITY_TYPES.register("ring_cubes", () -> EntityType.Builder.of(RingCubeVisual::new, MobCategory.MISC)
                    .sized(0.1F, 0.1F).noSave().fireImmune().clientTrackingRange(8).updateInterval(2)
                    .build("tenzzle:ring_cubes"));
    /**
     * Unlike the types above, the portal omits noSave, so it is stored with its chunk; its 3.4 by
     * 4.5 block box is the largest here.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<ZenPortal>> ZEN_PORTAL =
            ENTITY_TYPES.register("zenportalmodel", () -> EntityType.Builder.of(ZenPortal::new, MobCategory.MISC)
                    .sized(3.4F, 4.5F).fireImmune().clientTrackingRange(10).updateInterval(20)
                    .build("tenzzle:zenportalmodel"));
    
    /**
     * The projectile is neither fire immune nor excluded from saving, and clients track it within
     * only 4 chunks, the shortest range in this class.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<ZenProjectile>> ZEN_PROJECTILE = ENTITY_TYPES.register("zen_projectile",
        () -> EntityType.Builder.<ZenProjectile>of(ZenProjectile::new, MobCategory.MISC)
            .sized(0.5F, 0.5F)
            .clientTrackingRange(4)
            .updateInterval(20)
            .build("zen_projectile"));
}
