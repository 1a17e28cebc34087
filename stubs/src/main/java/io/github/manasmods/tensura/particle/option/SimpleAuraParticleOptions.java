// Stand-in for Tensura's SimpleAuraParticleOptions: a coloured aura particle with size, gravity and lifetime.
package io.github.manasmods.tensura.particle.option;

import net.minecraft.core.particles.ParticleOptions;

public record SimpleAuraParticleOptions(float red, float green, float blue, float alpha, float size, float gravity, int lifetime)
        implements ParticleOptions {
}
