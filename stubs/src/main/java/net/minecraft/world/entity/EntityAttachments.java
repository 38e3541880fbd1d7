// Stand-in for the game's attachment points of an entity, worked out from its size.
package net.minecraft.world.entity;

import javax.annotation.Nullable;
import net.minecraft.world.phys.Vec3;

public class EntityAttachments {
    private final float width;
    private final float height;

    public EntityAttachments(float width, float height) {
        this.width = width;
        this.height = height;
    }

    @Nullable
    public Vec3 getNullable(EntityAttachment attachment, int index, float yRot) {
        if (index != 0) return null;
        return get(attachment, index, yRot);
    }

    /**
     * Index and yRot are ignored here, whereas the game turns the point by yRot.
     */
    public Vec3 get(EntityAttachment attachment, int index, float yRot) {
        return switch (attachment) {
            case NAME_TAG -> new Vec3(0.0, height + 0.5, 0.0);
            case PASSENGER -> new Vec3(0.0, height, 0.0);
            case WARDEN_CHEST -> new Vec3(0.0, height / 2.0, 0.0);
            case VEHICLE -> Vec3.ZERO;
        };
    }
}
