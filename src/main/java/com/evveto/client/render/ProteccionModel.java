/*
 * Describes a one-box model with no animation, tied to ProteccionEntity. createBodyLayer adds one
 * part named "body", the constructor looks it up by that name, and renderToBuffer draws it with
 * the given light, overlay and tint. Any movement has to come from the pose stack the caller
 * passes in.
 */
package com.evveto.client.render;

import com.evveto.entity.ProteccionEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.resources.ResourceLocation;

/**
 * The protection marker: one block-sized box; nothing is animated. The bobbing is done by the
 * renderer.
 */
public class ProteccionModel extends EntityModel<ProteccionEntity> {
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("extremosinnombre", "proteccion"), "main");

    private final ModelPart body;

    public ProteccionModel(ModelPart root) {
        // Must match the name given in createBodyLayer, or getChild throws.
        this.body = root.getChild("body");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        // An offset of 24 puts the model origin at ground level.
        mesh.getRoot().addOrReplaceChild("body", CubeListBuilder.create().texOffs(0, 0).addBox(-7.5F, -15.0F, -7.5F, 15.0F, 15.0F, 15.0F), PartPose.offset(0.0F, 24.0F, 0.0F));
        // The box covers x and z from -7.5 to 7.5, which is 15 px, half a pixel inside a block on
        // each side. It covers y -15 to 0 from a pivot at 24, so it rests on the ground.
        return LayerDefinition.create(mesh, 64, 64);
    }

    /**
     * Nothing moves, so there are no angles to set.
     */
    @Override
    public void setupAnim(ProteccionEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
    }

    @Override
    public void renderToBuffer(PoseStack poseStack, VertexConsumer vertexConsumer, int packedLight, int packedOverlay, int color) {
        // The single box is drawn as it stands; any bobbing must already be in the pose stack.
        body.render(poseStack, vertexConsumer, packedLight, packedOverlay, color);
    }
}
