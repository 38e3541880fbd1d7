// Stand-in for the game's lightning bolt: thunder, and (unless visual only) damage to those within 3 blocks.
package net.minecraft.world.entity;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;

public class LightningBolt extends Entity {
    private boolean visualOnly;
    private int life = 2;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) { super(type, level); }

    public void setVisualOnly(boolean visualOnly) { this.visualOnly = visualOnly; }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide()) return;
        if (life == 2) {
            level().playSound(null, getX(), getY(), getZ(), SoundEvents.LIGHTNING_BOLT_THUNDER, SoundSource.WEATHER, 10000F, 0.8F);
            if (!visualOnly) {
                for (Entity e : level().getEntities(this, getBoundingBox().inflate(3.0, 6.0, 3.0), Entity::isAlive)) {
                    // This bolt only deals 5 damage; the game's bolt calls thunderHit, which also
                    // sets the entity on fire.
                    e.hurt(damageSources().lightningBolt(), 5.0F);
                }
            }
        }
        if (--life < 0) discard();
    }
}
