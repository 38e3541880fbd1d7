/*
 * Draws ProteccionEntity with its baked model and a fixed texture, adding a gentle vertical bob.
 * The overridden render shifts the pose stack by a sine of the entity's age, hands off to the
 * standard mob rendering, then restores the stack.
 */
package com.evveto.client.render;

import com.evveto.entity.ProteccionEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

public class ProteccionRenderer extends MobRenderer<ProteccionEntity, ProteccionModel> {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("extremosinnombre", "textures/entity/proteccion/texture.png");

    // Configuración para la animación de "flotar"
    private static final float BOB_HEIGHT = 0.08f; // Altura del movimiento vertical
    private static final float BOB_SPEED = 0.05f; // Velocidad de la animación

    public ProteccionRenderer(EntityRendererProvider.Context context) {
        super(context, new ProteccionModel(context.bakeLayer(ProteccionModel.LAYER_LOCATION)), 0.5f);
    }

    @Override
    public void render(ProteccionEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        poseStack.pushPose();

        // Añade una pequeña animación de flotar
        float bob = Mth.sin((entity.tickCount + partialTicks) * BOB_SPEED) * BOB_HEIGHT;
        poseStack.translate(0.0, bob, 0.0);

        super.render(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);

        // Popping here keeps the bob offset out of later renders.
        poseStack.popPose();
    }

    @Override
    public ResourceLocation getTextureLocation(ProteccionEntity entity) {
        return TEXTURE;
    }
}
