// Stand-in for the loader's event about the experience a dead entity drops (cancel = none).
package net.neoforged.neoforge.event.entity.living;

import javax.annotation.Nullable;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.ICancellableEvent;

/**
 * The dropped experience is read-only here, while NeoForge lets listeners set it.
 */
public class LivingExperienceDropEvent extends LivingEvent implements ICancellableEvent {
    @Nullable
    private final Player attackingPlayer;
    private final int originalExperience;
    private int droppedExperience;

    public LivingExperienceDropEvent(LivingEntity entity, @Nullable Player attackingPlayer, int experience) {
        super(entity);
        this.attackingPlayer = attackingPlayer;
        this.originalExperience = this.droppedExperience = experience;
    }

    public int getDroppedExperience() { return droppedExperience; }

}
