/*
 * Runs a timed, server-driven bell attack whose script is picked by a mode number. configure must
 * be called on the server before the entity is spawned: it records the caster's id, the mode, the
 * target point and an origin point two blocks ahead of the caster, all in synched data. Each
 * server tick re-checks the caster, advances AGE, fires the effects that belong to that age
 * through BellEffects and BellArrow, and removes the entity once its lifetime runs out. On the
 * client the entity only smooths toward positions received through lerpTo and emits flame
 * particles. Nothing is written to the save file.
 */
package net.telnolia.tenzzle.entity;

import io.github.manasmods.manascore.skill.api.SkillAPI;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.telnolia.tenzzle.event.BellEffects;
import net.telnolia.tenzzle.registry.ModEntities;
import net.telnolia.tenzzle.registry.skill.TemplateUniqueSkills;

public final class BellSpirit extends Entity {
  /**
   * OWNER starts at -1, meaning no caster, and AGE counts server ticks; all three values are
   * synched so the client can read them.
   */
  private static final EntityDataAccessor<Integer> OWNER = SynchedEntityData.defineId(BellSpirit.class, EntityDataSerializers.INT), MODE = SynchedEntityData.defineId(BellSpirit.class, EntityDataSerializers.INT), AGE = SynchedEntityData.defineId(BellSpirit.class, EntityDataSerializers.INT);
  /**
   * One compound tag carries both points, the target under x/y/z and the origin under ox/oy/oz, so
   * target() and origin() read from the same synched value.
   */
  private static final EntityDataAccessor<CompoundTag> POINTS = SynchedEntityData.defineId(BellSpirit.class, EntityDataSerializers.COMPOUND_TAG);
  /**
   * Filled by lerpTo and used up only in the client branch of tick.
   */
  private int lerpSteps; private double lerpX, lerpY, lerpZ; private float lerpYaw, lerpPitch;

  public BellSpirit(EntityType<? extends BellSpirit> type, Level level) { super(type, level); noPhysics = true; noCulling = true; setNoGravity(true); }
  @Override protected void defineSynchedData(SynchedEntityData.Builder b) { b.define(OWNER, -1); b.define(MODE, 0); b.define(AGE, 0); b.define(POINTS, new CompoundTag()); }
  public int ownerId() { return entityData.get(OWNER); }
  public int mode() { return entityData.get(MODE); }
  public int age() { return entityData.get(AGE); }
  /**
   * Lifetimes are in ticks: mode 0 lasts 28, mode 1 lasts 78, mode 2 lasts 180, and mode 3 or any
   * unknown mode lasts 85, which leaves time after mode 3's impact at age 70.
   */
  public int lifetime() { return switch (mode()) { case 0 -> 28; case 1 -> 78; case 2 -> 180; default -> 85; }; }
  public Vec3 target() { CompoundTag p = entityData.get(POINTS); return new Vec3(p.getDouble("x"), p.getDouble("y"), p.getDouble("z")); }
  public Vec3 origin() { CompoundTag p = entityData.get(POINTS); return new Vec3(p.getDouble("ox"), p.getDouble("oy"), p.getDouble("oz")); }
  /**
   * steps is raised to at least 1 so that every server update schedules at least one client
   * interpolation step.
   */
  @Override public void lerpTo(double x, double y, double z, float yaw, float pitch, int steps) { lerpX = x; lerpY = y; lerpZ = z; lerpYaw = yaw; lerpPitch = pitch; lerpSteps = Math.max(1, steps); }
  /**
   * The look vector is flattened onto the horizontal plane; when the caster looks straight up or
   * down it has nearly zero length, so +Z is used instead. Mode 3 starts at target + (12, 22, 0),
   * which is exactly its orbit position at angle 0.
   */
  public void configure(LivingEntity caster, int mode, Vec3 target) { entityData.set(OWNER, caster.getId()); entityData.set(MODE, mode); Vec3 forward = caster.getLookAngle().multiply(1, 0, 1).normalize(); if (forward.lengthSqr() < .01) forward = new Vec3(0, 0, 1); Vec3 origin = caster.position().add(forward.scale(2)); CompoundTag points = new CompoundTag(); points.putDouble("x", target.x); points.putDouble("y", target.y); points.putDouble("z", target.z); points.putDouble("ox", origin.x); points.putDouble("oy", origin.y); points.putDouble("oz", origin.z); entityData.set(POINTS, points); setYRot(caster.getYRot()); setPos(mode == 3 ? target.add(12, 22, 0) : origin); }

  @Override public void tick() {
    super.tick();
    if (level() instanceof ServerLevel level) {
      // The spirit bursts and is removed as soon as the caster cannot be found, is dead, is a
      // spectator, or no longer has BELL_CALLER; this check runs before AGE advances.
      if (!(level.getEntity(ownerId()) instanceof LivingEntity caster) || !caster.isAlive() || caster.isSpectator() || SkillAPI.getSkillsFrom(caster).getSkill(TemplateUniqueSkills.BELL_CALLER.get()).isEmpty()) { BellEffects.burst(level, position(), 16); discard(); return; }
      // AGE is incremented before the mode scripts run, so the first scripted tick sees age 1.
      int age = age() + 1; entityData.set(AGE, age);
      // The toll pitch falls with the mode: 1.2 for mode 0, 1.05 for mode 1 and 0.9 for mode 2;
      // mode 3 uses a fixed 0.5.
      if (age == 1) BellEffects.toll(level, origin(), mode() == 3 ? .5F : 1.2F - mode() * .15F);
      switch (mode()) {
        // Mode 0 is a single strike at age 8, centred one block above the spirit, with four slash
        // lines stacked 0.4 apart that each span 12 blocks along X.
        case 0 -> { if (age == 8) { BellEffects.damageArea(level, caster, position().add(0, 1, 0), 7, 48, 1.8, 0, false); BellEffects.circle(level, position(), 7, 1); level.playSound(null, blockPosition(), SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.PLAYERS, 2, .6F); for (int i = 0; i < 4; i++) BellEffects.slash(level, position().add(-6, .5 + i * .4, -2), position().add(6, 1.5 + i * .4, 2)); } }
        // arrows rain down on a golden-angle spiral around the target
        case 1 -> { if (age == 12) { arrow(level, caster, position().add(0, 1.8, 0), new Vec3(0, 1.9, 0), false); level.playSound(null, blockPosition(), SoundEvents.SKELETON_SHOOT, SoundSource.PLAYERS, 2, .8F); } if (age >= 24 && age < 64) { int i = age - 24; double angle = i * 2.399963229728653, radius = i == 0 ? 0 : 8 * Math.sqrt(i / 39.0); Vec3 p = target().add(Math.cos(angle) * radius, 20, Math.sin(angle) * radius); arrow(level, caster, p, new Vec3(0, -2.2, 0), true); } if (age == 20) BellEffects.circle(level, target(), 8, .15); }
        // Mode 2 pulses every 10 ticks from age 20 through 160, which gives 15 pulses centred on
        // the origin rather than on the spirit. Each pulse draws five slashes from a random point
        // on an 11-block ring, 1 to 5 blocks up, across to the opposite point.
        case 2 -> { if (age == 15) level.playSound(null, blockPosition(), SoundEvents.EVOKER_PREPARE_ATTACK, SoundSource.PLAYERS, 2, .6F); if (age >= 20 && age <= 160 && age % 10 == 0) { BellEffects.damageArea(level, caster, origin().add(0, 1, 0), 12, 20, 0, 2, true); BellEffects.circle(level, origin(), 12, .15); for (int i = 0; i < 5; i++) { double a = random.nextDouble() * Math.PI * 2; Vec3 edge = new Vec3(Math.cos(a) * 11, 0, Math.sin(a) * 11); BellEffects.slash(level, origin().add(edge).add(0, 1 + random.nextDouble() * 4, 0), origin().subtract(edge).add(0, 1, 0)); } } }
        // For ages below 50 the spirit orbits the target at radius 12, bobbing between heights 19
        // and 25. The angle is age·π/35, so one full turn would take 70 ticks. For ages 50 through
        // 70 it dives from its age-49 orbit point to the target, easing in with exponent 1.5; at
        // age 70 the fraction (70−49)/21 is 1, so it sits on the target when the impact fires.
        case 3 -> { if (age < 50) { double angle = age * Math.PI / 35.0; setPos(target().add(Math.cos(angle) * 12, 22 + Math.sin(angle * 2) * 3, Math.sin(angle) * 12)); setYRot((float) -Math.toDegrees(angle)); if (age % 10 == 0) BellEffects.circle(level, target(), 14, .2); } else if (age <= 70) { double a = 49 * Math.PI / 35.0; Vec3 start = target().add(Math.cos(a) * 12, 22 + Math.sin(a * 2) * 3, Math.sin(a) * 12); setPos(start.lerp(target(), Math.pow((age - 49) / 21.0, 1.5))); Vec3 direction = target().subtract(start); setYRot((float) Math.toDegrees(Math.atan2(-direction.x, direction.z))); setXRot(55); } if (age == 70) { BellEffects.damageArea(level, caster, target().add(0, 1, 0), 14, 140, 2.5, 3, false); level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, getX(), getY(), getZ(), 1, 0, 0, 0, 0); level.sendParticles(ParticleTypes.DRAGON_BREATH, getX(), getY() + 1, getZ(), 180, 6, 3, 6, .2); BellEffects.burst(level, target(), 120); for (int r = 4; r <= 16; r += 4) BellEffects.circle(level, target(), r, .4); level.playSound(null, blockPosition(), SoundEvents.GENERIC_EXPLODE.value(), SoundSource.PLAYERS, 4, .55F); } if (age == 5) level.playSound(null, blockPosition(), SoundEvents.ENDER_DRAGON_GROWL, SoundSource.PLAYERS, 3, .7F); }
        default -> {}
      }
      // The lifetime check runs after the script, so effects scheduled for the last age still
      // fire.
      if (age >= lifetime()) { BellEffects.burst(level, position(), 45); discard(); }
      // Returning here keeps the server out of the client-only interpolation below.
      return;
    }
    // fraction is taken before lerpSteps is decremented. With 3 steps the fractions are 1/3, 1/2
    // and then 1, so the third tick lands exactly on the target. wrapDegrees turns the yaw the
    // short way around.
    if (lerpSteps > 0) { double fraction = 1.0 / lerpSteps--; setPos(position().lerp(new Vec3(lerpX, lerpY, lerpZ), fraction)); setYRot(getYRot() + Mth.wrapDegrees(lerpYaw - getYRot()) * (float) fraction); setXRot(Mth.lerp((float) fraction, getXRot(), lerpPitch)); }
    // Particles are spawned on about half of the client ticks.
    if (random.nextBoolean()) level().addParticle(ParticleTypes.SOUL_FIRE_FLAME, getX() + (random.nextDouble() - .5), getY() + random.nextDouble() * 2, getZ() + (random.nextDouble() - .5), 0, .015, 0);
  }

  /**
   * Only ever called from the server branch of tick.
   */
  private static void arrow(ServerLevel level, LivingEntity caster, Vec3 position, Vec3 velocity, boolean damaging) { BellArrow arrow = new BellArrow(ModEntities.BELL_ARROW.get(), level); arrow.configure(caster, position, velocity, damaging); level.addFreshEntity(arrow); }
  /**
   * Nothing is persisted, so after a reload the synched values fall back to the defaults set in
   * defineSynchedData.
   */
  @Override protected void readAdditionalSaveData(CompoundTag tag) {}
  @Override protected void addAdditionalSaveData(CompoundTag tag) {}
}
