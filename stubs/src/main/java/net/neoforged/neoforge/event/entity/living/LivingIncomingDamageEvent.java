// Stand-in for the loader's event fired before damage applies (cancel, amount, reductions).
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.common.damagesource.DamageContainer;
import net.neoforged.neoforge.common.damagesource.IReductionFunction;

/**
 * Works through the container as NeoForge does, but has no getter for the container itself.
 */
public class LivingIncomingDamageEvent extends LivingEvent implements ICancellableEvent {
    private final DamageContainer container;

    public LivingIncomingDamageEvent(LivingEntity entity, DamageContainer container) {
        super(entity);
        this.container = container;
    }

    public DamageSource getSource() { return container.getSource(); }

    public float getAmount() { return container.getNewDamage(); }

    public void setAmount(float amount) { container.setNewDamage(amount); }

    public void addReductionModifier(DamageContainer.Reduction type, IReductionFunction function) { container.addModifier(type, function); }
}
