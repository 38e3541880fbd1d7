// Stand-in for the loader's damage events (Post: after health was lowered).
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.common.damagesource.DamageContainer;

/**
 * Post keeps only the final damage; NeoForge's Post also reports the original damage and each
 * reduction.
 */
public abstract class LivingDamageEvent extends LivingEvent {
    protected final DamageContainer container;

    protected LivingDamageEvent(LivingEntity entity, DamageContainer container) {
        super(entity);
        this.container = container;
    }

    public DamageSource getSource() { return container.getSource(); }

    public static class Post extends LivingDamageEvent {
        private final float newDamage;

        public Post(LivingEntity entity, DamageContainer container) {
            super(entity, container);
            this.newDamage = container.getNewDamage();
        }

        public float getNewDamage() { return newDamage; }
    }
}
