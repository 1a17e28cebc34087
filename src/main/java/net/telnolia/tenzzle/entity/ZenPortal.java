/*
 * Teleports players who step into a stationary, invulnerable portal to the trial_of_midas
 * dimension. Each server tick it removes itself if it stands in that dimension, plays activation
 * particles if they were started, and checks every player in its bounding box against the portal's
 * local plane and a per-player cooldown. transfer loads the target dimension, sets the cooldown
 * first, then moves the player to a safe spot near the world origin found by safeArrival. Neither
 * the cooldown state of the portal nor activationTicks is saved.
 */
package net.telnolia.tenzzle.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.Vec3;

public class ZenPortal extends Entity {
  public static final ResourceKey<Level> TRIAL = ResourceKey.create(Registries.DIMENSION, ResourceLocation.fromNamespaceAndPath("tenzzle", "trial_of_midas"));
  /**
   * Persistent-data key holding the game time until which a player cannot use a portal.
   */
  private static final String COOLDOWN = "tenzzlePortalCooldown";
  private int activationTicks;

  /**
   * With 40 ticks the post-decrement test passes at 40, 36 and so on down to 4, giving 10 particle
   * bursts.
   */
  public void startActivationEffect() { activationTicks = 40; }

  public ZenPortal(EntityType<? extends ZenPortal> type, Level level) { super(type, level); setNoGravity(true); setInvulnerable(true); }
  @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}
  @Override protected void readAdditionalSaveData(CompoundTag tag) {}
  @Override protected void addAdditionalSaveData(CompoundTag tag) {}

  @Override
  public void tick() {
    super.tick();
    if (!(level() instanceof ServerLevel source)) return;
    // A portal may not exist inside the trial dimension itself.
    if (source.dimension().equals(TRIAL)) { discard(); return; }
    // A portal turned to yaw 90 gets SOUTH-facing particles; every other yaw gets EAST.
    if (activationTicks > 0 && activationTicks-- % 4 == 0) ZenPortalRitual.particles(source, blockPosition(), getYRot() == 90 ? Direction.SOUTH : Direction.EAST);
    for (ServerPlayer player : source.getEntitiesOfClass(ServerPlayer.class, getBoundingBox())) {
      // only players standing inside the portal plane, in portal-local coordinates
      Vec3 delta = player.position().subtract(position()).yRot((float) Math.toRadians(getYRot()));
      if (Math.abs(delta.x) > 1.25 || Math.abs(delta.z) > 0.65 || player.isSpectator() || player.isPassenger() || player.isVehicle()) continue;
      // Reading overworld time gives the stored cooldown a single clock, whichever dimension the
      // portal is in.
      long now = source.getServer().overworld().getGameTime();
      if (player.getPersistentData().getLong(COOLDOWN) > now) continue;
      transfer(player, source, now);
    }
  }

  private void transfer(ServerPlayer player, ServerLevel source, long now) {
    ServerLevel target = source.getServer().getLevel(TRIAL);
    // When the dimension is missing, the player gets a 100-tick cooldown so the message is not
    // resent on every tick.
    if (target == null) { player.displayClientMessage(Component.translatable("message.tenzzle.trial_unavailable"), true); player.getPersistentData().putLong(COOLDOWN, now + 100L); return; }
    // Loading chunk 0,0 first makes the heightmap lookup at the origin read a loaded chunk.
    target.getChunk(0, 0);
    BlockPos surface = target.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, BlockPos.ZERO);
    BlockPos destination = safeArrival(target, surface);
    // The cooldown is written before changeDimension.
    player.getPersistentData().putLong(COOLDOWN, now + 80L);
    player.changeDimension(new DimensionTransition(target, Vec3.atBottomCenterOf(destination), Vec3.ZERO, player.getYRot(), player.getXRot(), DimensionTransition.PLAY_PORTAL_SOUND.then(DimensionTransition.PLACE_PORTAL_TICKET)));
    // Resetting fall distance prevents fall damage carried over from the source dimension on
    // arrival.
    player.fallDistance = 0;
    player.displayClientMessage(Component.literal("Trial of Midas"), false);
  }

  private static BlockPos safeArrival(ServerLevel level, BlockPos preferred) {
    // The search widens from radius 0 to 8 and returns the first match, ordered by x, then z, then
    // height from 2 below to 4 above. A match must lie inside the world border, have a sturdy top
    // face below it and have two air blocks for the player.
    for (int radius = 0; radius <= 8; radius++) {
      for (int x = -radius; x <= radius; x++) for (int z = -radius; z <= radius; z++) for (int dy = -2; dy <= 4; dy++) {
        BlockPos p = preferred.offset(x, dy, z);
        if (level.getWorldBorder().isWithinBounds(p) && level.getBlockState(p.below()).isFaceSturdy(level, p.below(), Direction.UP) && level.getBlockState(p).isAir() && level.getBlockState(p.above()).isAir()) return p;
      }
    }
    // no safe spot found: build a quartz floor with two air blocks above it
    BlockPos top = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, preferred);
    // Whatever sits at these three positions is overwritten, which guarantees a standing block
    // under two blocks of air at the surface.
    level.setBlockAndUpdate(top.below(), Blocks.QUARTZ_BLOCK.defaultBlockState()); level.setBlockAndUpdate(top, Blocks.AIR.defaultBlockState()); level.setBlockAndUpdate(top.above(), Blocks.AIR.defaultBlockState());
    return top;
  }
}
