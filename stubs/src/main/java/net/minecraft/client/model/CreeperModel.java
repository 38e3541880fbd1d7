// Stand-in for the game's creeper model: head, body and four legs.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.world.entity.Entity;

public class CreeperModel<T extends Entity> extends EntityModel<T> {
    private final ModelPart root, head;
    private final ModelPart[] legs = new ModelPart[4];

    public CreeperModel(ModelPart root) {
        this.root = root;
        this.head = root.getChild("head");
        String[] names = {"right_hind_leg", "left_hind_leg", "right_front_leg", "left_front_leg"};
        for (int i = 0; i < 4; i++) legs[i] = root.getChild(names[i]);
    }

    public static LayerDefinition createBodyLayer(CubeDeformation def) {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition r = mesh.getRoot();
        r.addOrReplaceChild("head", CubeListBuilder.create().addBox(-4f, -8f, -4f, 8f, 8f, 8f, def), PartPose.offset(0f, 6f, 0f));
        r.addOrReplaceChild("body", CubeListBuilder.create().texOffs(16, 16).addBox(-4f, 0f, -2f, 8f, 12f, 4f, def), PartPose.offset(0f, 6f, 0f));
        CubeListBuilder leg = CubeListBuilder.create().texOffs(0, 16).addBox(-2f, 0f, -2f, 4f, 6f, 4f, def);
        r.addOrReplaceChild("right_hind_leg", leg, PartPose.offset(-2f, 18f, 4f));
        r.addOrReplaceChild("left_hind_leg", leg, PartPose.offset(2f, 18f, 4f));
        r.addOrReplaceChild("right_front_leg", leg, PartPose.offset(-2f, 18f, -4f));
        r.addOrReplaceChild("left_front_leg", leg, PartPose.offset(2f, 18f, -4f));
        return LayerDefinition.create(mesh, 64, 32);
    }

    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        head.yRot = netHeadYaw * ((float) Math.PI / 180f);
        head.xRot = headPitch * ((float) Math.PI / 180f);
        float swing = (float) Math.cos(limbSwing * 0.6662f) * 1.4f * limbSwingAmount;
        legs[0].xRot = swing; legs[1].xRot = -swing; legs[2].xRot = -swing; legs[3].xRot = swing;
    }

    @Override
    public void renderToBuffer(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, int color) {
        // The root goes through the stub ModelPart, which walks the visible parts but emits no
        // vertices, whereas the game's parts draw their cubes.
        root.render(poseStack, buffer, packedLight, packedOverlay, color);
    }
}
