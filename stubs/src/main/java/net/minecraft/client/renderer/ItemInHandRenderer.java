// Stand-in for the game's held-item renderer: counts the items it is asked to draw and keeps the last one's pose.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class ItemInHandRenderer {
    public int itemsRendered;
    /** The pose the last item was drawn with (a copy). */
    public org.joml.Matrix4f lastPose = new org.joml.Matrix4f();

    public void renderItem(LivingEntity entity, ItemStack stack, ItemDisplayContext context, boolean leftHand,
                           PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        if (stack.isEmpty()) return;
        itemsRendered++;
        lastPose = new org.joml.Matrix4f(poseStack.last().pose());
    }
}
