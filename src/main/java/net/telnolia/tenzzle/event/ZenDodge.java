/*
 * Teleports an entity out of harm's way when Zen blocks damage. recordInput stores the latest
 * movement keys with a timestamp in the entity's persistent data. direction turns that input into
 * a unit dodge direction, or falls back to the look vector when the input is stale or neutral.
 * onBlockedDamage walks up to DISTANCE blocks along that direction for the furthest clear,
 * hazard-free spot, teleports the entity there and draws a particle trail.
 */
package net.telnolia.tenzzle.event;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.telnolia.tenzzle.sound.ModSounds;

import org.joml.Vector3f;

public final class ZenDodge {
    public static final double DISTANCE = 4.0D;

    private static final String INPUT = "ZenDodgeInput";
    private static final DustParticleOptions TELEPORT_TRAIL =
            new DustParticleOptions(new Vector3f(1.0F, 0.82F, 0.25F), 0.55F);

    /**
     * Inputs are clamped to -1, 0 or 1, so any positive forward value counts as a single step
     * forward.
     */
    public static void recordInput(LivingEntity entity, int forward, int left) {
        CompoundTag input = new CompoundTag();
        input.putInt("Forward", Mth.clamp(forward, -1, 1));
        input.putInt("Left", Mth.clamp(left, -1, 1));
        input.putLong("Time", entity.level().getGameTime());
        entity.getPersistentData().put(INPUT, input);
    }

    public static Vec3 direction(LivingEntity entity) {
        CompoundTag input = entity.getPersistentData().getCompound(INPUT);
        long age = entity.level().getGameTime() - input.getLong("Time");
        // Input only counts from 0 to 30 ticks after it was recorded; a missing tag reads as
        // empty, which gives zero inputs and the plain look vector.
        int forward = age >= 0 && age <= 30 ? input.getInt("Forward") : 0;
        int left = age >= 0 && age <= 30 ? input.getInt("Left") : 0;
        Vec3 look = entity.getLookAngle();
        if (forward == 0 && left == 0) {
            return look;
        }
        // Horizontal left vector for the current yaw; forward uses the full look
        // vector, so camera pitch tilts the dodge.
        double yaw = Math.toRadians(entity.getYRot());
        // Yaw 0 gives (1, 0, 0). With a level look of (0, 0, 1), forward 1 and left 1 give (1, 0,
        // 1), normalized to about (0.71, 0, 0.71).
        Vec3 cameraLeft = new Vec3(Math.cos(yaw), 0.0D, Math.sin(yaw));
        return look.scale(forward).add(cameraLeft.scale(left)).normalize();
    }

    public static void onBlockedDamage(LivingEntity entity, float amount) {
        // Zero damage, the client side and a dead entity never dodge.
        if (amount <= 0.0F || !(entity.level() instanceof ServerLevel level) || !entity.isAlive()) {
            return;
        }
        Vec3 start = entity.position();
        Vec3 direction = direction(entity);
        Vec3 destination = null;

        // Samples 16 points spaced 0.25 blocks apart. Leaving the build height or world border, an
        // unloaded chunk or a collision ends the walk, while fluid, fire, cactus, berry bushes and
        // powder snow only disqualify that point, so the dodge can hop over them: with water at
        // 2.0, safe ground at 2.25 and a wall at 2.5, the entity lands at 2.25.
        for (double distance = 0.25; distance <= DISTANCE; distance += 0.25) {
            Vec3 candidate = start.add(direction.scale(distance));
            AABB box = entity.getBoundingBox().move(candidate.subtract(start));
            if (box.minY < level.getMinBuildHeight() || box.maxY >= level.getMaxBuildHeight()
                    || !level.getWorldBorder().isWithinBounds(box)) {
                break;
            }
            boolean safe = true;
            boolean loaded = true;
            for (BlockPos pos : BlockPos.betweenClosed(
                    BlockPos.containing(box.minX, box.minY, box.minZ),
                    BlockPos.containing(box.maxX, box.maxY, box.maxZ))) {
                if (!level.hasChunkAt(pos)) {
                    loaded = false;
                    break;
                }
                BlockState state = level.getBlockState(pos);
                if (!state.getFluidState().isEmpty() || state.is(BlockTags.FIRE)
                        || state.is(Blocks.CACTUS) || state.is(Blocks.SWEET_BERRY_BUSH)
                        || state.is(Blocks.POWDER_SNOW)) {
                    safe = false;
                }
            }
            if (!loaded || !level.noCollision(entity, box)) {
                break;
            }
            if (safe) {
                destination = candidate;
            }
        }
        // No usable point, which includes the case where the very first sample is blocked, means
        // no teleport.
        if (destination == null) {
            return;
        }

        // Riding ends before the move. Afterwards, velocity and fall distance are cleared so the
        // dodge drops momentum and pending fall damage, and hurtMarked has the server resend
        // motion to the client.
        entity.stopRiding();
        if (entity instanceof ServerPlayer player) {
            // Teleport through the connection so the client position follows.
            player.connection.teleport(destination.x, destination.y, destination.z,
                    player.getYRot(), player.getXRot());
        } else {
            entity.teleportTo(destination.x, destination.y, destination.z);
        }
        entity.setDeltaMovement(Vec3.ZERO);
        entity.fallDistance = 0.0F;
        entity.hurtMarked = true;
        showTeleportEffect(level, start, destination, entity.getBbHeight() * 0.5D);
    }

    private static void showTeleportEffect(ServerLevel level, Vec3 start, Vec3 destination, double height) {
        // Particles are spaced about 0.16 blocks apart at half body height: a 2-block dodge gives
        // ceil(12.5) = 13 steps and 14 particles.
        int steps = Math.max(1, (int) Math.ceil(start.distanceTo(destination) / 0.16D));
        for (int step = 0; step <= steps; step++) {
            Vec3 point = start.lerp(destination, step / (double) steps).add(0.0D, height, 0.0D);
            level.sendParticles(TELEPORT_TRAIL, point.x, point.y, point.z,
                    1, 0.0D, 0.0D, 0.0D, 0.0D);
        }
        level.playSound(null, destination.x, destination.y, destination.z,
                ModSounds.SPAWNARROW.get(), SoundSource.PLAYERS, 0.65F, 1.0F);
    }
}
