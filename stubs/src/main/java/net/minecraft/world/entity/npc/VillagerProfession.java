// Stand-in for the game's villager professions.
package net.minecraft.world.entity.npc;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Only none and armorer exist here; an unknown name gives NONE.
 */
public record VillagerProfession(String name) {
    private static final Map<String, VillagerProfession> BY_NAME = new LinkedHashMap<>();
    public static final VillagerProfession NONE = register("none");
    public static final VillagerProfession ARMORER = register("armorer");

    private static VillagerProfession register(String name) {
        VillagerProfession p = new VillagerProfession(name);
        BY_NAME.put(name, p);
        return p;
    }

    public static VillagerProfession byName(String name) { return BY_NAME.getOrDefault(name, NONE); }

    @Override
    public String toString() { return name; }
}
