// Stand-in for the game's block entity renderer factory and its context.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.gui.Font;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.world.level.block.entity.BlockEntity;

@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity> {
    BlockEntityRenderer<T> create(Context context);

    /**
     * Has no bakeLayer or getters, unlike the game's context.
     */
    class Context {
        private final EntityModelSet modelSet;
        private final Font font;

        public Context(EntityModelSet modelSet, Font font) { this.modelSet = modelSet; this.font = font; }

    }
}
