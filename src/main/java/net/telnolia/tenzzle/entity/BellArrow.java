/*
 * Straight-flying projectile with no physics or gravity that moves by its velocity each tick until
 * it hits something or expires. On the server it is removed if its caster is gone, dead or lacks
 * the BELL_CALLER skill; otherwise it tests the tick's path against blocks and, when damaging,
 * against living entities, keeping the nearest contact. A hit triggers BellEffects damage for
 * damaging arrows and a soul-fire puff for both kinds before removal. Clients only trail end-rod
 * particles.
 */
package net.telnolia.tenzzle.entity;

import io.github.manasmods.manascore.skill.api.SkillAPI;

import java.util.Optional;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.telnolia.tenzzle.event.BellEffects;
import net.telnolia.tenzzle.registry.skill.TemplateUniqueSkills;

public final class BellArrow extends Entity {
    private static final EntityDataAccessor<Integer> OWNER = SynchedEntityData.defineId(
            BellArrow.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Boolean> DAMAGING = SynchedEntityData.defineId(
            BellArrow.class, EntityDataSerializers.BOOLEAN);

    public BellArrow(EntityType<? extends BellArrow> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // An owner of -1 matches no entity, so an unconfigured arrow is removed on its first
        // server tick.
        builder.define(OWNER, -1);
        builder.define(DAMAGING, false);
    }

    public int ownerId() {
        return this.entityData.get(OWNER);
    }

    public boolean damaging() {
        return this.entityData.get(DAMAGING);
    }

    /**
     * velocity is the per-tick step, so its length sets both the speed and the segment tested for
     * hits each tick.
     */
    public void configure(LivingEntity caster, Vec3 pos, Vec3 velocity, boolean damaging) {
        this.entityData.set(OWNER, caster.getId());
        this.entityData.set(DAMAGING, damaging);
        this.setPos(pos);
        this.setDeltaMovement(velocity);
    }

    @Override
    public void tick() {
        super.tick();
        // Damaging arrows are removed once tickCount passes 45, others once it passes 14; at 2
        // blocks per tick that is roughly 90 and 28 blocks.
        if (this.tickCount > (this.damaging() ? 45 : 14)) {
            this.discard();
            return;
        }
        Vec3 from = this.position();
        Vec3 end = from.add(this.getDeltaMovement());
        if (this.level() instanceof ServerLevel level) {
            if (!(level.getEntity(this.ownerId()) instanceof LivingEntity caster)
                    || !caster.isAlive()
                    || SkillAPI.getSkillsFrom(caster)
                    .getSkill(TemplateUniqueSkills.BELL_CALLER.get()).isEmpty()) {
                this.discard();
                return;
            }
            // Block colliders only, fluids ignored; impact starts as the block contact or the
            // segment end.
            BlockHitResult block = level.clip(new ClipContext(from, end,
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
            Vec3 impact = block.getLocation();
            boolean hit = block.getType() != HitResult.Type.MISS;
            // Only damaging arrows look for entities, and only up to the block contact, so a block
            // shields targets behind it.
            if (this.damaging()) {
                double nearest = from.distanceToSqr(impact);
                for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class,
                        new AABB(from, impact).inflate(0.6D),
                        candidate -> BellEffects.canHit(caster, candidate))) {
                    // Each target's box is widened by 0.35; a contact no farther than the closest
                    // so far, by squared distance from the start, replaces impact, so the arrow
                    // stops at the first entity along its path.
                    Optional<Vec3> collision = target.getBoundingBox().inflate(0.35D).clip(from, impact);
                    if (collision.isPresent()
                            && from.distanceToSqr(collision.get()) <= nearest) {
                        impact = collision.get();
                        nearest = from.distanceToSqr(impact);
                        hit = true;
                    }
                }
            }
            if (hit) {
                if (this.damaging()) {
                    // Damage is applied around the impact point through BellEffects rather than to
                    // the struck entity directly.
                    BellEffects.damageArea(level, caster, impact, 2D, 32F, 0D, 1, false);
                }
                level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME,
                        impact.x, impact.y, impact.z, 8, 0.2D, 0.2D, 0.2D, 0.02D);
                this.discard();
                return;
            }
        } else {
            // Clients do no hit tests and only leave a trail at the current position.
            this.level().addParticle(ParticleTypes.END_ROD, this.getX(), this.getY(), this.getZ(),
                    0D, 0D, 0D);
        }
        // Both sides advance by the same step; a server-side hit returns earlier, so the arrow
        // never moves past its impact.
        this.setPos(end);
    }

    @Override protected void readAdditionalSaveData(CompoundTag tag) {}
    @Override protected void addAdditionalSaveData(CompoundTag tag) {}
}
