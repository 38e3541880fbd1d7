/*
 * Renders VendingMachineEntity through the standard mob renderer with a VendingMachineModel baked
 * from that model's layer location, a 0.5 shadow radius and one texture shared by every instance.
 */
package com.evveto.client.render;

import com.evveto.client.model.VendingMachineModel;
import com.evveto.entity.VendingMachineEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class VendingMachineRenderer extends MobRenderer<VendingMachineEntity, VendingMachineModel<VendingMachineEntity>> {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("extremosinnombre", "textures/entity/vendingmachine/texture.png");

    public VendingMachineRenderer(EntityRendererProvider.Context context) {
        // Baking fails if no layer definition is registered under
        // VendingMachineModel.LAYER_LOCATION.
        super(context, new VendingMachineModel<>(context.bakeLayer(VendingMachineModel.LAYER_LOCATION)), 0.5f);
    }

    @Override
    public ResourceLocation getTextureLocation(VendingMachineEntity entity) {
        return TEXTURE;
    }
}
