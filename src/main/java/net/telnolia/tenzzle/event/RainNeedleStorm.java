/*
 * Runs short area storms for casters of the CATCH_THE_RAINBOW skill, kept per server level and
 * driven by the level's post-tick. start records a storm and fires one pulse at once. Each later
 * tick ages every storm, sprays falling-water particles on even ticks, pulses again every tenth
 * tick, and drops storms whose caster is gone, dead, without the skill or not raining. A pulse
 * puts out fire, bursts water and damages each hittable living entity within 10 blocks that the
 * caster can see.
 */
package net.telnolia.tenzzle.event;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.damage.TensuraDamageTypes;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.telnolia.tenzzle.ability.skill.unique.CatchTheRainbow;
import net.telnolia.tenzzle.registry.skill.TemplateUniqueSkills;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

@EventBusSubscriber(modid = "tenzzle")
public final class RainNeedleStorm {
    /**
     * The owner is stored as a UUID and looked up through the level each tick, so a storm never
     * holds the entity itself; started is the level's game time at creation.
     */
    private record Storm(UUID owner, Vec3 center, long started) {}

    /**
     * Weak keys let an unloaded level's storms be collected, and tick removes a level's entry as
     * soon as its list empties.
     */
    private static final Map<ServerLevel, List<Storm>> STORMS = new WeakHashMap<>();

    public static void start(ServerLevel level, LivingEntity owner, Vec3 center) {
        // The pulse here covers age 0, because tick only pulses when age is above 0.
        STORMS.computeIfAbsent(level, ignored -> new ArrayList<>()).add(new Storm(owner.getUUID(), center, level.getGameTime()));
        pulse(level, owner, center);
    }

    @SubscribeEvent
    public static void tick(LevelTickEvent.Post event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        List<Storm> storms = STORMS.get(level);
        if (storms == null) return;
        // A storm lasts 40 ticks and ends early once its caster is gone or no longer raining.
        storms.removeIf(storm -> {
            long age = level.getGameTime() - storm.started;
            if (age > 40L || !(level.getEntity(storm.owner) instanceof LivingEntity caster) || !caster.isAlive() || !CatchTheRainbow.isRaining(caster)) return true;
            Optional<ManasSkillInstance> instance = SkillAPI.getSkillsFrom(caster).getSkill(TemplateUniqueSkills.CATCH_THE_RAINBOW.get());
            if (instance.isEmpty()) return true;
            if (age % 2L == 0L) {
                level.sendParticles(ParticleTypes.FALLING_WATER, storm.center.x, storm.center.y + 5, storm.center.z, 130, 5.5, 0.8, 5.5, 0);
            }
            // Pulses land at ages 10, 20, 30 and 40; with the one from start, a storm that runs to
            // the end pulses five times.
            if (age > 0L && age % 10L == 0L) pulse(level, caster, storm.center);
            // At age 40 the age > 40 test fails, so the final pulse still fires and the storm is
            // removed right after it.
            return age >= 40L;
        });
        if (storms.isEmpty()) STORMS.remove(level);
    }

    private static void pulse(ServerLevel level, LivingEntity caster, Vec3 center) {
        Optional<ManasSkillInstance> instance = SkillAPI.getSkillsFrom(caster).getSkill(TemplateUniqueSkills.CATCH_THE_RAINBOW.get());
        // This is checked again because start calls pulse without the checks that tick makes.
        if (instance.isEmpty() || !CatchTheRainbow.isRaining(caster)) return;
        RainFireExtinguisher.extinguish(level, center, 12D);
        CatchTheRainbow.waterBurst(level, center, 10D);
        // The inflated box is a cube 10 blocks out on each side; the next line trims it to a
        // sphere of radius 10, since 100 is 10 squared.
        for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class, new AABB(center, center).inflate(10), entity -> CatchTheRainbow.canHit(caster, entity))) {
            if (target.position().distanceToSqr(center) <= 100D && caster.hasLineOfSight(target)) {
                target.hurt(TemplateUniqueSkills.CATCH_THE_RAINBOW.get().createSource(instance.get(), caster, TensuraDamageTypes.WATER_ELEMENTAL, 2), 42F);
                CatchTheRainbow.trail(level, target.position().add(0, 6, 0), target.position());
            }
        }
    }
}
