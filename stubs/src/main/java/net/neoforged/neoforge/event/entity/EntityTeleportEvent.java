// Stand-in for the loader's teleport events (the target position; cancel = no teleport).
package net.neoforged.neoforge.event.entity;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.ICancellableEvent;

/**
 * The target coordinates are read-only here, though NeoForge offers setters for them, and
 * EnderPearl has no getters for its player or pearl entity.
 */
public abstract class EntityTeleportEvent extends EntityEvent implements ICancellableEvent {
    protected double targetX, targetY, targetZ;

    protected EntityTeleportEvent(Entity entity, double targetX, double targetY, double targetZ) {
        super(entity);
        this.targetX = targetX;
        this.targetY = targetY;
        this.targetZ = targetZ;
    }

    public double getTargetX() { return targetX; }

    public double getTargetY() { return targetY; }

    public double getTargetZ() { return targetZ; }

    /** An ender pearl landing teleports its thrower, who then takes the attack damage. */
    public static class EnderPearl extends EntityTeleportEvent {
        private final ServerPlayer player;
        private final Entity pearlEntity;
        private float attackDamage;

        public EnderPearl(ServerPlayer player, double targetX, double targetY, double targetZ, Entity pearlEntity, float attackDamage) {
            super(player, targetX, targetY, targetZ);
            this.player = player;
            this.pearlEntity = pearlEntity;
            this.attackDamage = attackDamage;
        }

        public float getAttackDamage() { return attackDamage; }

        public void setAttackDamage(float damage) { this.attackDamage = damage; }
    }

}
