// Stand-in for the game's explosion: its centre, size, source and the blocks it will blow up.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.Vec3;

public class Explosion {
    private final Level level;
    @Nullable
    private final Entity source;
    private final double x, y, z;
    private final float radius;
    private final boolean fire;
    private final BlockInteraction blockInteraction;
    private final DamageSource damageSource;
    private final List<net.minecraft.core.BlockPos> toBlow = new ArrayList<>();

    public Explosion(Level level, @Nullable Entity source, double x, double y, double z, float radius, boolean fire, BlockInteraction blockInteraction) {
        this.level = level;
        this.source = source;
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
        this.fire = fire;
        this.blockInteraction = blockInteraction;
        this.damageSource = level.damageSources().explosion(source, getIndirectSourceEntity());
    }

    public Vec3 center() { return new Vec3(x, y, z); }
    public DamageSource getDamageSource() { return damageSource; }

    @Nullable
    public Entity getDirectSourceEntity() { return source; }

    /** Who caused it: the igniter behind a projectile or the source itself when living. */
    @Nullable
    public LivingEntity getIndirectSourceEntity() {
        if (source instanceof Projectile p && p.getOwner() instanceof LivingEntity owner) return owner;
        return source instanceof LivingEntity le ? le : null;
    }

    /** The blocks this explosion will remove; handlers of ExplosionEvent.Detonate may edit it. */
    public List<net.minecraft.core.BlockPos> getToBlow() { return toBlow; }

    public enum BlockInteraction { KEEP, DESTROY, DESTROY_WITH_DECAY, TRIGGER_BLOCK }
}
