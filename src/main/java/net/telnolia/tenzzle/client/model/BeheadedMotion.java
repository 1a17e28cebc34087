/*
 * Bends a flame model so it leans away from the player's horizontal movement, keeping separate
 * smoothing state for each player. Position is sampled at most once per game tick to set
 * velocity-based targets. Each frame the current values ease toward those targets. applyBend then
 * pulls the pose the parts already hold back toward rest as motion grows, tilts bone2 and its
 * wisps against the motion relative to the head yaw, and drags and stretches the wisps along a
 * trail. Any animation applied to the parts before this call is what gets damped.
 */
package net.telnolia.tenzzle.client.model;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Bends the flame model in response to the player's horizontal movement. */
final class BeheadedMotion {
    private static final float MAX_BEND = 0.75F;
    private static final float MOVEMENT_STRENGTH = 3.2F;

    /**
     * Weak keys let a player's entry disappear once that player object is no longer referenced
     * elsewhere.
     */
    private final Map<AbstractClientPlayer, Motion> players = new WeakHashMap<>();

    void apply(final ModelPart root, final AbstractClientPlayer player, final float partialTick) {
        final Motion motion = this.players.computeIfAbsent(player, ignored -> new Motion());
        final double currentTime = player.tickCount + (double) partialTick;
        // On the first call motion.time is NaN, so delta is NaN and the smoothing below is
        // skipped.
        final double delta = currentTime - motion.time;
        // Targets are recomputed only when the tick advances, even though this method runs every
        // frame.
        if (motion.tick != player.tickCount) {
            final Vec3 position = player.position();
            // Using a long avoids overflow against the initial Integer.MIN_VALUE tick. That first
            // gap is then far above 5, which forces a reset.
            final long elapsedTicks = (long) player.tickCount - motion.tick;
            // The state resets with no previous sample, when the tick did not advance or went
            // back, or after a gap of more than 5 ticks.
            if (motion.position == null || elapsedTicks <= 0 || elapsedTicks > 5) {
                motion.targetTrailX = 0.0F;
                motion.trailX = 0.0F;
                motion.x = 0.0F;
                motion.targetX = 0.0F;
                motion.trailZ = 0.0F;
                motion.z = 0.0F;
                motion.targetZ = 0.0F;
                motion.targetTrailZ = 0.0F;
            } else {
                // Dividing by the elapsed ticks gives velocity per tick even when frames skipped a
                // tick.
                final double dx = (position.x - motion.position.x) / elapsedTicks;
                final double dz = (position.z - motion.position.z) / elapsedTicks;
                final double speed = Math.hypot(dx, dz);
                // Movement faster than 1.5 blocks per tick is treated like a jump in position, and
                // the bend is zeroed instead of followed.
                if (speed > 1.5) {
                    motion.targetTrailX = 0.0F;
                    motion.trailX = 0.0F;
                    motion.x = 0.0F;
                    motion.targetX = 0.0F;
                    motion.trailZ = 0.0F;
                    motion.z = 0.0F;
                    motion.targetZ = 0.0F;
                    motion.targetTrailZ = 0.0F;
                } else {
                    // The bend magnitude is speed × 3.2, capped at 0.75. At speed 0.2 that gives
                    // 0.64; at 0.3 it caps at 0.75. Near-zero speed maps to 0, which avoids
                    // dividing by almost nothing.
                    final float scale =
                            speed > 0.0001 ? (float) (Math.min(speed * MOVEMENT_STRENGTH, MAX_BEND) / speed) : 0;
                    motion.targetX = (float) dx * scale;
                    motion.targetZ = (float) dz * scale;
                    // The trail magnitude works out to speed × 4 / (speed + 0.35). Speed 0.2 gives
                    // about 1.45, speed 0.5 about 2.35, and the 1.5 limit about 3.24.
                    final float trail = (float) (4 / (speed + 0.35));
                    motion.targetTrailX = (float) dx * trail;
                    motion.targetTrailZ = (float) dz * trail;
                }
            }
            motion.tick = player.tickCount;
            motion.position = position;
        }
        if (Double.isFinite(delta) && delta > 0 && delta <= 5) {
            // Exponential easing with a 3-tick time constant: one tick of delta gives a blend of
            // 0.28. Two half-tick frames compose to the same result, so the easing does not depend
            // on frame rate.
            final float blend = (float) (1 - Math.exp(-delta / 3.0));
            motion.x = Mth.lerp(blend, motion.x, motion.targetX);
            motion.z = Mth.lerp(blend, motion.z, motion.targetZ);
            motion.trailX = Mth.lerp(blend, motion.trailX, motion.targetTrailX);
            motion.trailZ = Mth.lerp(blend, motion.trailZ, motion.targetTrailZ);
        }
        // The time is stored even when delta was rejected, so the next frame measures from here.
        motion.time = currentTime;
        applyBend(root, player, partialTick, motion);
    }

    private static void applyBend(final ModelPart root, final AbstractClientPlayer player, final float partialTick,
            final Motion motion) {
        // The magnitude maps to 0..1 between 0.03 and 0.45. 0.24 gives 0.5, and smoothstep then
        // keeps it at 0.5.
        final float raw = Mth.clamp(
                ((float) Math.hypot(motion.x, motion.z) - 0.03F) / 0.42F, 0, 1);
        final float motionInfluence = raw * raw * (3 - 2 * raw);
        // At full motion, 70% of each part's rotation offset from rest remains, and 80% of its
        // position offset.
        final float rotationBlend = Mth.lerp(motionInfluence, 1, 0.70F);
        final float positionBlend = Mth.lerp(motionInfluence, 1, 0.80F);

        root.getAllParts().forEach(part -> {
            final PartPose rest = part.getInitialPose();
            part.xRot = Mth.lerp(rotationBlend, rest.xRot, part.xRot);
            part.yRot = Mth.lerp(rotationBlend, rest.yRot, part.yRot);
            part.zRot = Mth.lerp(rotationBlend, rest.zRot, part.zRot);
            part.x = Mth.lerp(positionBlend, rest.x, part.x);
            part.y = Mth.lerp(positionBlend, rest.y, part.y);
            part.z = Mth.lerp(positionBlend, rest.z, part.z);
        });

        // Convert velocity into forward/sideways components relative to the head's yaw.
        final float yaw = Mth.rotLerp(partialTick, player.yHeadRotO, player.yHeadRot) * (Mth.PI / 180);
        // Projects world-space velocity onto the head's forward and side axes. Both are negated so
        // the flame tilts opposite to the movement.
        final float velocityForward = -Mth.sin(yaw) * motion.x + Mth.cos(yaw) * motion.z;
        final float velocitySide = Mth.cos(yaw) * motion.x + Mth.sin(yaw) * motion.z;
        final float pitch = -velocityForward;
        final float roll = -velocitySide;
        final ModelPart flame = root.getChild("bone").getChild("bone2");
        bend(flame, pitch, roll, 0.65F);

        final float trailForward = -Mth.sin(yaw) * motion.trailX + Mth.cos(yaw) * motion.trailZ;
        final float trailSide = Mth.cos(yaw) * motion.trailX + Mth.sin(yaw) * motion.trailZ;
        // Dividing by 4 keeps trailStrength below about 0.81 within the speed limit.
        final float trailStrength = (float) Math.hypot(motion.trailX, motion.trailZ) / 4;
        // The conjugate undoes bone2's current rotation, so the wisp offsets, which lie in bone2's
        // space, still point along the head-relative trail.
        final Vector3f trailDirection = new Vector3f(-trailSide, 0, trailForward)
                .rotate(new Quaternionf().rotationZYX(flame.zRot, flame.yRot, flame.xRot).conjugate());

        // Wisps 9 and up bend progressively more than the lower ones.
        for (int index = 3; index <= 12; index++) {
            // The wisp flexibility values are: 0.65 for bone3 through bone8, then 0.75, 0.87, 0.99
            // and 1.11 for bone9 through bone12.
            float flexibility = index < 9 ? 0.65F : 0.75F + (index - 9) * 0.12F;
            final ModelPart wisp = flame.getChild("bone" + index);
            bend(wisp, pitch, roll, flexibility);
            final float height = Mth.clamp(-wisp.getInitialPose().y / 16.0F, 0.0F, 1.0F);
            // The trail weight runs from 0.12 at height 0 to 1.0 at height 1.
            final float trail = 0.12F + 0.88F * height;
            wisp.x += trailDirection.x * trail;
            wisp.y += trailDirection.y * trail;
            wisp.z += trailDirection.z * trail;
            // yScale is assigned rather than added, so it rests at 1 when there is no trail. With
            // strength 0.5 and height 1 it becomes 1.215.
            wisp.yScale = 1.0F + trailStrength * (0.08F + height * 0.35F);
        }
    }

    private static void bend(final ModelPart part, final float pitch, final float roll, final float flexibility) {
        part.xRot += pitch * flexibility;
        part.zRot += roll * flexibility;
    }

    private static final class Motion {
        /**
         * NaN makes the first frame's delta invalid, so smoothing waits for a real previous frame.
         */
        double time = Double.NaN;
        Vec3 position;
        /**
         * This start value cannot match a tick count the player has reached, so the first call
         * always samples.
         */
        int tick = Integer.MIN_VALUE;
        float x;
        float z;
        float targetX;
        float targetZ;
        float trailX;
        float trailZ;
        float targetTrailX;
        float targetTrailZ;
    }
}
