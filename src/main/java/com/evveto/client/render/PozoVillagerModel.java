/*
 * Defines and draws a static well for PozoVillagerEntity. createBodyLayer builds the geometry on a
 * 128 by 128 texture, and the constructor takes the two top-level parts out of the baked root. The
 * well body holds walls, a rim and a water surface, and each of these pairs axis-aligned boxes
 * with a child turned 45 or 90 degrees to close the ring. The supports are a separate top-level
 * part. setupAnim does nothing, so the model always renders in its built pose with the light,
 * overlay and colour the renderer passes.
 */
package com.evveto.client.render;

import com.evveto.entity.PozoVillagerEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;

public class PozoVillagerModel extends EntityModel<PozoVillagerEntity> {
	/**
	 * The key that the renderer's bakeLayer looks up; createBodyLayer must be registered under
	 * this same location for baking to find it.
	 */
	public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("extremosinnombre", "pozo_villager"), "main");
	/**
	 * Parent of the walls, rim and water, so rendering it draws all three.
	 */
	private final ModelPart pozo;
	private final ModelPart soportes;

	/**
	 * The names must match those given in createBodyLayer, since getChild fails on a missing
	 * child.
	 */
	public PozoVillagerModel(ModelPart root) {
		this.pozo = root.getChild("pozo");
		this.soportes = root.getChild("soportes");
	}

	public static LayerDefinition createBodyLayer() {
		MeshDefinition meshdefinition = new MeshDefinition();
		PartDefinition partdefinition = meshdefinition.getRoot();

		// An empty pivot at y = 24, the ground line in entity model space; walls, rim and water
		// are placed relative to it.
		PartDefinition pozo = partdefinition.addOrReplaceChild("pozo", CubeListBuilder.create(), PartPose.offset(0.0F, 24.0F, 0.0F));

		// Four straight wall slabs 11 high, two facing along Z and two along X.
		PartDefinition paredes = pozo.addOrReplaceChild("paredes", CubeListBuilder.create().texOffs(51, 55).addBox(-16.7904F, -21.8675F, 0.0F, 10.0F, 11.0F, 3.0F, new CubeDeformation(0.0F))
		.texOffs(55, 10).addBox(-16.7904F, -21.8675F, 20.286F, 10.0F, 11.0F, 3.0F, new CubeDeformation(0.0F))
		.texOffs(37, 14).addBox(-3.0F, -21.8675F, 6.7904F, 3.0F, 11.0F, 10.0F, new CubeDeformation(0.0F))
		.texOffs(0, 44).addBox(-23.286F, -21.8675F, 6.7904F, 3.0F, 11.0F, 9.0F, new CubeDeformation(0.0F))
		, PartPose.offset(11.592F, 11.592F, -11.592F));

		// Its offset exactly negates paredes' offset, so this child pivots at the pozo origin, and
		// its -0.7854 rad (45-degree) turn about Y places four more slabs on the diagonals.
		paredes.addOrReplaceChild("octagon_r1", CubeListBuilder.create().texOffs(37, 29).addBox(-11.694F, -10.2755F, -4.8016F, 3.0F, 11.0F, 10.0F, new CubeDeformation(0.0F))
		.texOffs(37, -1).addBox(8.592F, -10.2755F, -4.8016F, 3.0F, 11.0F, 10.0F, new CubeDeformation(0.0F))
		.texOffs(55, 0).addBox(-5.1984F, -10.2755F, 8.694F, 10.0F, 11.0F, 3.0F, new CubeDeformation(0.0F))
		.texOffs(33, 55).addBox(-5.1984F, -10.2755F, -11.592F, 10.0F, 11.0F, 3.0F, new CubeDeformation(0.0F))
		, PartPose.offsetAndRotation(-11.592F, -11.592F, 11.592F, 0.0F, -0.7854F, 0.0F));

		// Turned 1.5708 rad (90 degrees) about Z, so each box's 2-unit X size becomes its vertical
		// thickness.
		PartDefinition borde = pozo.addOrReplaceChild("borde", CubeListBuilder.create().texOffs(56, 20).addBox(-11.8675F, -17.1902F, -1.449F, 2.0F, 11.0F, 5.0F, new CubeDeformation(0.0F))
		.texOffs(56, 30).addBox(-11.8675F, -17.1902F, 20.286F, 2.0F, 12.0F, 5.0F, new CubeDeformation(0.0F))
		.texOffs(17, 43).addBox(-11.8675F, -3.551F, 6.1902F, 2.0F, 5.0F, 11.0F, new CubeDeformation(0.0F))
		.texOffs(34, 45).addBox(-11.8675F, -25.286F, 7.1902F, 2.0F, 5.0F, 10.0F, new CubeDeformation(0.0F))
		, PartPose.offsetAndRotation(-11.592F, 0.0F, -11.592F, 0.0F, 0.0F, 1.5708F));

		// Turned -0.7854 rad about X inside borde's 90-degree frame, which places the diagonal rim
		// pieces.
		borde.addOrReplaceChild("octagon_r2", CubeListBuilder.create().texOffs(17, 53).addBox(-0.29F, -13.694F, -5.4018F, 2.0F, 5.0F, 11.0F, new CubeDeformation(0.0F))
		.texOffs(49, 44).addBox(-0.29F, 8.041F, -5.4018F, 2.0F, 5.0F, 11.0F, new CubeDeformation(0.0F))
		.texOffs(8, 59).addBox(-0.29F, -4.5982F, 8.694F, 2.0F, 10.0F, 5.0F, new CubeDeformation(0.0F))
		.texOffs(0, 59).addBox(-0.29F, -6.5982F, -13.041F, 2.0F, 12.0F, 5.0F, new CubeDeformation(0.0F))
		, PartPose.offsetAndRotation(-11.592F, -11.592F, 11.592F, -0.7854F, 0.0F, 0.0F));

		// Two crossed slabs, each 1 unit thick, forming the water surface inside the walls.
		PartDefinition agua = pozo.addOrReplaceChild("agua", CubeListBuilder.create().texOffs(-2, 14).addBox(-15.3906F, -11.911F, 0.449F, 8.0F, 1.0F, 22.0F, new CubeDeformation(0.0F))
		.texOffs(-2, 37).addBox(-21.449F, -11.8965F, 7.3906F, 21.0F, 1.0F, 8.0F, new CubeDeformation(0.0F))
		, PartPose.offset(10.143F, 3.898F, -11.592F));

		// The same 45-degree Y turn as the diagonal walls, filling the diagonals of the water
		// surface.
		agua.addOrReplaceChild("octagon_r3", CubeListBuilder.create().texOffs(-4, 28).addBox(-9.857F, -0.29F, -5.2014F, 21.0F, 1.0F, 10.0F, new CubeDeformation(0.0F))
		.texOffs(-2, 0).addBox(-4.7986F, -0.2755F, -11.143F, 10.0F, 1.0F, 21.0F, new CubeDeformation(0.0F))
		, PartPose.offsetAndRotation(-11.592F, -11.592F, 11.592F, 0.0F, -0.7854F, 0.0F));

		// A sibling of pozo with its own pivot at y = 24: two 29-high posts, short top arms, a
		// 32-long crossbar and a thin 21-high box in the middle.
		PartDefinition soportes = partdefinition.addOrReplaceChild("soportes", CubeListBuilder.create().texOffs(5, 83).addBox(15.837F, -29.0F, -1.449F, 3.0F, 29.0F, 3.0F, new CubeDeformation(0.0F))
		.texOffs(5, 83).addBox(-18.939F, -29.0F, -1.449F, 3.0F, 29.0F, 3.0F, new CubeDeformation(0.0F))
		.texOffs(3, 81).addBox(-18.939F, -29.082F, -7.245F, 3.0F, 3.0F, 6.0F, new CubeDeformation(0.0F))
		.texOffs(3, 81).addBox(15.837F, -29.082F, -7.245F, 3.0F, 3.0F, 6.0F, new CubeDeformation(0.0F))
		.texOffs(5, 83).addBox(-16.061F, -29.082F, -2.898F, 32.0F, 3.0F, 3.0F, new CubeDeformation(0.0F))
		.texOffs(7, 84).addBox(-0.2755F, -26.796F, -1.449F, 1.0F, 21.0F, 1.0F, new CubeDeformation(0.0F))
		, PartPose.offset(0.0F, 24.0F, 0.0F));

		// Two 6-high braces tilted 0.6981 rad (40 degrees) about X; they sit 33.225 - (-1.551) =
		// 34.776 apart, the same spacing as the posts at 15.837 and -18.939.
		soportes.addOrReplaceChild("cube_r1", CubeListBuilder.create().texOffs(5, 83).addBox(-1.551F, -6.0F, -1.449F, 3.0F, 6.0F, 3.0F, new CubeDeformation(0.0F))
		.texOffs(5, 83).addBox(33.225F, -6.0F, -1.449F, 3.0F, 6.0F, 3.0F, new CubeDeformation(0.0F))
		, PartPose.offsetAndRotation(-17.388F, -23.184F, -1.449F, 0.6981F, 0.0F, 0.0F));

		// UVs are worked out against this 128 by 128 size.
		return LayerDefinition.create(meshdefinition, 128, 128);
	}

	/**
	 * Left empty, so the entity's movement and age never change the pose.
	 */
	@Override
	public void setupAnim(PozoVillagerEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {

	}

	@Override
	public void renderToBuffer(PoseStack poseStack, VertexConsumer vertexConsumer, int packedLight, int packedOverlay, int color) {
		// Only these two roots are drawn; a part not reached from either would not appear.
		pozo.render(poseStack, vertexConsumer, packedLight, packedOverlay, color);
		soportes.render(poseStack, vertexConsumer, packedLight, packedOverlay, color);
	}
}
