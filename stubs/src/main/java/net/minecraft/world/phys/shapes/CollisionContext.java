// Stand-in for the game's collision context (who is asking for a shape).
package net.minecraft.world.phys.shapes;

import javax.annotation.Nullable;
import net.minecraft.world.entity.Entity;

public interface CollisionContext {
    @Nullable
    default Entity getEntity() { return null; }

    static CollisionContext empty() { return new CollisionContext() { }; }

    static CollisionContext of(Entity entity) {
        return new CollisionContext() {
            @Override
            public Entity getEntity() { return entity; }
        };
    }
}
