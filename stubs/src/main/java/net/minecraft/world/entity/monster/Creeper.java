// Stand-in for the game's creeper: once ignited its fuse swells each tick and at the end it explodes.
package net.minecraft.world.entity.monster;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/**
 * Ignition, swell direction and charge are plain fields, not synced entity data as in the game.
 */
public class Creeper extends Monster {
    private int oldSwell;
    private int swell;
    private int maxSwell = 30;
    private int explosionRadius = 3;
    private int swellDir = -1;
    private boolean ignited;
    private boolean powered;

    public Creeper(EntityType<? extends Creeper> type, Level level) { super(type, level); }

    public static AttributeSupplier.Builder createAttributes() { return Monster.createMonsterAttributes().add(Attributes.MOVEMENT_SPEED, 0.25); }

    public void setSwellDir(int dir) { this.swellDir = dir; }

    public boolean isIgnited() { return ignited; }

    public void ignite() { this.ignited = true; }

    @Override
    public void tick() {
        if (isAlive()) {
            oldSwell = swell;
            if (ignited) setSwellDir(1);
            if (swellDir > 0 && swell == 0) playSound(SoundEvents.CREEPER_PRIMED, 1.0F, 0.5F);
            swell = Math.max(0, swell + swellDir);
            if (swell >= maxSwell) {
                swell = maxSwell;
                explodeCreeper();
                // Returns without super.tick(), while the game still runs it after exploding.
                return;
            }
        }
        super.tick();
    }

    /** Explodes (mob griefing) with its radius, doubled when powered, and is gone. */
    protected void explodeCreeper() {
        if (level().isClientSide()) return;
        dead = true;
        // Leaves no lingering cloud of its effects, unlike the game.
        level().explode(this, getX(), getY(), getZ(), explosionRadius * (powered ? 2.0F : 1.0F), Level.ExplosionInteraction.MOB);
        discard();
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putShort("Fuse", (short) maxSwell);
        tag.putByte("ExplosionRadius", (byte) explosionRadius);
        tag.putBoolean("ignited", ignited);
        tag.putBoolean("powered", powered);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.contains("Fuse")) maxSwell = tag.getShort("Fuse");
        if (tag.contains("ExplosionRadius")) explosionRadius = tag.getByte("ExplosionRadius");
        ignited = tag.getBoolean("ignited");
        powered = tag.getBoolean("powered");
    }
}
