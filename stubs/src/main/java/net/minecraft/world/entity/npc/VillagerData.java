// Stand-in for the game's villager data (profession and level; immutable, setters return a copy).
package net.minecraft.world.entity.npc;

/**
 * Has no villager type and no setLevel or setType, unlike the game's class.
 */
public final class VillagerData {
    private final VillagerProfession profession;
    private final int level;

    public VillagerData(VillagerProfession profession, int level) {
        this.profession = profession;
        this.level = Math.max(1, level);
    }

    public VillagerProfession getProfession() { return profession; }

    public int getLevel() { return level; }

    public VillagerData setProfession(VillagerProfession profession) { return new VillagerData(profession, level); }

    @Override
    public boolean equals(Object o) { return o instanceof VillagerData d && d.profession.equals(profession) && d.level == level; }

    @Override
    public int hashCode() { return profession.hashCode() * 31 + level; }
}
