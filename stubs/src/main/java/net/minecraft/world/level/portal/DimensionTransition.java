// Stand-in for Minecraft's DimensionTransition: where an entity lands in another level, and what
// happens after.
package net.minecraft.world.level.portal;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public record DimensionTransition(ServerLevel newLevel, Vec3 pos, Vec3 speed, float yRot, float xRot, PostDimensionTransition postDimensionTransition) {
    public static final PostDimensionTransition DO_NOTHING = entity -> {};
    // The stand-in has no sound playback; the landing is counted like other sounds.
    public static final PostDimensionTransition PLAY_PORTAL_SOUND = entity -> { if (entity.level() instanceof ServerLevel level) level.soundCount++; };
    // Keeps the landing chunk loaded, as the portal ticket does.
    public static final PostDimensionTransition PLACE_PORTAL_TICKET = entity -> {
        // The chunk stays forced until something unforces it; Minecraft's portal ticket expires on
        // its own.
        if (entity.level() instanceof ServerLevel level) level.setChunkForced(entity.blockPosition().getX() >> 4, entity.blockPosition().getZ() >> 4, true);
    };

    public interface PostDimensionTransition {
        void onTransition(Entity entity);

        default PostDimensionTransition then(PostDimensionTransition next) {
            return entity -> { onTransition(entity); next.onTransition(entity); };
        }
    }
}
