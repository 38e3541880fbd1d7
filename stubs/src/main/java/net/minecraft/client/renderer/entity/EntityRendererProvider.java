// Stand-in for the game's entity renderer factory and its context.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.gui.Font;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> create(Context context);

    /**
     * Only bakeLayer and the dispatcher are exposed; the game's context also gives the font and
     * more.
     */
    class Context {
        private final EntityRenderDispatcher dispatcher;
        private final EntityModelSet modelSet;
        private final Font font;

        public Context(EntityRenderDispatcher dispatcher, EntityModelSet modelSet, Font font) {
            this.dispatcher = dispatcher; this.modelSet = modelSet; this.font = font;
        }

        public ModelPart bakeLayer(ModelLayerLocation layer) { return modelSet.bakeLayer(layer); }
        public EntityRenderDispatcher getEntityRenderDispatcher() { return dispatcher; }
    }
}
