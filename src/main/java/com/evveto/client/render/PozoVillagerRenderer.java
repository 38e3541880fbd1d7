/*
 * Renders PozoVillagerEntity as a mob with the well model baked from its layer location, a shadow
 * radius of 0.5 and the same fixed texture for every instance, whatever its state.
 */
package com.evveto.client.render;

import com.evveto.entity.PozoVillagerEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class PozoVillagerRenderer extends MobRenderer<PozoVillagerEntity, PozoVillagerModel> {
	private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("extremosinnombre", "textures/entity/pozo_villager/texture.png");

	public PozoVillagerRenderer(EntityRendererProvider.Context context) {
		super(context, new PozoVillagerModel(context.bakeLayer(PozoVillagerModel.LAYER_LOCATION)), 0.5f);
	}

	@Override
	public ResourceLocation getTextureLocation(PozoVillagerEntity entity) {
		return TEXTURE;
	}
}
