/*
 * Hovers one block above an owner entity as a visual tied to a RingAspect, then removes itself
 * after 30 ticks. configure records the owner id and the aspect ordinal in synched data. Each tick
 * follows the owner while it is alive, except for the DEATH aspect, which stays where it was
 * placed.
 */
package net.telnolia.tenzzle.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.telnolia.tenzzle.item.RingAspect;

public final class RingCubeVisual extends Entity {
  private static final EntityDataAccessor<Integer> OWNER = SynchedEntityData.defineId(RingCubeVisual.class, EntityDataSerializers.INT), ASPECT = SynchedEntityData.defineId(RingCubeVisual.class, EntityDataSerializers.INT);
  public RingCubeVisual(EntityType<? extends RingCubeVisual> type, Level level) { super(type, level); noPhysics = true; noCulling = true; }
  @Override protected void defineSynchedData(SynchedEntityData.Builder b) { b.define(OWNER, -1); b.define(ASPECT, 0); }
  public void configure(Entity owner, RingAspect aspect) { entityData.set(OWNER, owner.getId()); entityData.set(ASPECT, aspect.ordinal()); setPos(owner.position().add(0, 1, 0)); }
  /**
   * floorMod maps any stored integer onto a valid ordinal, so even a negative or out-of-range
   * value selects an existing aspect instead of throwing.
   */
  public RingAspect aspect() { return RingAspect.values()[Math.floorMod(entityData.get(ASPECT), RingAspect.values().length)]; }
  public int ownerId() { return entityData.get(OWNER); }

  @Override public void tick() {
    super.tick();
    if (tickCount >= 30) { discard(); return; }
    Entity owner = level().getEntity(entityData.get(OWNER));
    // The early return skips the removal below while the owner is alive.
    if (owner != null && owner.isAlive()) { if (aspect() != RingAspect.DEATH) setPos(owner.position().add(0, 1, 0)); return; }
    // Only the server removes the entity when the owner is gone; the client keeps its copy until
    // the server's removal reaches it.
    if (!level().isClientSide()) discard();
  }
  @Override protected void readAdditionalSaveData(CompoundTag tag) {} @Override protected void addAdditionalSaveData(CompoundTag tag) {}
}
