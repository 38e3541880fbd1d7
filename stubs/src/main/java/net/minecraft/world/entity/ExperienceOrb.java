// Stand-in for the game's experience orb: the experience a dead entity drops, as an entity holding its value.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ExperienceOrb extends Entity {
    private int value;

    public ExperienceOrb(EntityType<? extends ExperienceOrb> type, Level level) { super(type, level); }

    /** Adds one orb of the whole amount at the position (none for 0). */
    public static void award(ServerLevel level, Vec3 pos, int amount) {
        if (amount <= 0) return;
        ExperienceOrb orb = new ExperienceOrb(EntityType.EXPERIENCE_ORB, level);
        orb.value = amount;
        orb.setPos(pos);
        level.addFreshEntity(orb);
    }
}
