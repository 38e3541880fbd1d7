/*
 * Draws players whose client-side role is "fran" with the custom FranModel in place of the vanilla
 * player model. onRenderPlayerPre returns early for any other role; otherwise it cancels the
 * vanilla render, orients and scales the cached model, lowers it while the player is riding, and
 * animates it from the walk state and pitch. Each frame it chooses between the normal and angry
 * textures from RoleplayerClientData, then draws the held items on the model's arms through
 * renderHandItem. All transforms are wrapped in matching pushPose and popPose calls.
 */
package com.evveto.client.render;

import com.evveto.client.RoleplayerClientData;
import com.evveto.client.model.FranModel;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;

/**
 * Renderizado completo de Fran cuando el jugador tiene ese rol. Usa el
 * modelo custom {@link FranModel} con la textura propia de Fran.
 */
public class FranRoleplayRenderer {

    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("extremosinnombre", "textures/entity/fran/fran.png");

    /**
     * Used instead of the normal texture while RoleplayerClientData reports Fran as angry for this
     * player.
     */
    private static final ResourceLocation ANGRY_TEXTURE =
    	    ResourceLocation.fromNamespaceAndPath(
    	            "extremosinnombre",
    	            "textures/entity/fran/franangry.png"
    	    );	

    /** Escala visual extra para que Fran se vea más grande que un jugador normal. */
    private static final float EXTRA_VISUAL_SCALE = 1.4f;

    /**
     * One model instance is baked on first use and shared by all Fran players; setupAnim re-poses
     * it before each draw.
     */
    private static FranModel<AbstractClientPlayer> model;

    private static FranModel<AbstractClientPlayer> getModel() {
        if (model == null) {
            ModelPart root = Minecraft.getInstance()
                    .getEntityModels()
                    .bakeLayer(FranModel.LAYER_LOCATION);
            model = new FranModel<>(root);
        }
        return model;
    }

    public static void onRenderPlayerPre(RenderPlayerEvent.Pre event) {
        AbstractClientPlayer player = (AbstractClientPlayer) event.getEntity();
        // A null or different role leaves the event alone, so vanilla rendering proceeds.
        if (!"fran".equals(RoleplayerClientData.getRole(player.getUUID()))) return;

        // Cancelar el render vanilla del jugador
        event.setCanceled(true);

        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource bufferSource = event.getMultiBufferSource();
        int packedLight = event.getPackedLight();
        float partialTick = event.getPartialTick();

        poseStack.pushPose();

        // Orientar al yaw del jugador; +180 para que el modelo mire hacia donde mira el jugador
        poseStack.mulPose(Axis.YP.rotationDegrees(180f - player.getYRot() + 180f));
        // Example: player scale 1.0 gives a model drawn at 1.4.
        float scale = player.getScale() * EXTRA_VISUAL_SCALE;
        // Negative X and Y scale flips the model into entity model space, where Y points down, and
        // the translate lifts it back to stand on the ground.
        poseStack.scale(-1f * scale, -1f * scale, 1f * scale);
        poseStack.translate(0f, -1.501f, 0f);

        // Si el jugador va montando, sentar a Fran más abajo
        if (player.getVehicle() != null) {
            // Because Y is flipped, a positive translate moves the model down. Example: at scale
            // 1.4 the 0.5 offset lowers it by 0.7 blocks.
            poseStack.translate(0f, 0.5f, 0f);
        }

        // Animación de caminar solo si el jugador está vivo
        float limbSwingAmount = 0f;
        float limbSwing = 0f;
        // Dead players keep zero swing so the legs stop; the swing amount is capped at 1.
        if (player.isAlive()) {
            limbSwingAmount = player.walkAnimation.speed(partialTick);
            limbSwing = player.walkAnimation.position(partialTick);
            if (limbSwingAmount > 1f) limbSwingAmount = 1f;
        }

        // The tick count plus partialTick gives a smooth animation clock between game ticks.
        float ageInTicks = (float) player.tickCount + partialTick;
        float headPitch = player.getXRot();

        FranModel<AbstractClientPlayer> franModel = getModel();
        // Head yaw is 0, so the head follows the body, and the pitch comes from the player's X
        // rotation.
        franModel.setupAnim(player, limbSwing, limbSwingAmount, ageInTicks, 0f, headPitch);

        ResourceLocation texture;

        // Checked every frame, so a change in the angry state shows up on the next rendered frame.
        if (RoleplayerClientData.isAngryFran(player.getUUID())) {
            texture = ANGRY_TEXTURE;
        } else {
            texture = TEXTURE;
        }

        // The cutout type discards transparent pixels and draws both faces; the white colour
        // applies no tint.
        VertexConsumer vertexConsumer = bufferSource.getBuffer(RenderType.entityCutoutNoCull(texture));
        franModel.renderToBuffer(poseStack, vertexConsumer, packedLight, OverlayTexture.NO_OVERLAY, 0xFFFFFFFF);

        // Renderizar items en las manos
        renderHandItem(poseStack, bufferSource, packedLight, player, franModel.getRightArm(),
                player.getItemInHand(InteractionHand.MAIN_HAND),
                ItemDisplayContext.THIRD_PERSON_RIGHT_HAND, false);
        // The main hand always goes on the right arm and the off-hand on the left, whatever
        // handedness the player has set.
        renderHandItem(poseStack, bufferSource, packedLight, player, franModel.getLeftArm(),
                player.getItemInHand(InteractionHand.OFF_HAND),
                ItemDisplayContext.THIRD_PERSON_LEFT_HAND, true);

        // Restores the pose stack for the renderers that run after this one.
        poseStack.popPose();
    }

    /**
     * Renderiza un item en la mano del modelo, posicionado según el brazo.
     */
    private static void renderHandItem(PoseStack poseStack, MultiBufferSource bufferSource, int packedLight,
                                        AbstractClientPlayer player, ModelPart arm, ItemStack stack,
                                        ItemDisplayContext displayContext, boolean leftHand) {
        // Returning before pushPose keeps the stack balanced when a hand is empty.
        if (stack.isEmpty()) return;

        poseStack.pushPose();
        // Moving to the arm's pivot and rotation makes the item follow the arm's swing.
        arm.translateAndRotate(poseStack);
        poseStack.scale(0.6f, 0.6f, 0.6f);
        poseStack.translate(0.0D, 0.8D, 0.0D);
        poseStack.mulPose(Axis.XP.rotationDegrees(-90f));
        poseStack.mulPose(Axis.YP.rotationDegrees(180f));
        // Example: the right hand gives 1/16 - 0.09 = -0.0275 and the left hand 0.0275, mirroring
        // each other.
        double handOffsetX = (leftHand ? -1.0D : 1.0D) / 16.0D - ((leftHand ? -0.09D : 0.09D) * 1.0D);
        // A larger Y offset than the base translate alone, set for Fran's arm proportions.
        double handOffsetY = 0.225D;
        double handOffsetZ = -0.625D;
        poseStack.translate(handOffsetX, handOffsetY, handOffsetZ);

        Minecraft.getInstance().getEntityRenderDispatcher()
                .getItemInHandRenderer()
                .renderItem(player, stack, displayContext, leftHand, poseStack, bufferSource, packedLight);

        poseStack.popPose();
    }
}
