// Stand-in for the game's baked model part: holds the given boxes, children and pose; draws nothing.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import org.joml.Quaternionf;

public final class ModelPart {
    /** One box of a part: its corners in model units and its texture offset. */
    public record Cube(float minX, float minY, float minZ, float maxX, float maxY, float maxZ, int texU, int texV, boolean mirror) {}

    public float x, y, z, xRot, yRot, zRot;
    public boolean visible = true;
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;
    private PartPose initialPose = PartPose.ZERO;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    public ModelPart getChild(String name) {
        ModelPart p = children.get(name);
        if (p == null) throw new NoSuchElementException("Can't find part " + name);
        return p;
    }

    public void setInitialPose(PartPose pose) { initialPose = pose; }

    public void loadPose(PartPose p) {
        x = p.x; y = p.y; z = p.z; xRot = p.xRot; yRot = p.yRot; zRot = p.zRot;
    }

    public void translateAndRotate(PoseStack ps) {
        ps.translate(x / 16f, y / 16f, z / 16f);
        if (xRot != 0 || yRot != 0 || zRot != 0) ps.mulPose(new Quaternionf().rotationZYX(zRot, yRot, xRot));
    }

    /** Walks the visible parts with their poses; no vertices are produced beyond the sink. */
    public void render(PoseStack ps, VertexConsumer vc, int light, int overlay, int color) {
        if (!visible) return;
        ps.pushPose();
        translateAndRotate(ps);
        for (ModelPart child : children.values()) child.render(ps, vc, light, overlay, color);
        ps.popPose();
    }
}
