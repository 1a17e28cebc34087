// Stand-in for ManasCore's EntityEvents: what a projectile hit does.
package io.github.manasmods.manascore.skill.api;

public interface EntityEvents {
    enum ProjectileHitResult {
        /** The projectile hits as usual. */
        DEFAULT,
        /** It hits and stops. */
        HIT,
        /** It hits without dealing damage. */
        HIT_NO_DAMAGE,
        /** It passes through. */
        PASS
    }
}
