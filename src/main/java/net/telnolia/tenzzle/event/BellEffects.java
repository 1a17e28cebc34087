/*
 * Gathers the Bell Caller skill's shared helpers: target filtering, particle and bell-sound
 * visuals, and an area attack. damageArea takes the caster's Bell Caller instance to build a
 * damage source. It gathers living entities near a center, keeps those that pass canHit, the
 * sphere test and, optionally, line of sight. It then damages them, pushes them outward and marks
 * each with a sweep particle.
 */
package net.telnolia.tenzzle.event;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.damage.TensuraDamageTypes;

import java.util.Optional;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.telnolia.tenzzle.ability.skill.unique.BellCaller;
import net.telnolia.tenzzle.registry.skill.TemplateUniqueSkills;

public final class BellEffects {
    private BellEffects() {}

    /**
     * Excludes the caster, dead entities, spectators and creative players. A player caster may hit
     * another player only when canHarmPlayer allows it, while a non-player caster may hit any
     * non-creative player.
     */
    public static boolean canHit(final LivingEntity caster, final LivingEntity target) {
        return target != caster && target.isAlive() && !target.isSpectator()
                && (!(target instanceof final Player player) || !player.isCreative() && (!(caster instanceof final Player attacker) || attacker.canHarmPlayer(player)));
    }

    public static void burst(final ServerLevel level, final Vec3 p, final int count) {
        level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, p.x, p.y + 1, p.z, count, 0.8, 1, 0.8, 0.04);
        // Clouds use half the count by integer division, so 26 flames come with 13 clouds.
        level.sendParticles(ParticleTypes.CLOUD, p.x, p.y + 0.7, p.z, count / 2, 0.7, 0.7, 0.7, 0.03);
    }

    public static void toll(final ServerLevel level, final Vec3 p, final float pitch) {
        level.playSound(null, p.x, p.y, p.z, SoundEvents.BELL_BLOCK, SoundSource.PLAYERS, 2, pitch);
        burst(level, p, 26);
    }

    public static void circle(final ServerLevel level, final Vec3 center, final double radius, final double y) {
        // 32 points spaced π/16 apart close the full circle.
        for (int i = 0; i < 32; i++) {
            final double angle = i * Math.PI / 16;
            level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, center.x + Math.cos(angle) * radius, center.y + y,
                    center.z + Math.sin(angle) * radius, 1, 0.03, 0.04, 0.03, 0);
        }
    }

    public static void slash(final ServerLevel level, final Vec3 from, final Vec3 to) {
        // 13 evenly spaced points, both ends included.
        for (int i = 0; i <= 12; i++) {
            final Vec3 p = from.lerp(to, i / 12.0);
            level.sendParticles(ParticleTypes.END_ROD, p.x, p.y, p.z, 1, 0.01, 0.01, 0.01, 0);
        }
    }

    /**
     * Does nothing if the caster lacks Bell Caller. A mode of 3 selects darkness elemental damage
     * and any other mode magic generic; the mode is also passed to createSource.
     */
    public static void damageArea(final ServerLevel level, final LivingEntity caster, final Vec3 center, final double radius,
                                  final float damage, final double knockback, final int mode, final boolean throughWalls) {
        final BellCaller skill = TemplateUniqueSkills.BELL_CALLER.get();
        final Optional<ManasSkillInstance> instance = SkillAPI.getSkillsFrom(caster).getSkill(skill);
        if (instance.isEmpty()) return;
        final DamageSource source = skill.createSource(instance.get(), caster,
                mode == 3 ? TensuraDamageTypes.DARKNESS_ELEMENTAL : TensuraDamageTypes.MAGIC_GENERIC, mode);
        // The query box is a cube of side 2 × radius; the next check trims it to a sphere measured
        // to each victim's box, so large mobs partly inside still count.
        for (final LivingEntity victim : level.getEntitiesOfClass(LivingEntity.class, new AABB(center, center).inflate(radius),
                candidate -> canHit(caster, candidate))) {
            if (victim.getBoundingBox().distanceToSqr(center) > radius * radius) continue;
            // Unless the attack goes through walls, the victim's eyes must be visible from the center.
            if (!throughWalls && level.clip(new ClipContext(center.add(0, 0.5, 0), victim.getEyePosition(), ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE, caster)).getType() != HitResult.Type.MISS) continue;
            victim.hurt(source, damage);
            if (knockback > 0) {
                // Horizontal direction away from the center. A victim at the center gets a
                // near-zero vector and is pushed along the caster's horizontal look instead,
                // always with a lift of 0.45.
                Vec3 away = victim.position().subtract(center).multiply(1, 0, 1).normalize();
                if (away.lengthSqr() < 0.01) away = caster.getLookAngle().multiply(1, 0, 1).normalize();
                victim.push(away.x * knockback, 0.45, away.z * knockback);
                // Flags the entity so its changed velocity is sent to clients.
                victim.hurtMarked = true;
            }
            level.sendParticles(ParticleTypes.SWEEP_ATTACK, victim.getX(), victim.getY() + 1, victim.getZ(), 1, 0, 0, 0, 0);
        }
    }
}
