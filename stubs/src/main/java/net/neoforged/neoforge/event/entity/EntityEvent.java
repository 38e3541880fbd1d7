// Stand-in for the loader's base entity event (and its size event).
package net.neoforged.neoforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.neoforged.bus.api.Event;

public abstract class EntityEvent extends Event {
    private final Entity entity;

    protected EntityEvent(Entity entity) { this.entity = entity; }

    public Entity getEntity() { return entity; }

    /** Fired when an entity's size is worked out; the new size may be replaced. */
    public static class Size extends EntityEvent {
        private final EntityDimensions oldSize;
        private EntityDimensions newSize;

        public Size(Entity entity, EntityDimensions oldSize, EntityDimensions newSize) {
            super(entity);
            this.oldSize = oldSize;
            this.newSize = newSize;
        }

        public EntityDimensions getNewSize() { return newSize; }

        public void setNewSize(EntityDimensions size) { this.newSize = size; }
    }
}
