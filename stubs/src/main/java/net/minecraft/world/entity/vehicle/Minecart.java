// Stand-in for the game's rideable minecart.
package net.minecraft.world.entity.vehicle;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import standin.Motion;

public class Minecart extends Entity {
    public Minecart(EntityType<?> type, Level level) { super(type, level); }

    /** Moves by its motion (falling unless it has no gravity); riders follow it in their own tick. */
    @Override
    public void tick() {
        super.tick();
        Motion.step(this, 0.04, 0.95);
    }
}
