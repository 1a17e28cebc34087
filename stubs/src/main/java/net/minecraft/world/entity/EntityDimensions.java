// Stand-in for Minecraft's EntityDimensions: width, height and eye height of an entity.
package net.minecraft.world.entity;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public record EntityDimensions(float width, float height, float eyeHeight, EntityAttachments attachments, boolean fixed) {
    public static EntityDimensions scalable(float width, float height) {
        return new EntityDimensions(width, height, height * 0.85F, EntityAttachments.createDefault(width, height), false);
    }
    public EntityDimensions withEyeHeight(float eye) { return new EntityDimensions(width, height, eye, attachments, fixed); }
    public EntityDimensions scale(float factor) {
        // Vanilla also scales the attachments, but this stub passes them through unchanged.
        return fixed || factor == 1F ? this : new EntityDimensions(width * factor, height * factor, eyeHeight * factor, attachments, false);
    }
    public AABB makeBoundingBox(Vec3 pos) { return makeBoundingBox(pos.x, pos.y, pos.z); }
    public AABB makeBoundingBox(double x, double y, double z) {
        double half = width / 2.0;
        return new AABB(x - half, y, z - half, x + half, y + height, z + half);
    }
}
