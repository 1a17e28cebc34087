/*
 * Draws a short-lived two-layer beam on top of BeamProjectile. The colour and width are set by the
 * caller and synched to clients. tick replaces the parent's tick: the beam is removed at tick 16,
 * and on the client it rebuilds beamColorAndSize each tick as a coloured outer layer plus a thin
 * white core, both fading out together.
 */
package net.telnolia.tenzzle.entity;

import io.github.manasmods.tensura.entity.magic.beam.BeamProjectile;

import java.awt.Color;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public final class RingBeam extends BeamProjectile {
  private static final EntityDataAccessor<Integer> COLOR = SynchedEntityData.defineId(RingBeam.class, EntityDataSerializers.INT);
  private static final EntityDataAccessor<Float> WIDTH = SynchedEntityData.defineId(RingBeam.class, EntityDataSerializers.FLOAT);
  public RingBeam(EntityType<? extends RingBeam> type, Level level) { super(type, level); }
  /**
   * The default is opaque white at width 0.3.
   */
  @Override protected void defineSynchedData(SynchedEntityData.Builder b) { super.defineSynchedData(b); b.define(COLOR, 0xFFFFFFFF); b.define(WIDTH, .3F); }
  public void color(int color) { entityData.set(COLOR, color); }
  /**
   * Widths below 0.05 are clamped up to 0.05.
   */
  public void width(float width) { entityData.set(WIDTH, Math.max(.05F, width)); }
  /**
   * fade is 1 until tick 10 and then shrinks linearly, for example 0.5 at tick 13 and 1/6 at tick
   * 15. Passing true to Color treats the top byte of COLOR as alpha. The white core is 27% of the
   * width.
   */
  @Override public void tick() { prevCollidePosX = getCollideX(); prevCollidePosY = getCollideY(); prevCollidePosZ = getCollideZ(); if (tickCount >= 16) { discard(); return; } if (level().isClientSide()) { beamColorAndSize.clear(); float fade = Math.min(1, (16 - tickCount) / 6.0F); beamColorAndSize.put(new Color(entityData.get(COLOR), true), entityData.get(WIDTH) * fade); beamColorAndSize.put(new Color(255, 255, 255, 220), entityData.get(WIDTH) * .27F * fade); } }
  public ResourceLocation[] getTextureLocation() { return TEXTURES; }
  private static final ResourceLocation[] TEXTURES = { ResourceLocation.fromNamespaceAndPath("tensura", "textures/entity/projectiles/beam/electric_beam.png") };
}
