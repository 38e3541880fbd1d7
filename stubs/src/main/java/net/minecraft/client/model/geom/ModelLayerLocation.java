// Stand-in for the game's model layer id (model id + layer name).
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

public record ModelLayerLocation(ResourceLocation model, String layer) {
    @Override public String toString() { return model + "#" + layer; }
}
