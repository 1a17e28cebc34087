/*
 * Short-lived marker entity with no physics or gravity that keeps an owner entity id and a
 * lifetime in synced data, so server and clients read the same values. configure sets both and
 * places it; each tick removes it once its age reaches the lifetime, and clients meanwhile draw a
 * rising pink dust column around it.
 */
package net.telnolia.tenzzle.entity;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public final class BajudjaEcho extends Entity {
    private static final EntityDataAccessor<Integer> OWNER = SynchedEntityData.defineId(
            BajudjaEcho.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> LIFE = SynchedEntityData.defineId(
            BajudjaEcho.class, EntityDataSerializers.INT);

    public BajudjaEcho(EntityType<? extends BajudjaEcho> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(OWNER, -1);
        // Without configure, an echo lasts 40 ticks and its owner id stays -1.
        builder.define(LIFE, 40);
    }

    public int ownerId() {
        return this.entityData.get(OWNER);
    }

    public int life() {
        return this.entityData.get(LIFE);
    }

    /**
     * Call before the first tick, since tick compares the entity's age against the life set here,
     * in ticks.
     */
    public void configure(LivingEntity owner, Vec3 pos, float yaw, float pitch, int life) {
        this.entityData.set(OWNER, owner.getId());
        this.entityData.set(LIFE, life);
        this.moveTo(pos.x, pos.y, pos.z, yaw, pitch);
    }

    @Override
    public void tick() {
        super.tick();
        // With life 40, the echo is removed on the tick where tickCount reaches 40.
        if (this.tickCount >= this.life()) {
            this.discard();
            return;
        }
        // Client-only dust every third tick, jittered up to half a block on each horizontal axis
        // and up to 2 blocks upward, drifting up at 0.03.
        if (this.level().isClientSide() && this.tickCount % 3 == 0) {
            this.level().addParticle(new DustParticleOptions(new Vector3f(1F, 0.2F, 0.7F), 1.15F),
                    this.getX() + (this.random.nextDouble() - 0.5), this.getY() + this.random.nextDouble() * 2D,
                    this.getZ() + (this.random.nextDouble() - 0.5), 0, 0.03, 0);
        }
    }

    /**
     * Nothing is saved or loaded, so owner and life are not kept in save data.
     */
    @Override protected void readAdditionalSaveData(CompoundTag tag) {}
    @Override protected void addAdditionalSaveData(CompoundTag tag) {}
}
