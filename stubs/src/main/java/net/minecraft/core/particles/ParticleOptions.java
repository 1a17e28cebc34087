// Stand-in for Minecraft's ParticleOptions: what a particle spawn carries.
package net.minecraft.core.particles;

/**
 * No getType() here, unlike Minecraft.
 */
public interface ParticleOptions {}
