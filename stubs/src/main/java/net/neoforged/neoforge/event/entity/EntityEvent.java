// Stand-in for NeoForge's EntityEvent: base of entity events, and Size posted by refreshDimensions.
package net.neoforged.neoforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.Pose;
import net.neoforged.bus.api.Event;

public abstract class EntityEvent extends Event {
    private final Entity entity;

    protected EntityEvent(Entity entity) { this.entity = entity; }

    public Entity getEntity() { return entity; }

    public static class Size extends EntityEvent {
        private EntityDimensions newSize;

        /**
         * Ignores the pose and keeps no old size, while NeoForge's Size returns both.
         */
        public Size(Entity entity, Pose pose, EntityDimensions size) {
            super(entity);
            this.newSize = size;
        }

        public EntityDimensions getNewSize() { return newSize; }

        public void setNewSize(EntityDimensions size) { newSize = size; }
    }
}
