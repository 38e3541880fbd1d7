package com.evveto.client.model;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

/**
 * Andrea's body: the same humanoid of plain boxes as Fran's, under its own layer (and so its own
 * texture).
 */
public class AndreaModel<T extends LivingEntity> extends FranModel<T> {
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("extremosinnombre", "andrea"), "main");

    public AndreaModel(ModelPart root) {
        super(root);
    }
}
