// Stand-in for the game's projectile ray helpers: entity hits found from the entities' boxes along a segment.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() {
    }

    /** The entity in the search box whose box (grown by 0.3) the segment enters first, or null. */
    @Nullable
    public static EntityHitResult getEntityHitResult(Level level, Entity projectile, Vec3 from, Vec3 to, AABB box, Predicate<Entity> filter) {
        return getEntityHitResult(level, projectile, from, to, box, filter, 0.3F);
    }

    @Nullable
    public static EntityHitResult getEntityHitResult(Level level, Entity projectile, Vec3 from, Vec3 to, AABB box, Predicate<Entity> filter, float margin) {
        EntityHitResult best = null;
        double bestD = Double.MAX_VALUE;
        for (Entity e : level.getEntities(projectile, box, filter)) {
            Optional<Vec3> hit = e.getBoundingBox().inflate(margin).clip(from, to);
            if (hit.isPresent()) {
                double d = from.distanceToSqr(hit.get());
                if (d < bestD) {
                    bestD = d;
                    best = new EntityHitResult(e, hit.get());
                }
            }
        }
        return best;
    }

    /** The first solid block, or the level's floor, that the segment enters (checked every 0.1 block), or a miss at the end. */
    public static BlockHitResult clipBlocks(Level level, Vec3 from, Vec3 to) {
        double len = from.distanceTo(to);
        Vec3 dir = len == 0 ? Vec3.ZERO : to.subtract(from).scale(1 / len);
        for (double t = 0; t <= len; t += 0.1) {
            Vec3 p = from.add(dir.scale(t));
            BlockPos bp = BlockPos.containing(p);
            boolean floor = bp.getY() < level.getMinBuildHeight();
            if (floor || level.getBlockState(bp).isSolid()) {
                return new BlockHitResult(floor ? new Vec3(p.x, level.getMinBuildHeight(), p.z) : p, Direction.getNearest(-dir.x, -dir.y, -dir.z), bp, false);
            }
        }
        return BlockHitResult.miss(to, Direction.getNearest(dir.x, dir.y, dir.z), BlockPos.containing(to));
    }

}
