// Stand-in for Minecraft's Bootstrap: class-initialises the vanilla content holders so they register.
package standin;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

public final class Bootstrap {
    private static boolean done;

    private Bootstrap() {}

    /**
     * Only class initialisation runs here; Minecraft's Bootstrap.bootStrap also freezes and
     * validates the built-in registries.
     */
    public static synchronized void init() {
        if (done) return;
        done = true;
        // Blocks first: items may refer to blocks.
        for (Class<?> c : new Class<?>[] {Blocks.class, Items.class, EntityType.class, MobEffects.class, Attributes.class, DamageTypes.class, SoundEvents.class, ParticleTypes.class}) {
            try {
                Class.forName(c.getName(), true, c.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
