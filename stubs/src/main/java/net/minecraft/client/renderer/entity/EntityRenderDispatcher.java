// Stand-in for the game's entity render dispatcher: renderers by entity type, the camera and held items.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.client.Camera;
import net.minecraft.client.gui.Font;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;

public class EntityRenderDispatcher {
    public final Camera camera;
    private final ItemInHandRenderer itemInHandRenderer = new ItemInHandRenderer();
    private final Map<EntityType<?>, EntityRendererProvider<?>> providers;
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
    private final EntityModelSet modelSet;
    private final Font font;

    public EntityRenderDispatcher(Camera camera, Map<EntityType<?>, EntityRendererProvider<?>> providers, EntityModelSet modelSet, Font font) {
        this.camera = camera; this.providers = providers; this.modelSet = modelSet; this.font = font;
    }

    public ItemInHandRenderer getItemInHandRenderer() { return itemInHandRenderer; }

    /** The camera's rotation, so that a pose turned by it faces the viewer. */
    public Quaternionf cameraOrientation() {
        return new Quaternionf().rotationYXZ((float) Math.toRadians(-camera.getYRot() + 180f), (float) Math.toRadians(-camera.getXRot()), 0f);
    }

    public double distanceToSqr(Entity entity) { return distanceToSqr(entity.getX(), entity.getY(), entity.getZ()); }

    public double distanceToSqr(double x, double y, double z) {
        Vec3 c = camera.getPosition();
        double dx = x - c.x, dy = y - c.y, dz = z - c.z;
        return dx * dx + dy * dy + dz * dz;
    }

    /** The renderer made from the provider registered for the entity's type, or null if none was. */
    @SuppressWarnings("unchecked")
    @Nullable
    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
        EntityType<?> type = entity.getType();
        return (EntityRenderer<? super T>) renderers.computeIfAbsent(type, t -> {
            EntityRendererProvider<?> p = providers.get(t);
            return p == null ? null : p.create(new EntityRendererProvider.Context(this, modelSet, font));
        });
    }
}
