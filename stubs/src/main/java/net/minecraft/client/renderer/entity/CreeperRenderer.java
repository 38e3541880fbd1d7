// Stand-in for the game's creeper renderer (its model is built in place; no texture is loaded).
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.CreeperModel;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.Creeper;

public class CreeperRenderer extends MobRenderer<Creeper, CreeperModel<Creeper>> {
    private static final ResourceLocation CREEPER_LOCATION = ResourceLocation.withDefaultNamespace("textures/entity/creeper/creeper.png");

    public CreeperRenderer(EntityRendererProvider.Context context) {
        super(context, new CreeperModel<>(CreeperModel.createBodyLayer(CubeDeformation.NONE).bakeRoot()), 0.5f);
    }

    @Override
    public ResourceLocation getTextureLocation(Creeper entity) { return CREEPER_LOCATION; }
}
