/*
 * Describes a single-box model with no animation, usable with any VendingMachineEntity subtype.
 * createBodyLayer adds one part named "cabinet", the constructor looks it up by that name, and
 * renderToBuffer draws only that part.
 */
package com.evveto.client.model;

import com.evveto.entity.VendingMachineEntity;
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
 * Static vending machine: one cabinet box the size of the entity (16 x 25.6 px); nothing is
 * animated.
 */
public class VendingMachineModel<T extends VendingMachineEntity> extends EntityModel<T> {
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("extremosinnombre", "vending_machine"), "main");

    /**
     * The only part of the model; the root holds nothing else.
     */
    private final ModelPart cabinet;

    public VendingMachineModel(ModelPart root) {
        // Must match the name given in createBodyLayer, or getChild throws.
        this.cabinet = root.getChild("cabinet");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        // An offset of 24 puts the model origin at ground level.
        mesh.getRoot().addOrReplaceChild("cabinet", CubeListBuilder.create().texOffs(0, 0).addBox(-8.0F, -25.6F, -8.0F, 16.0F, 25.6F, 16.0F), PartPose.offset(0.0F, 24.0F, 0.0F));
        // The box spans y -25.6 to 0 from a pivot at 24, so it rests on the ground and stands 1.6
        // blocks tall. It spans 16 px on x and z, one block wide.
        return LayerDefinition.create(mesh, 64, 64);
    }

    /**
     * Nothing moves, so there are no angles to set for any frame.
     */
    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
    }

    @Override
    public void renderToBuffer(PoseStack poseStack, VertexConsumer vertexConsumer, int packedLight, int packedOverlay, int color) {
        // Only the cabinet is drawn, with the given light, overlay and tint.
        cabinet.render(poseStack, vertexConsumer, packedLight, packedOverlay, color);
    }
}
