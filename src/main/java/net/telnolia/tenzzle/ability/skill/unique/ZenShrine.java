/*
 * Runs Zen's mode 4, a timed zone that keeps raining arrows around the point where it was started.
 * start stores the end tick, dimension and centre under STATE in the skill instance's tag.
 * isActive compares that with the caster's current game time and dimension. tick clears the state
 * once expired. Every 5 game ticks it otherwise spawns up to 16 ZenProjectiles, keeping this
 * caster's live shrine arrows in range at no more than 400. Arrows mostly hit living targets
 * inside the zone, and the rest scatter through it.
 */
package net.telnolia.tenzzle.ability.skill.unique;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.telnolia.tenzzle.entity.ZenProjectile;

public final class ZenShrine {
    public static final int MODE = 4;
    /**
     * In game ticks, 30 seconds at 20 ticks per second.
     */
    public static final int DURATION = 600;
    public static final double RADIUS = 64.0D;
    public static final int MAX_ARROWS = 400;
    public static final String STATE = "ZenShrine";

    /**
     * With no stored state, End reads as 0, which is never greater than the game time, so this
     * returns false.
     */
    public static boolean isActive(ManasSkillInstance instance, LivingEntity caster) {
        CompoundTag state = instance.getOrCreateTag().getCompound(STATE);
        return state.getLong("End") > caster.level().getGameTime()
                && state.getString("Dimension").equals(caster.level().dimension().location().toString());
    }

    /**
     * Refuses on the client, for a dead caster, or while a shrine is active, so extra presses
     * cannot extend the timer.
     */
    public static boolean start(ManasSkillInstance instance, LivingEntity caster) {
        if (!(caster.level() instanceof ServerLevel) || !caster.isAlive() || isActive(instance, caster))
            return false;
        CompoundTag state = new CompoundTag();
        state.putLong("End", caster.level().getGameTime() + DURATION);
        state.putString("Dimension", caster.level().dimension().location().toString());
        state.putDouble("X", caster.getX());
        state.putDouble("Y", caster.getY());
        state.putDouble("Z", caster.getZ());
        instance.getOrCreateTag().put(STATE, state);
        if (instance.hasOwningStorage()) instance.getOwningStorage().markActiveTick();
        instance.markDirty();
        return true;
    }

    public static void tick(ManasSkillInstance instance, LivingEntity caster) {
        if (!(caster.level() instanceof ServerLevel level) || !instance.getOrCreateTag().contains(STATE)) return;
        // Expiry, death or a dimension change (isActive also checks dimension) all drop the state,
        // ending the shrine.
        if (!caster.isAlive() || !isActive(instance, caster)) {
            instance.getOrCreateTag().remove(STATE);
            instance.markDirty();
            return;
        }
        // Spawning happens only on game ticks divisible by 5.
        if (level.getGameTime() % 5L != 0L) return;

        CompoundTag state = instance.getOrCreateTag().getCompound(STATE);
        Vec3 center = new Vec3(state.getDouble("X"), state.getDouble("Y"), state.getDouble("Z"));
        // The box is 128 blocks on each side; targets are then narrowed to the 64-block sphere.
        AABB bounds = new AABB(center, center).inflate(RADIUS);
        int count = level.getEntitiesOfClass(ZenProjectile.class, bounds,
                arrow -> arrow.isShrineArrow() && arrow.getOwner() == caster).size();
        List<LivingEntity> targets = level.getEntitiesOfClass(LivingEntity.class, bounds,
                target -> target != caster && target.isAlive() && !target.isSpectator()
                        && target.position().distanceToSqr(center) <= RADIUS * RADIUS
                        && !(target instanceof Player player && player.isCreative()));
        RandomSource random = caster.getRandom();
        // The batch is min(16, 400 - count): with 390 arrows alive, 10 spawn. At 400 or more, none
        // spawn.
        for (int i = 0; i < Math.min(16, MAX_ARROWS - count); i++) {
            Vec3 aim;
            Vec3 spawn;
            // When targets exist, indices 1-3, 5-7 and so on aim at a random target's mid-height.
            // They start 5 to 12 blocks out and 2 to 7 above. Indices 0, 4, 8 and 12 stay ambient.
            if (!targets.isEmpty() && i % 4 != 0) {
                LivingEntity target = targets.get(random.nextInt(targets.size()));
                aim = target.position().add(0, target.getBbHeight() * 0.5D, 0);
                double angle = random.nextDouble() * Math.PI * 2.0D;
                double distance = 5.0D + random.nextDouble() * 7.0D;
                spawn = aim.add(Math.cos(angle) * distance, 2.0D + random.nextDouble() * 5.0D,
                        Math.sin(angle) * distance);
            } else {
                double angle = random.nextDouble() * Math.PI * 2.0D;
                // The square root spreads spawn points evenly over the disc's area, out to 62
                // blocks. The ambient aim falls anywhere within ±40 blocks horizontally and 0 to
                // 10 up.
                double distance = Math.sqrt(random.nextDouble()) * (RADIUS - 2.0D);
                spawn = center.add(Math.cos(angle) * distance, 2.0D + random.nextDouble() * 12.0D,
                        Math.sin(angle) * distance);
                aim = center.add((random.nextDouble() - 0.5D) * RADIUS * 1.25D,
                        random.nextDouble() * 10.0D,
                        (random.nextDouble() - 0.5D) * RADIUS * 1.25D);
            }
            // Spawns outside the sphere, in unloaded chunks, outside build height or past the
            // world border are skipped, not retried, so a batch can come up short.
            if (spawn.distanceToSqr(center) > RADIUS * RADIUS
                    || !level.hasChunkAt(BlockPos.containing(spawn))
                    || spawn.y < level.getMinBuildHeight()
                    || spawn.y >= level.getMaxBuildHeight()
                    || !level.getWorldBorder().isWithinBounds(BlockPos.containing(spawn))) continue;

            ZenProjectile arrow = new ZenProjectile(level, caster);
            arrow.setSkill(caster, instance, (Zen) instance.getSkill(), MODE);
            arrow.setTrajectory(ZenProjectile.TrajectoryType.STRAIGHT);
            arrow.setSize(1.0f);
            arrow.setDamage(0.0f);
            arrow.setSecondaryDamage(100.0f);
            arrow.setIgnoreInvulnerabilityOnHit(true);
            arrow.setHitRadius(1.5f);
            arrow.setDelayTick(0);
            arrow.setNoGravity(true);
            arrow.setSpeed(2.5f);
            arrow.setLookDistance(0.0f);
            arrow.setPos(spawn);
            arrow.setCustomLaunchVector(aim.subtract(spawn));
            // Initial motion points along the launch vector at the same 2.5 speed, so the arrow
            // moves from its first tick.
            arrow.setDeltaMovement(aim.subtract(spawn).normalize().scale(2.5D));
            arrow.configureShrine(center, state.getLong("End"));
            // An arrow whose box would overlap a collision is discarded.
            if (level.noCollision(arrow, arrow.getBoundingBox())) level.addFreshEntity(arrow);
        }
    }
}
