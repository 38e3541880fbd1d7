// Stand-in for the game's thrown ender pearl: flies, and where it lands its thrower is teleported and hurt
// (EntityTeleportEvent.EnderPearl may move the target, change the damage or cancel).
package net.minecraft.world.entity.projectile;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityTeleportEvent;

public class ThrownEnderpearl extends Projectile {
    public ThrownEnderpearl(EntityType<? extends ThrownEnderpearl> type, Level level) { super(type, level); }

    public ThrownEnderpearl(Level level, LivingEntity thrower) {
        this(EntityType.ENDER_PEARL, level);
        setPos(thrower.getX(), thrower.getEyeY() - 0.1, thrower.getZ());
        setOwner(thrower);
    }

    /** One step: the first entity (then block) on the path is a landing; gravity 0.03, drag 0.99; gone below the world. */
    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide()) return;
        Vec3 from = position();
        Vec3 motion = getDeltaMovement();
        Vec3 to = from.add(motion);
        HitResult hit = findHit(from, motion);
        if (hit != null) {
            onHit(hit);
            return;
        }
        setPos(to);
        setDeltaMovement(motion.scale(0.99).add(0, -0.03, 0));
        if (getY() < level().getMinBuildHeight() - 64) discard();
    }

    @Override
    protected void onHit(HitResult result) {
        super.onHit(result);
        Entity owner = getOwner();
        if (owner instanceof ServerPlayer player && player.isAlive() && player.level() == level()) {
            Vec3 at = result.getLocation();
            EntityTeleportEvent.EnderPearl event = NeoForge.EVENT_BUS.post(new EntityTeleportEvent.EnderPearl(player, at.x, at.y, at.z, this, 5.0F));
            if (!event.isCanceled()) {
                player.teleportTo(player.serverLevel(), event.getTargetX(), event.getTargetY(), event.getTargetZ(), player.getYRot(), player.getXRot());
                player.resetFallDistance();
                player.hurt(damageSources().fall(), event.getAttackDamage());
            }
        }
        discard();
    }
}
