// Stand-in for the game's entity model set: bakes the registered layer definitions.
package net.minecraft.client.model.geom;

import java.util.Map;
import net.minecraft.client.model.geom.builders.LayerDefinition;

public class EntityModelSet {
    private final Map<ModelLayerLocation, LayerDefinition> roots;

    public EntityModelSet(Map<ModelLayerLocation, LayerDefinition> roots) { this.roots = roots; }

    public ModelPart bakeLayer(ModelLayerLocation layer) {
        LayerDefinition def = roots.get(layer);
        if (def == null) throw new IllegalArgumentException("No model for layer " + layer);
        return def.bakeRoot();
    }

}
