/*
 * Spawns the server-side visuals for ring spells. cubes adds a ring-cube entity set up with the
 * caster and aspect, then three layers of particles themed by aspect. beam spawns a colored beam
 * entity from a start point to an end point and returns it to the caller.
 */
package net.telnolia.tenzzle.event;

import io.github.manasmods.tensura.registry.particle.TensuraParticleTypes;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.telnolia.tenzzle.entity.RingBeam;
import net.telnolia.tenzzle.entity.RingCubeVisual;
import net.telnolia.tenzzle.item.RingAspect;
import net.telnolia.tenzzle.registry.ModEntities;

public final class RingSpellVisuals {
    private RingSpellVisuals() {}

    public static void cubes(ServerLevel level, LivingEntity caster, RingAspect aspect) {
        RingCubeVisual visual = new RingCubeVisual(ModEntities.RING_CUBES.get(), level);
        visual.configure(caster, aspect);
        level.addFreshEntity(visual);
        // LIFE, DEATH and ELEMENTAL each have their own particle, and every other aspect falls
        // back to the solar flash.
        var particle = switch (aspect) {
            case LIFE -> TensuraParticleTypes.FALLING_HEAL_DROP.get();
            case DEATH -> TensuraParticleTypes.SOUL.get();
            case ELEMENTAL -> TensuraParticleTypes.LIGHTNING_SPARK.get();
            default -> TensuraParticleTypes.SOLAR_FLASH.get();
        };
        for (int i = 0; i < 3; i++) {
            // Bursts sit at 0, 1 and 2 blocks above the caster's feet, with 14 particles each
            // spread 0.8 sideways and 0.25 vertically.
            level.sendParticles(particle, caster.getX(), caster.getY() + i, caster.getZ(), 14, .8, .25, .8, .06);
        }
    }

    public static RingBeam beam(ServerLevel level, LivingEntity caster, Vec3 start, Vec3 end, int color) {
        RingBeam beam = new RingBeam(ModEntities.RING_BEAM.get(), level);
        beam.setOwner(caster);
        beam.setPos(start);
        beam.setCollidePos((float) end.x, (float) end.y, (float) end.z);
        // Previous and current collide positions both start at end, so the beam starts out with no
        // change between them.
        beam.prevCollidePosX = end.x;
        beam.prevCollidePosY = end.y;
        beam.prevCollidePosZ = end.z;
        beam.color(color);
        level.addFreshEntity(beam);
        return beam;
    }
}
