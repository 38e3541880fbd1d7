// Stand-in for the game's entity renderer base: fires the name-tag event, draws nothing.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.client.event.RenderNameTagEvent;
import net.neoforged.neoforge.common.NeoForge;

public abstract class EntityRenderer<T extends Entity> {
    protected final EntityRenderDispatcher entityRenderDispatcher;
    protected float shadowRadius;
    /** How many times this renderer drew an entity. */
    public int renders;

    protected EntityRenderer(EntityRendererProvider.Context context) {
        this.entityRenderDispatcher = context.getEntityRenderDispatcher();
    }

    public abstract ResourceLocation getTextureLocation(T entity);

    public void render(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        renders++;
        // The event's result is ignored; the game checks it and shouldShowName before drawing the
        // tag.
        RenderNameTagEvent event = new RenderNameTagEvent(entity, entity.getDisplayName(), this, poseStack, buffer, packedLight, partialTick);
        NeoForge.EVENT_BUS.post(event);
    }

    public EntityRenderDispatcher getDispatcher() { return entityRenderDispatcher; }
}
