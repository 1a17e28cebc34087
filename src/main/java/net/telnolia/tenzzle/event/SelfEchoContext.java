/*
 * Records, per thread, which entity is the current caster while a context is open. active compares
 * by identity, and close restores the caster of any enclosing context, so contexts can nest.
 */
package net.telnolia.tenzzle.event;

import net.minecraft.world.entity.LivingEntity;

public final class SelfEchoContext implements AutoCloseable {
    private static final ThreadLocal<LivingEntity> CASTER = new ThreadLocal<>();
    private final LivingEntity previous = CASTER.get();

    public SelfEchoContext(LivingEntity caster) {
        CASTER.set(caster);
    }

    public static boolean active(LivingEntity caster) {
        return CASTER.get() == caster;
    }

    @Override
    public void close() {
        if (previous == null) {
            CASTER.remove();
        } else {
            CASTER.set(previous);
        }
    }
}
