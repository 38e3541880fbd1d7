// Stand-in for the game's thrown trident: 8 damage on the first entity hit, then it drops away.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;

public class ThrownTrident extends AbstractArrow {
    private boolean dealtDamage;

    public ThrownTrident(EntityType<? extends ThrownTrident> type, Level level) { super(type, level); }

    @Override
    protected boolean canHitEntity(Entity target) { return !dealtDamage && super.canHitEntity(target); }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        Entity owner = getOwner();
        DamageSource source = damageSources().trident(this, owner == null ? this : owner);
        dealtDamage = true;
        // Always 8 damage here; the game's trident adds enchantment damage, plays a hit sound and
        // supports loyalty.
        result.getEntity().hurt(source, 8.0F);
        setDeltaMovement(getDeltaMovement().multiply(-0.01, -0.1, -0.01));
    }
}
