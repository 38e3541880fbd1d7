package com.evveto.client.render;

import net.minecraft.client.renderer.entity.CreeperRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.Creeper;

/**
 * The Creeper Extremo is drawn as a creeper (model, swelling and charge glow included) with its
 * own texture.
 */
public class CreeperExtremoRenderer extends CreeperRenderer {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("extremosinnombre", "textures/entity/creeper_extremo/texture.png");

    public CreeperExtremoRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation getTextureLocation(Creeper entity) {
        return TEXTURE;
    }
}
