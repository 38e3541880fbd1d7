/*
 * Draws a player as the Pablo model instead of the vanilla player model when the client-side role
 * data for that player's UUID is "pablo" or "pablo_boss", using the boss texture for the latter.
 * The handler cancels the pre-render event and pushes one pose. Inside it, it turns, flips and
 * scales the stack, poses the shared model from the walk animation and head pitch, and draws it.
 * When the main hand is not empty, it also draws the held item in the model's right-arm frame. The
 * model is baked once and cached in a static field, so every player with the role shares one
 * instance, and setupAnim is called on it before each draw.
 */
package com.evveto.client.render;

import com.evveto.client.RoleplayerClientData;
import com.evveto.client.model.PabloModel;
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
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;

/**
 * Renderiza a un jugador como Pablo (o pablo_boss) cuando tiene
 * el rol "pablo" o "pablo_boss" en RoleplayerClientData.
 */
public class PabloRoleplayRenderer {

    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "extremosinnombre", "textures/entity/pablo/pablo.png");

    private static final ResourceLocation BOSS_TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "extremosinnombre", "textures/entity/pablo/pablo_boss.png");

    /**
     * Multiplied by the player's own scale, so a player at scale 1.0 is drawn at 1.4.
     */
    private static final float EXTRA_VISUAL_SCALE = 1.4f;

    /**
     * Null until the first getModel call.
     */
    private static PabloModel<AbstractClientPlayer> model;

    /**
     * Bakes PabloModel's layer from the client entity model set on the first call, then returns
     * the cached instance.
     */
    private static PabloModel<AbstractClientPlayer> getModel() {
        if (model == null) {
            ModelPart root = Minecraft.getInstance().getEntityModels().bakeLayer(PabloModel.LAYER_LOCATION);
            model = new PabloModel<>(root);
        }
        return model;
    }

    public static void onRenderPlayerPre(RenderPlayerEvent.Pre event) {
        AbstractClientPlayer player = (AbstractClientPlayer) event.getEntity();
        // The comparisons put the literal first, so a null role fails both checks.
        String role = RoleplayerClientData.getRole(player.getUUID());
        boolean isBoss = "pablo_boss".equals(role);
        if (!"pablo".equals(role) && !isBoss) return;

        // Cancelling stops the vanilla player model, so only Pablo is drawn.
        event.setCanceled(true);

        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource bufferSource = event.getMultiBufferSource();
        int packedLight = event.getPackedLight();
        float partialTick = event.getPartialTick();

        // Matched by the final popPose, so later renders in the frame see the stack unchanged.
        poseStack.pushPose();

        // For example, a yaw of 90 gives a 90-degree turn about Y.
        poseStack.mulPose(Axis.YP.rotationDegrees(180 - player.getYRot()));

        float scale = player.getScale() * EXTRA_VISUAL_SCALE;
        // Negating X and Y flips model space, where Y points down; with Z kept positive the flip
        // is a 180-degree turn about Z, not a mirror.
        poseStack.scale(-scale, -scale, scale);

        // Puts model y = 24 pixels (1.5 blocks) at about ground level after the flip, whatever the
        // scale.
        poseStack.translate(0, -1.501, 0);

        float limbSwingAmount = 0.0f;
        float limbSwing = 0.0f;

        // A dead player keeps both values at zero, so the limbs stay still.
        if (player.isAlive()) {
            limbSwingAmount = player.walkAnimation.speed(partialTick);
            limbSwing = player.walkAnimation.position(partialTick);
            // Capped at 1 so a fast walk cannot swing the limbs wider than the full amplitude.
            if (limbSwingAmount > 1.0f) {
                limbSwingAmount = 1.0f;
            }
        }

        float ageInTicks = player.tickCount + partialTick;
        float headPitch = player.getXRot();

        PabloModel<AbstractClientPlayer> pabloModel = getModel();
        // Net head yaw is passed as 0, so the head only pitches and otherwise follows the body's
        // rotation.
        pabloModel.setupAnim(player, limbSwing, limbSwingAmount, ageInTicks, 0, headPitch);

        VertexConsumer vertexConsumer = bufferSource.getBuffer(RenderType.entityCutoutNoCull(isBoss ? BOSS_TEXTURE : TEXTURE));
        // 0xFFFFFFFF is opaque white, so texture colours are not tinted.
        pabloModel.renderToBuffer(poseStack, vertexConsumer, packedLight, OverlayTexture.NO_OVERLAY, 0xFFFFFFFF);

        // --- Lógica de renderizado del ítem en la mano derecha de Pablo (como hijo) ---
        ItemStack heldItem = player.getMainHandItem();
        // An empty hand skips the whole item pass.
        if (!heldItem.isEmpty()) {
            poseStack.pushPose();
            // Reads the root and arm poses that setupAnim just set, so it must stay after that call.
            pabloModel.getRoot().translateAndRotate(poseStack);
            pabloModel.getRightArmGroup().translateAndRotate(poseStack);

            // Escala y traslación final para el ítem
            poseStack.scale(0.6f, 0.6f, 0.6f);
            poseStack.translate(0.0, 0.8, 0.0); // Pequeño ajuste para alinear con la mano
            // These turns and the fixed offset line the item up with the end of the arm; the
            // offset comes after the 0.6 scale, so it is shrunk by it.
            poseStack.mulPose(Axis.XP.rotationDegrees(-90f));
            poseStack.mulPose(Axis.YP.rotationDegrees(180f));
            double translateX = -0.027499999999999997;
            double translateY = 0.225;
            double translateZ = -0.625;
            poseStack.translate(translateX, translateY, translateZ);

            // Drawn into the same buffer source and light as the body, in the arm's frame.
            Minecraft.getInstance().getEntityRenderDispatcher().getItemInHandRenderer().renderItem(
                    player,
                    heldItem,
                    ItemDisplayContext.THIRD_PERSON_RIGHT_HAND,
                    false,
                    poseStack,
                    bufferSource,
                    packedLight
            );
            // Returns to the model-level pose so the outer push and pop stay balanced.
            poseStack.popPose();
        }

        poseStack.popPose();
    }
}
