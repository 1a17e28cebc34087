/*
 * Shows a reflection that stays beside a living owner for a set number of ticks. configure stores
 * the owner id and the lifetime and places the entity right away. Each tick repositions it through
 * follow. The server removes it once the owner is missing or SelfEchoes.hasSelf reports false, and
 * the client adds reverse-portal particles every other tick.
 */
package net.telnolia.tenzzle.entity;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.telnolia.tenzzle.event.SelfEchoes;

public final class SelfReflection extends Entity {
  private static final EntityDataAccessor<Integer> OWNER = SynchedEntityData.defineId(SelfReflection.class, EntityDataSerializers.INT);
  private static final EntityDataAccessor<Integer> LIFE = SynchedEntityData.defineId(SelfReflection.class, EntityDataSerializers.INT);

  public SelfReflection(EntityType<? extends SelfReflection> type, Level level) { super(type, level); noPhysics = true; noCulling = true; setNoGravity(true); }
  /**
   * The lifetime defaults to 24 ticks when configure is not called.
   */
  @Override protected void defineSynchedData(SynchedEntityData.Builder b) { b.define(OWNER, -1); b.define(LIFE, 24); }
  public int ownerId() { return entityData.get(OWNER); }
  public int life() { return entityData.get(LIFE); }
  /**
   * Calling follow here puts the entity beside the owner before its first tick.
   */
  public void configure(LivingEntity player, int lifetime) { entityData.set(OWNER, player.getId()); entityData.set(LIFE, lifetime); follow(player); }
  /**
   * The offset points along (cos yaw, sin yaw). At yaw 0 that is +X, which lies to the owner's
   * side since yaw 0 faces +Z. The distance sways between 0.63 and 0.87 at 0.08 radians per tick,
   * roughly a 78-tick cycle.
   */
  private void follow(LivingEntity owner) { double yaw = Math.toRadians(owner.getYRot()); double side = .75 + Math.sin((owner.tickCount + tickCount) * .08) * .12; setPos(owner.position().add(new Vec3(Math.cos(yaw) * side, .04, Math.sin(yaw) * side))); }
  @Override public void tick() {
    super.tick();
    // The lifetime check runs on both sides before anything else.
    if (tickCount >= life()) { discard(); return; }
    if (level().getEntity(ownerId()) instanceof LivingEntity player) {
      // hasSelf is checked only on the server; the client relies on the server's removal.
      if (!level().isClientSide() && !SelfEchoes.hasSelf(player)) { discard(); return; }
      follow(player);
      if (level().isClientSide() && tickCount % 2 == 0) level().addParticle(ParticleTypes.REVERSE_PORTAL, getX() + (random.nextDouble() - .5) * .8, getY() + random.nextDouble() * 1.8, getZ() + (random.nextDouble() - .5) * .8, 0, .03, 0);
    } else if (!level().isClientSide()) discard();
  }
  @Override protected void readAdditionalSaveData(CompoundTag tag) {}
  @Override protected void addAdditionalSaveData(CompoundTag tag) {}
}
