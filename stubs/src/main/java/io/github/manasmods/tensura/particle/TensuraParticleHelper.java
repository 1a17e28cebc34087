// Stand-in for Tensura's TensuraParticleHelper: server-side particle spawning.
package io.github.manasmods.tensura.particle;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public final class TensuraParticleHelper {
    private TensuraParticleHelper() {}

    /** Sends the particles when called on the server; does nothing on a client level. */
    public static void spawnServerParticles(Level level, ParticleOptions particle, double x, double y, double z, int count,
                                            double dx, double dy, double dz, double speed, boolean force) {
        if (level instanceof ServerLevel server) server.sendParticles(particle, x, y, z, count, dx, dy, dz, speed);
    }
}
