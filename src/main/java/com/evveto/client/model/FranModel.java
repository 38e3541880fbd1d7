/*
 * Defines and animates a six-box humanoid on a 64 x 64 texture. createBodyLayer builds the parts
 * under fixed names, the constructor looks up the moving ones by those names, setupAnim sets their
 * rotations for each frame, and renderToBuffer draws the whole tree from the root. The arm getters
 * return the live parts, so a caller reading them after setupAnim sees that frame's rotations.
 * AndreaModel reuses all of this under its own layer.
 */
package com.evveto.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

/**
 * Fran's body: a small humanoid of plain boxes. The arms are exposed so the held items can follow them; setupAnim only walks the limbs
 * and turns the head.
 */
public class FranModel<T extends LivingEntity> extends EntityModel<T> {
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("extremosinnombre", "fran"), "main");

    /**
     * The root is kept so one render call draws every child, including the body, which never moves
     * and has no field of its own.
     */
    private final ModelPart root;
    private final ModelPart head;
    private final ModelPart rightArm;
    private final ModelPart leftArm;
    private final ModelPart rightLeg;
    private final ModelPart leftLeg;

    public FranModel(ModelPart root) {
        this.root = root;
        // Each name must match a part added in createBodyLayer; getChild throws if a name is
        // missing.
        this.head = root.getChild("head");
        this.rightArm = root.getChild("right_arm");
        this.leftArm = root.getChild("left_arm");
        this.rightLeg = root.getChild("right_leg");
        this.leftLeg = root.getChild("left_leg");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // Units are pixels, with y growing downward: the head spans y -8 to 0 above the neck
        // pivot, and the body spans y 0 to 12 below it.
        root.addOrReplaceChild("head", CubeListBuilder.create().texOffs(0, 0).addBox(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F), PartPose.offset(0.0F, 0.0F, 0.0F));
        root.addOrReplaceChild("body", CubeListBuilder.create().texOffs(16, 16).addBox(-4.0F, 0.0F, -2.0F, 8.0F, 12.0F, 4.0F), PartPose.offset(0.0F, 0.0F, 0.0F));
        // Arm pivots sit at the shoulders (x ±5, y 2), so xRot swings each arm from its top. The
        // right arm box covers x -8 to -4 and the left covers 4 to 8.
        root.addOrReplaceChild("right_arm", CubeListBuilder.create().texOffs(40, 16).addBox(-3.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F), PartPose.offset(-5.0F, 2.0F, 0.0F));
        root.addOrReplaceChild("left_arm", CubeListBuilder.create().texOffs(32, 48).addBox(-1.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F), PartPose.offset(5.0F, 2.0F, 0.0F));
        // Legs pivot at the hips, y 12, which is the bottom of the body box, and sit 1.9 px either
        // side of the centre.
        root.addOrReplaceChild("right_leg", CubeListBuilder.create().texOffs(0, 16).addBox(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F), PartPose.offset(-1.9F, 12.0F, 0.0F));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create().texOffs(16, 48).addBox(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F), PartPose.offset(1.9F, 12.0F, 0.0F));
        // The texture is 64 px tall, so the left limbs' texture offsets at v 48 stay on the sheet.
        return LayerDefinition.create(mesh, 64, 64);
    }

    public ModelPart getRightArm() {
        return rightArm;
    }

    public ModelPart getLeftArm() {
        return leftArm;
    }

    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // Walk cycle: opposite arm and leg swing together.
        float swing = (float) Math.cos(limbSwing * 0.6662F) * 1.4F * limbSwingAmount;
        // Yaw and pitch arrive in degrees; the part rotations take radians.
        head.xRot = headPitch * ((float) Math.PI / 180F);
        head.yRot = netHeadYaw * ((float) Math.PI / 180F);
        // Arms swing at half the leg angle. At full stride (limbSwingAmount 1, limbSwing 0), swing
        // is 1.4, so the arms reach ±0.7 rad and the legs ±1.4 rad.
        rightArm.xRot = swing * 0.5F;
        leftArm.xRot = -swing * 0.5F;
        rightLeg.xRot = -swing;
        leftLeg.xRot = swing;
    }

    @Override
    public void renderToBuffer(PoseStack poseStack, VertexConsumer vertexConsumer, int packedLight, int packedOverlay, int color) {
        // The tint colour is passed straight through to every part.
        root.render(poseStack, vertexConsumer, packedLight, packedOverlay, color);
    }
}
