// Stand-in for the game's block shape: a list of boxes (empty for blocks nothing collides with).
package net.minecraft.world.phys.shapes;

import java.util.List;
import net.minecraft.world.phys.AABB;

public class VoxelShape {
    private final List<AABB> boxes;

    public VoxelShape(List<AABB> boxes) { this.boxes = List.copyOf(boxes); }

    public boolean isEmpty() { return boxes.isEmpty(); }

    public List<AABB> toAabbs() { return boxes; }

    public AABB bounds() { return boxes.isEmpty() ? new AABB(0, 0, 0, 0, 0, 0) : boxes.stream().reduce(AABB::minmax).get(); }
}
