// Stand-in for Tensura's ShockWaveParticleOptions: a coloured expanding ring particle.
package io.github.manasmods.tensura.particle.option;

import net.minecraft.core.particles.ParticleOptions;

public record ShockWaveParticleOptions(float red, float green, float blue, float alpha, float size, float rotation, boolean vertical)
        implements ParticleOptions {
}
