// Stand-in for the loader's spawn placement registration event; the rules go into SpawnPlacements for the level's spawner.
package net.neoforged.neoforge.event.entity;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacementType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.Event;

public class RegisterSpawnPlacementsEvent extends Event {
    private final Map<EntityType<?>, SpawnPlacements.Data> registered = new HashMap<>();

    public RegisterSpawnPlacementsEvent() {
    }

    /** Sets the rule of a type; with AND/OR it is combined with a rule already there. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T extends Entity> void register(EntityType<T> type, SpawnPlacementType placement, Heightmap.Types heightmap,
            SpawnPlacements.SpawnPredicate<T> predicate, Operation operation) {
        SpawnPlacements.Data old = SpawnPlacements.get(type);
        SpawnPlacements.SpawnPredicate<T> rule = predicate;
        if (old != null && operation != Operation.REPLACE) {
            SpawnPlacements.SpawnPredicate<T> prev = (SpawnPlacements.SpawnPredicate) old.predicate();
            rule = operation == Operation.AND
                    ? (t, l, s, p, r) -> prev.test(t, l, s, p, r) && predicate.test(t, l, s, p, r)
                    : (t, l, s, p, r) -> prev.test(t, l, s, p, r) || predicate.test(t, l, s, p, r);
        }
        SpawnPlacements.register(type, placement, heightmap, rule);
        registered.put(type, SpawnPlacements.get(type));
    }

    public enum Operation {
        OR, AND, REPLACE
    }
}
