package com.evveto.entity;

import com.evveto.EvveTo;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Chancla: se lanza como un tridente. Bueno, una chancla. Al impactar deja al
 * impactado en oscuridad y lentitud, le quita la mitad de su vida y se recupera
 * para el que la lanzó.
 */
public class ChanclaProjectile extends ThrownTrident {

    private static final int DARKNESS_DURATION_TICKS = 100;
    private static final int SLOWNESS_DURATION_TICKS = 100;

    /** Cuánto gira hacia el objetivo cada tick: 0 = ignorarlo, 1 = pegada de cabeza. */
    private static final float HOMING_STRENGTH = 0.4F;

    /** Velocidad de vuelo constante. */
    private static final float FLIGHT_SPEED = 1.4F;

    /**
     * Only the throwing constructor sets this. Instances made through the entity-type constructor
     * keep it null and fly without homing.
     */
    private ServerPlayer target;

    public ChanclaProjectile(EntityType<? extends ChanclaProjectile> entityType, Level level) {
        super(entityType, level);
    }

    public ChanclaProjectile(Level level, LivingEntity shooter, ServerPlayer target, ItemStack pickupItem) {
        super(EvveTo.CHANCLA_PROJECTILE.get(), level);
        setOwner(shooter);
        setPos(shooter.getX(), shooter.getEyeY() - 0.1D, shooter.getZ());
        setPickupItemStack(pickupItem);
        this.target = target;
        // Sin gravedad para volar recto hacia el objetivo.
        this.setNoGravity(true);
    }

    @Override
    public void tick() {
        // Steering runs only on the server. hasImpulse pushes the new velocity to clients.
        if (target != null && target.isAlive() && !level().isClientSide()) {
            // Gira la dirección de vuelo un pelín hacia el objetivo.
            Vec3 toTarget = target.getEyePosition().subtract(position());
            // Skips steering within about 0.03 blocks, where normalizing a near-zero vector is
            // unstable.
            if (toTarget.lengthSqr() > 1.0E-3D) {
                toTarget = toTarget.normalize();
                // The current velocity is not normalized first. Once it has length 1.4, it weighs
                // 0.84 against 0.4 toward the target. The sum is then rescaled to exactly 1.4
                // blocks per tick.
                Vec3 steered = getDeltaMovement().scale(1.0D - HOMING_STRENGTH)
                    .add(toTarget.scale(HOMING_STRENGTH));
                setDeltaMovement(steered.normalize().scale(FLIGHT_SPEED));
                hasImpulse = true;
            }
        }
        // Steering first, so this tick's movement already uses the new velocity.
        super.tick();
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        Entity hit = result.getEntity();
        // Effects, health loss and the refund apply only on the server and only to living
        // entities. The projectile is discarded on every entity hit.
        if (level() instanceof ServerLevel && hit instanceof LivingEntity target) {
            // Oscuridad y lentitud al que recibe el golpe
            target.addEffect(new MobEffectInstance(MobEffects.DARKNESS, DARKNESS_DURATION_TICKS, 2));
            target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, SLOWNESS_DURATION_TICKS, 2));

            // Le quita la mitad de su vida
            float halfHealth = target.getHealth() / 2.0F;
            // Never lethal. 1.5 health drops to 1, and a target below 1 health is raised to 1.
            target.setHealth(Math.max(1.0F, halfHealth));

            // Se recupera la chancla para el que la tiró
            Entity owner = getOwner();
            // Returns a new chancla stack, not the thrown pickup item. If the inventory is full,
            // add places nothing.
            if (owner instanceof ServerPlayer player) {
                player.getInventory().add(new ItemStack(EvveTo.CHANCLA.get()));
            }
        }

        // Desaparece al impactar (no se clava ni rebota)
        discard();
    }
}
