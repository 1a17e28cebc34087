/*
 * Implements a three-mode water skill that only works in rain. Mode 0 teleports the user up to 80
 * blocks along the look direction. Mode 1 fires a ring of needle trails that damages entities
 * along a 48-block ray. Mode 2 starts a RainNeedleStorm at the point looked at within 40 blocks.
 * Each mode requires isRaining, checks energy through EnergyHelper and puts out fire around the
 * user with RainFireExtinguisher; on success it sets the mode's cooldown (2, 4 or 8), adds mastery
 * and marks the instance dirty. The public static helpers hold the rain test, the landing search,
 * the target filter and the particle effects, and can be used outside this class.
 */
package net.telnolia.tenzzle.ability.skill.unique;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.damage.TensuraDamageTypes;
import io.github.manasmods.tensura.util.EnergyHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.telnolia.tenzzle.event.CatchTheRainbowPassives;
import net.telnolia.tenzzle.event.RainFireExtinguisher;
import net.telnolia.tenzzle.event.RainNeedleStorm;

public final class CatchTheRainbow extends Skill {
    public CatchTheRainbow() {
        super(SkillType.UNIQUE);
    }

    @Override
    public ResourceLocation getSkillIcon() {
        // The icon path is in the tensura namespace, not tenzzle.
        return ResourceLocation.fromNamespaceAndPath("tensura", "textures/skill/extra/water_manipulation.png");
    }

    @Override
    public int getMaxMastery() {
        return 200;
    }

    @Override
    public double getDefaultAcquiringMagiculeCost() {
        return 25_000.0;
    }

    @Override
    public int getModes(ManasSkillInstance instance) {
        return 3;
    }

    @Override
    public int nextMode(LivingEntity entity, ManasSkillInstance instance, int mode, boolean reverse) {
        return Math.floorMod(mode + (reverse ? -1 : 1), 3);
    }

    @Override
    public String getModeId(ManasSkillInstance instance, int mode) {
        return switch (mode) {
            case 0 -> "catch_the_rainbow.rain_step";
            case 1 -> "catch_the_rainbow.rain_needles";
            case 2 -> "catch_the_rainbow.still_rain";
            // Modes outside 0..2 fall back to the inherited mode id.
            default -> super.getModeId(instance, mode);
        };
    }

    @Override
    public double getMagiculeCost(LivingEntity entity, ManasSkillInstance instance, int mode) {
        return switch (mode) {
            case 0 -> 100.0;
            case 1 -> 250.0;
            case 2 -> 500.0;
            default -> 0.0;
        };
    }

    @Override
    public void onPressed(ManasSkillInstance instance, LivingEntity user, int key, int mode) {
        // Only server presses with mode 0..2 and that mode off cooldown continue.
        if (!(user.level() instanceof ServerLevel level) || mode < 0 || mode > 2 || instance.onCoolDown(mode)) {
            return;
        }
        // The rain check comes before the energy check, so pressing in dry weather returns early
        // and only players get a message.
        if (!isRaining(user)) {
            if (user instanceof Player player) {
                player.displayClientMessage(Component.translatable("message.tenzzle.rain_required"), true);
            }
            return;
        }
        Vec3 origin = user.position();
        if (mode == 0) {
            // The landing spot is searched before energy is checked, so a blocked teleport returns
            // with only a message, without calling EnergyHelper.
            Vec3 destination = teleportTarget(user, 80.0);
            if (destination == null) {
                if (user instanceof Player player) {
                    player.displayClientMessage(Component.translatable("message.tenzzle.rain_step_blocked"), true);
                }
                return;
            }
            if (EnergyHelper.isOutOfEnergy(user, instance, mode)) {
                return;
            }
            // Dismounting before teleportTo, then zeroing velocity and fall distance, keeps the
            // user from arriving with earlier momentum or fall distance already built up.
            user.stopRiding();
            user.teleportTo(destination.x, destination.y, destination.z);
            user.setDeltaMovement(Vec3.ZERO);
            user.fallDistance = 0.0F;
            CatchTheRainbowPassives.supportTeleport(user);
            RainFireExtinguisher.extinguish(level, origin, 12.0);
            // Fire is put out in a 12-block radius at both ends of the jump, with a splash trail
            // one block above the path between them.
            RainFireExtinguisher.extinguish(level, destination, 12.0);
            trail(level, origin.add(0.0, 1.0, 0.0), destination.add(0.0, 1.0, 0.0));
            waterBurst(level, origin.add(0.0, 0.5, 0.0), 2.5);
            waterBurst(level, destination.add(0.0, 0.5, 0.0), 3.5);
            level.playSound(null, user.blockPosition(), SoundEvents.PLAYER_SPLASH_HIGH_SPEED,
                    SoundSource.PLAYERS, 1.0F, 1.4F);
        } else {
            if (EnergyHelper.isOutOfEnergy(user, instance, mode)) {
                return;
            }
            RainFireExtinguisher.extinguish(level, origin, 12.0);
            if (mode == 1) {
                rainNeedles(level, user, instance);
            } else {
                // pick ignores fluids; on a miss the center is the point 40 blocks along the look
                // ray.
                Vec3 center = user.pick(40.0, 1.0f, false).getLocation();
                RainFireExtinguisher.extinguish(level, center, 12.0);
                RainNeedleStorm.start(level, user, center);
            }
        }
        // Modes reaching this switch are 0..2, so default is mode 2 (still_rain).
        int cooldown = switch (mode) {
            case 0 -> 2;
            case 1 -> 4;
            default -> 8;
        };
        instance.setCoolDown(cooldown, mode);
        instance.addMasteryPoint(user);
        instance.markDirty();
    }

    /**
     * True only in a dimension with skylight, while the level is raining, and where the biome at
     * the user's block reports RAIN precipitation. Spots where the biome reports snow or no
     * precipitation fail even during a storm.
     */
    public static boolean isRaining(LivingEntity user) {
        return user.level().dimensionType().hasSkyLight()
                && user.level().isRaining()
                && Biome.Precipitation.RAIN == user.level().getBiome(user.blockPosition()).value()
                        .getPrecipitationAt(user.blockPosition());
    }

    /**
     * Picks along the look ray up to maxRange, ignoring fluids. On a block hit, the point is
     * pushed out of the hit face by half the user's width plus 0.15, so a width of 0.6 moves it
     * 0.45. It then steps back toward the user by 0.5 blocks at a time, nine candidates from 0 to
     * 4 blocks back, and returns the first feet position where the user's box fits. If all nine
     * fail it returns null.
     */
    public static Vec3 teleportTarget(LivingEntity user, double maxRange) {
        HitResult hit = user.pick(maxRange, 1.0f, false);
        Vec3 targetCenter = hit.getLocation();
        if (hit instanceof BlockHitResult blockHit && hit.getType() != HitResult.Type.MISS) {
            targetCenter = targetCenter.add(Vec3.atLowerCornerOf(blockHit.getDirection().getNormal())
                    .scale(user.getBbWidth() / 2.0F + 0.15));
        }
        for (int i = 0; i <= 8; i++) {
            Vec3 feet = targetCenter.subtract(user.getLookAngle().scale(i * 0.5));
            AABB box = user.getBoundingBox().move(feet.subtract(user.position()));
            // A candidate is skipped if it is within 1 block of the user, if the moved box leaves
            // the build height, if its chunk is not loaded, if it crosses the world border or if
            // noCollision reports a collision.
            if (feet.distanceToSqr(user.position()) < 1.0
                    || box.minY < user.level().getMinBuildHeight()
                    || box.maxY >= user.level().getMaxBuildHeight()
                    || !user.level().hasChunkAt(BlockPos.containing(feet))
                    || !user.level().getWorldBorder().isWithinBounds(box)
                    || !user.level().noCollision(user, box)) {
                continue;
            }
            return feet;
        }
        return null;
    }

    private void rainNeedles(ServerLevel level, LivingEntity user, ManasSkillInstance instance) {
        Vec3 start = user.getEyePosition();
        Vec3 end = user.pick(48.0, 1.0f, false).getLocation();
        Vec3 direction = end.subtract(start).normalize();
        // side is horizontal and perpendicular to the aim. Aiming almost straight up or down makes
        // the cross product nearly vanish (squared length below 0.01), so the x axis is used
        // instead.
        Vec3 side = direction.cross(new Vec3(0.0, 1.0, 0.0));
        if (side.lengthSqr() < 0.01) {
            side = new Vec3(1.0, 0.0, 0.0);
        }
        side = side.normalize();
        // up completes a frame around the aim line, so the 11 trails sit on a circle of radius 1.7
        // around it, spaced 2π/11 apart.
        Vec3 up = side.cross(direction).normalize();
        for (int i = 0; i < 11; i++) {
            double angle = Math.PI * 2.0 * i / 11.0;
            Vec3 offset = side.scale(Math.cos(angle) * 1.7).add(up.scale(Math.sin(angle) * 1.7));
            trail(level, start.add(offset), end.add(offset));
        }
        // Candidates come from the ray's box grown by 2.5. Each must also have its box, grown by
        // 2.0, cross the center ray and be in the user's line of sight. Each target that passes
        // takes 80 water elemental damage once, however many trails pass near it.
        for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class,
                new AABB(start, end).inflate(2.5), candidate -> canHit(user, candidate))) {
            if (target.getBoundingBox().inflate(2.0).clip(start, end).isEmpty() || !user.hasLineOfSight(target)) {
                continue;
            }
            target.hurt(createSource(instance, user, TensuraDamageTypes.WATER_ELEMENTAL, 1), 80.0F);
            level.sendParticles(ParticleTypes.SPLASH, target.getX(), target.getY() + 1.0, target.getZ(),
                    35, 0.5, 0.8, 0.5, 0.15);
        }
        // Fire is put out about every 6 blocks along the ray, each time in a 6-block radius. For
        // example, a 20-block ray gives ceil(20/6) = 4 points, at 5, 10, 15 and 20 blocks; a
        // zero-length ray still gets one.
        int steps = Math.max(1, (int) Math.ceil(start.distanceTo(end) / 6.0));
        for (int i = 1; i <= steps; i++) {
            RainFireExtinguisher.extinguish(level, start.lerp(end, i / (double) steps), 6.0);
        }
        level.playSound(null, user.blockPosition(), SoundEvents.PLAYER_SPLASH_HIGH_SPEED,
                SoundSource.PLAYERS, 1.0F, 0.8F);
        waterBurst(level, end, 3.0);
    }

    /**
     * Excludes the user, dead or spectating entities and allies. When both sides are players it
     * also requires owner.canHarmPlayer(target), so the player-vs-player rules apply; other pairs
     * skip that check.
     */
    public static boolean canHit(LivingEntity user, LivingEntity candidate) {
        return candidate != user && candidate.isAlive() && !candidate.isSpectator()
                && !user.isAlliedTo(candidate)
                && (!(user instanceof Player owner) || !(candidate instanceof Player target)
                        || owner.canHarmPlayer(target));
    }

    public static void trail(ServerLevel level, Vec3 start, Vec3 end) {
        // Uses two intervals per block of length, clamped to 2..80, and emits points + 1
        // particles. A 10-block line gives 21 particles; a 60-block line is capped at 81.
        int points = Math.min(80, Math.max(2, (int) (start.distanceTo(end) * 2.0)));
        for (int i = 0; i <= points; i++) {
            Vec3 point = start.lerp(end, i / (double) points);
            level.sendParticles(ParticleTypes.SPLASH, point.x, point.y, point.z,
                    1, 0.015, 0.015, 0.015, 0.0);
        }
    }

    /**
     * Draws three rings of 24 splash points at radius/3, 2/3 and full radius. Each ring is rotated
     * another 0.15 radians and set lower: ring 1 at +0.5, ring 2 at +0.25 and ring 3 at the center
     * height. A cloud puff and a splash sound follow.
     */
    public static void waterBurst(ServerLevel level, Vec3 center, double radius) {
        for (int ring = 1; ring <= 3; ring++) {
            for (int i = 0; i < 24; i++) {
                double angle = Math.PI * 2.0 * i / 24.0 + ring * 0.15;
                double distance = radius * ring / 3.0;
                level.sendParticles(ParticleTypes.SPLASH, center.x + Math.cos(angle) * distance,
                        center.y + (3 - ring) * 0.25, center.z + Math.sin(angle) * distance,
                        2, 0.04, 0.12, 0.04, 0.06);
            }
        }
        level.sendParticles(ParticleTypes.CLOUD, center.x, center.y, center.z,
                18, radius * 0.3, 0.4, radius * 0.3, 0.025);
        level.playSound(null, center.x, center.y, center.z, SoundEvents.PLAYER_SPLASH_HIGH_SPEED,
                SoundSource.PLAYERS, 1.5F, 0.65F);
    }
}
