// Stand-in for the loader's first-person hand render event (cancel = no hand drawn).
package net.neoforged.neoforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/**
 * There are no getters here, unlike the loader's event, which exposes the hand, stack and render
 * state.
 */
public class RenderHandEvent extends Event implements ICancellableEvent {
    private final InteractionHand hand;
    private final PoseStack poseStack;
    private final MultiBufferSource buffer;
    private final int packedLight;
    private final float partialTick;
    private final ItemStack stack;

    public RenderHandEvent(InteractionHand hand, PoseStack poseStack, MultiBufferSource buffer, int packedLight, float partialTick, ItemStack stack) {
        this.hand = hand; this.poseStack = poseStack; this.buffer = buffer; this.packedLight = packedLight;
        this.partialTick = partialTick; this.stack = stack;
    }

}
