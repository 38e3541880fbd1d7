// Stand-in for the game's arrow-like projectile: flies, hits the first entity or block on its path, sticks in blocks.
package net.minecraft.world.entity.projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractArrow extends Projectile {
    public Pickup pickup = Pickup.DISALLOWED;
    protected boolean inGround;
    protected int inGroundTime;
    private double baseDamage = 2.0;
    private ItemStack pickupItemStack = ItemStack.EMPTY;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) { super(type, level); }

    protected void setPickupItemStack(ItemStack stack) { this.pickupItemStack = stack; }

    public void setBaseDamage(double damage) { this.baseDamage = damage; }

    protected DamageSource hitDamageSource() {
        Entity owner = getOwner();
        return damageSources().arrow(this, owner == null ? this : owner);
    }

    /** Moves one step: the first entity (then block) on the path is hit; gravity 0.05, drag 0.99. Stuck arrows go after 1200 ticks. */
    @Override
    public void tick() {
        super.tick();
        // Stays stuck even if the block it hit is removed; the game's arrow starts falling again.
        if (inGround) {
            if (!level().isClientSide() && ++inGroundTime >= 1200) discard();
            return;
        }
        Vec3 from = position();
        Vec3 motion = getDeltaMovement();
        Vec3 to = from.add(motion);
        HitResult hit = findHit(from, motion);
        if (hit != null && !level().isClientSide()) {
            onHit(hit);
            if (isRemoved() || inGround) return;
        }
        setPos(to);
        Vec3 next = motion.scale(0.99);
        setDeltaMovement(isNoGravity() ? next : next.add(0, -0.05, 0));
    }

    /** Hurts the target by speed × base damage (rounded up) and is gone. */
    @Override
    protected void onHitEntity(EntityHitResult result) {
        float damage = (float) Math.ceil(Math.max(0, getDeltaMovement().length() * baseDamage));
        result.getEntity().hurt(hitDamageSource(), damage);
        // Gone even when the hurt call fails; the game's arrow bounces back off a target it could
        // not hurt.
        discard();
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        setPos(result.getLocation());
        setDeltaMovement(Vec3.ZERO);
        inGround = true;
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putByte("pickup", (byte) pickup.ordinal());
        tag.putDouble("damage", baseDamage);
        tag.putBoolean("inGround", inGround);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        pickup = Pickup.values()[Math.min(2, Math.max(0, tag.getByte("pickup")))];
        if (tag.contains("damage")) baseDamage = tag.getDouble("damage");
        inGround = tag.getBoolean("inGround");
    }

    public enum Pickup { DISALLOWED, ALLOWED, CREATIVE_ONLY }
}
