// Stand-in for the game's spawn rules per entity type (filled by RegisterSpawnPlacementsEvent, read by the level's spawner).
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.levelgen.Heightmap;

public final class SpawnPlacements {
    private static final Map<EntityType<?>, Data> DATA = new HashMap<>();

    @FunctionalInterface
    public interface SpawnPredicate<T extends Entity> {
        boolean test(EntityType<T> type, ServerLevelAccessor level, MobSpawnType spawnType, BlockPos pos, RandomSource random);
    }

    public record Data(SpawnPlacementType placement, Heightmap.Types heightmap, SpawnPredicate<?> predicate) {
    }

    public static void register(EntityType<?> type, SpawnPlacementType placement, Heightmap.Types heightmap, SpawnPredicate<?> predicate) {
        DATA.put(type, new Data(placement, heightmap, predicate));
    }

    @Nullable
    public static Data get(EntityType<?> type) { return DATA.get(type); }

    /** Whether the registered rule (if any) allows a spawn of this type here. */
    @SuppressWarnings("unchecked")
    public static <T extends Entity> boolean checkSpawnRules(EntityType<T> type, ServerLevelAccessor level, MobSpawnType spawnType, BlockPos pos, RandomSource random) {
        Data d = DATA.get(type);
        return d == null || ((SpawnPredicate<T>) d.predicate()).test(type, level, spawnType, pos, random);
    }

    private SpawnPlacements() {
    }
}
