// Stand-in helper: the plain motion step of the game's falling blocks, items, carts and projectiles.
package standin;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public final class Motion {
    private Motion() {
    }

    /**
     * Moves an entity by its motion (gravity first unless it has none), landing on top of a solid block it
     * would enter from above, or on the level's floor; then damps the motion. Returns true when it landed this step.
     */
    public static boolean step(Entity e, double gravity, double drag) {
        Vec3 d = e.getDeltaMovement();
        if (!e.isNoGravity()) d = d.add(0, -gravity, 0);
        Vec3 next = e.position().add(d);
        boolean landed = false;
        if (d.y <= 0) {
            BlockPos feet = BlockPos.containing(next.x, next.y, next.z);
            int floor = e.level().getMinBuildHeight();
            if (feet.getY() < floor || e.level().getBlockState(feet).isSolid() && !e.level().getBlockState(feet.above()).isSolid()) {
                next = new Vec3(next.x, Math.max(feet.getY() + 1, floor), next.z);
                d = new Vec3(d.x, 0, d.z);
                landed = true;
            }
        }
        e.setOnGround(landed);
        e.setPos(next);
        e.setDeltaMovement(d.scale(drag));
        return landed;
    }
}
