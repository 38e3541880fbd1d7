// Stand-in for the game's box growth (deformation) of a model cube.
package net.minecraft.client.model.geom.builders;

public class CubeDeformation {
    public static final CubeDeformation NONE = new CubeDeformation(0f);
    final float growX, growY, growZ;

    public CubeDeformation(float grow) { this(grow, grow, grow); }
    public CubeDeformation(float x, float y, float z) { growX = x; growY = y; growZ = z; }

}
