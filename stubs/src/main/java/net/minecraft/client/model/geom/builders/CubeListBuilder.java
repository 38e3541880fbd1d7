// Stand-in for the game's cube list builder: records the boxes a model part is made of.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.model.geom.ModelPart;

public class CubeListBuilder {
    final List<ModelPart.Cube> cubes = new ArrayList<>();
    private int u, v;
    private boolean mirror;

    public static CubeListBuilder create() { return new CubeListBuilder(); }

    public CubeListBuilder texOffs(int u, int v) { this.u = u; this.v = v; return this; }

    public CubeListBuilder addBox(float x, float y, float z, float w, float h, float d) {
        return addBox(x, y, z, w, h, d, CubeDeformation.NONE);
    }

    public CubeListBuilder addBox(float x, float y, float z, float w, float h, float d, CubeDeformation def) {
        cubes.add(new ModelPart.Cube(x - def.growX, y - def.growY, z - def.growZ,
                x + w + def.growX, y + h + def.growY, z + d + def.growZ, u, v, mirror));
        return this;
    }

    public List<ModelPart.Cube> getCubes() { return List.copyOf(cubes); }
}
