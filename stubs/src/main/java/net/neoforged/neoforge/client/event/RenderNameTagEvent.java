// Stand-in for the loader's name tag render event.
package net.neoforged.neoforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;
import javax.annotation.Nullable;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.common.util.TriState;

public class RenderNameTagEvent extends Event {
    private final Entity entity;
    private final Component originalContent;
    @Nullable private final EntityRenderer<?> renderer;
    private final PoseStack poseStack;
    private final MultiBufferSource buffer;
    private final int packedLight;
    private final float partialTick;
    /**
     * Content and canRender have no getters here, and content has no setter; the loader's event
     * exposes them so that listeners' choices reach the renderer.
     */
    private Component content;
    private TriState canRender = TriState.DEFAULT;

    public RenderNameTagEvent(Entity entity, Component content, @Nullable EntityRenderer<?> renderer, PoseStack poseStack,
                              MultiBufferSource buffer, int packedLight, float partialTick) {
        this.entity = entity; this.originalContent = this.content = content; this.renderer = renderer;
        this.poseStack = poseStack; this.buffer = buffer; this.packedLight = packedLight; this.partialTick = partialTick;
    }

    public Entity getEntity() { return entity; }
    public PoseStack getPoseStack() { return poseStack; }
    public MultiBufferSource getMultiBufferSource() { return buffer; }
    public int getPackedLight() { return packedLight; }
    public float getPartialTick() { return partialTick; }
    public void setCanRender(TriState canRender) { this.canRender = canRender; }
}
