/*
 * Builds and animates a wide humanoid whose pose depends on a per-entity state held on the client.
 * setupAnim first sets the walk and head angles and resets every rotation a state can change. It
 * then reads the entity's state from ClientState.PABLO_ANIM_STATES by entity id and overwrites
 * chosen angles. The order matters: the state poses must come after the walk so they win, and the
 * resets must come first so an old pose does not carry over. getRoot and getRightArmGroup return
 * the live parts for code outside the model.
 */
package com.evveto.client.model;

import com.evveto.client.ClientState;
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
 * Pablo's body: a wide humanoid of plain boxes. The right arm sits in its own group so the held
 * item can follow it. setupAnim walks the limbs and then applies the pose of the animation state
 * the server last sent for this entity (see PabloAnimState).
 */
public class PabloModel<T extends LivingEntity> extends EntityModel<T> {
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("extremosinnombre", "pablo"), "main");

    private final ModelPart root;
    private final ModelPart head;
    /**
     * Kept only so setupAnim can reset its yaw.
     */
    private final ModelPart body;
    /**
     * Rotations go on this empty group rather than on the arm box, so anything attached to the
     * group turns with the arm.
     */
    private final ModelPart rightArmGroup;
    private final ModelPart leftArm;
    private final ModelPart rightLeg;
    private final ModelPart leftLeg;

    public PabloModel(ModelPart root) {
        this.root = root;
        this.head = root.getChild("head");
        this.body = root.getChild("body");
        this.rightArmGroup = root.getChild("right_arm_group");
        this.leftArm = root.getChild("left_arm");
        this.rightLeg = root.getChild("right_leg");
        this.leftLeg = root.getChild("left_leg");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // The head is 10 px on a side and sits entirely above the neck pivot (y -10 to 0).
        root.addOrReplaceChild("head", CubeListBuilder.create().texOffs(0, 0).addBox(-5.0F, -10.0F, -5.0F, 10.0F, 10.0F, 10.0F), PartPose.offset(0.0F, 0.0F, 0.0F));
        root.addOrReplaceChild("body", CubeListBuilder.create().texOffs(0, 20).addBox(-6.0F, 0.0F, -4.0F, 12.0F, 12.0F, 8.0F), PartPose.offset(0.0F, 0.0F, 0.0F));
        // The group pivot is the right shoulder at (-8, 2). The arm inside uses PartPose.ZERO, so
        // it shares that pivot exactly.
        PartDefinition rightArmGroup = root.addOrReplaceChild("right_arm_group", CubeListBuilder.create(), PartPose.offset(-8.0F, 2.0F, 0.0F));
        rightArmGroup.addOrReplaceChild("right_arm", CubeListBuilder.create().texOffs(40, 20).addBox(-2.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F), PartPose.ZERO);
        // The left arm mirrors the right one but carries its rotations on itself, with no group.
        root.addOrReplaceChild("left_arm", CubeListBuilder.create().texOffs(40, 36).addBox(-2.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F), PartPose.offset(8.0F, 2.0F, 0.0F));
        root.addOrReplaceChild("right_leg", CubeListBuilder.create().texOffs(0, 40).addBox(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F), PartPose.offset(-3.0F, 12.0F, 0.0F));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create().texOffs(16, 40).addBox(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F), PartPose.offset(3.0F, 12.0F, 0.0F));
        // The left-side texture offsets reach v 56 (40 + 16), which still fits the 64 px sheet.
        return LayerDefinition.create(mesh, 64, 64);
    }

    /**
     * The spin states set yaw on this root, so a caller drawing from it sees the whole body
     * turned.
     */
    public ModelPart getRoot() {
        return root;
    }

    public ModelPart getRightArmGroup() {
        return rightArmGroup;
    }

    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // Walk cycle: opposite arm and leg swing together.
        float swing = (float) Math.cos(limbSwing * 0.6662F) * 1.4F * limbSwingAmount;
        head.xRot = headPitch * ((float) Math.PI / 180F);
        head.yRot = netHeadYaw * ((float) Math.PI / 180F);
        // ModelPart rotations persist between frames, so each angle a state may change is cleared
        // here. Without this, a raised arm from BOMB_JUMP or the spin yaw would remain after the
        // state returns to NONE.
        body.yRot = 0.0F;
        root.yRot = 0.0F;
        rightArmGroup.xRot = swing * 0.5F;
        leftArm.xRot = -swing * 0.5F;
        rightArmGroup.zRot = 0.0F;
        leftArm.zRot = 0.0F;
        rightLeg.xRot = -swing;
        leftLeg.xRot = swing;

        // Entities with no entry get NONE and fall to the default branch, which keeps the walk
        // pose.
        int state = ClientState.PABLO_ANIM_STATES.getOrDefault(entity.getId(), PabloAnimState.NONE);
        switch (state) {
            case PabloAnimState.DASH -> {
                // Arms swept back, leaning into the charge.
                rightArmGroup.xRot = 1.2F;
                // The state cases assign angles outright instead of adding to the walk swing, so
                // the arms freeze in the pose while walking.
                leftArm.xRot = 1.2F;
            }
            case PabloAnimState.BOMB_JUMP -> {
                // Both arms straight up.
                rightArmGroup.xRot = (float) -Math.PI;
                // -π radians turns the arm half a turn about its shoulder, so it points up instead
                // of down.
                leftArm.xRot = (float) -Math.PI;
            }
            case PabloAnimState.ABSORBING -> {
                // Both arms held forward, spread a little.
                rightArmGroup.xRot = (float) (-Math.PI / 2);
                leftArm.xRot = (float) (-Math.PI / 2);
                // The z angles have opposite signs, so the two arms splay apart rather than lean
                // the same way.
                rightArmGroup.zRot = 0.3F;
                leftArm.zRot = -0.3F;
            }
            case PabloAnimState.SPIN_TELEGRAPH, PabloAnimState.SPIN_DASH -> {
                // Arms out to the sides; the spin dash turns the whole body, faster than the telegraph.
                rightArmGroup.zRot = (float) (Math.PI / 2);
                leftArm.zRot = (float) (-Math.PI / 2);
                // ageInTicks keeps growing, so the yaw keeps spinning. At 20 ticks per second, 1.2
                // per tick is 24 rad/s (about 3.8 turns/s) and 0.3 is 6 rad/s (about one turn/s).
                root.yRot = ageInTicks * (state == PabloAnimState.SPIN_DASH ? 1.2F : 0.3F);
            }
            case PabloAnimState.EATING -> {
                // Right hand to the mouth, bobbing.
                rightArmGroup.xRot = -2.2F + (float) Math.sin(ageInTicks * 0.8F) * 0.2F;
                // This replaces the head pitch taken from headPitch. It uses the same 0.8 phase as
                // the arm, so head and hand bob in step, the head by ±0.15 rad.
                head.xRot = (float) Math.sin(ageInTicks * 0.8F) * 0.15F;
            }
            // States with no pose of their own, NONE included, keep the walk angles.
            default -> {
            }
        }
    }

    @Override
    public void renderToBuffer(PoseStack poseStack, VertexConsumer vertexConsumer, int packedLight, int packedOverlay, int color) {
        // Rendering from the root draws the arm group with its child arm, so the group rotation
        // reaches the arm.
        root.render(poseStack, vertexConsumer, packedLight, packedOverlay, color);
    }
}
