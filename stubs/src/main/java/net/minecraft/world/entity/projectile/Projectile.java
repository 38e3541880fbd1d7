// Stand-in for the game's projectile base: an owner, shooting, and hit callbacks.
package net.minecraft.world.entity.projectile;

import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Projectile extends Entity {
    @Nullable
    private UUID ownerUUID;
    @Nullable
    private Entity cachedOwner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) { super(type, level); }

    public void setOwner(@Nullable Entity owner) {
        this.cachedOwner = owner;
        this.ownerUUID = owner == null ? null : owner.getUUID();
    }

    @Nullable
    public Entity getOwner() {
        if (cachedOwner != null && !cachedOwner.isRemoved()) return cachedOwner;
        if (ownerUUID != null && level() instanceof ServerLevel sl) cachedOwner = sl.getEntity(ownerUUID);
        return cachedOwner;
    }

    /** Sets the motion along a direction at a speed (inaccuracy is ignored) and faces it. */
    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 v = new Vec3(x, y, z).normalize().scale(velocity);
        setDeltaMovement(v);
        setYRot((float) Math.toDegrees(Math.atan2(v.x, v.z)));
        setXRot((float) Math.toDegrees(Math.atan2(v.y, v.horizontalDistance())));
    }

    public void shootFromRotation(Entity shooter, float xRot, float yRot, float roll, float velocity, float inaccuracy) {
        Vec3 dir = Vec3.directionFromRotation(xRot, yRot);
        shoot(dir.x, dir.y, dir.z, velocity, inaccuracy);
        Vec3 m = shooter.getDeltaMovement();
        setDeltaMovement(getDeltaMovement().add(m.x, shooter.onGround() ? 0 : m.y, m.z));
    }

    /** What this projectile can hit: living, alive, not a spectator and not its owner. */
    protected boolean canHitEntity(Entity target) {
        // Never hits the owner; the game's projectile can hit its owner once it has left the
        // owner's box, and skips only an owner riding the same vehicle.
        return target.isAlive() && !target.isSpectator() && (target instanceof LivingEntity || target.isPickable()) && target != getOwner();
    }

    /** What this step from `from` by `motion` runs into: the first entity on the path, else the first block, else null. */
    @Nullable
    protected HitResult findHit(Vec3 from, Vec3 motion) {
        Vec3 to = from.add(motion);
        HitResult hit = ProjectileUtil.getEntityHitResult(level(), this, from, to, getBoundingBox().expandTowards(motion).inflate(1.0), this::canHitEntity);
        if (hit != null) return hit;
        BlockHitResult block = ProjectileUtil.clipBlocks(level(), from, to);
        return block.getType() != HitResult.Type.MISS ? block : null;
    }

    protected void onHit(HitResult result) {
        if (result instanceof EntityHitResult ehr) onHitEntity(ehr);
        else if (result instanceof BlockHitResult bhr) onHitBlock(bhr);
    }

    protected void onHitEntity(EntityHitResult result) {
    }

    protected void onHitBlock(BlockHitResult result) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        if (ownerUUID != null) tag.putUUID("Owner", ownerUUID);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.hasUUID("Owner")) ownerUUID = tag.getUUID("Owner");
    }
}
