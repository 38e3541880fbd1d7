// Stand-in for the game's server-side level access handed to spawn rules and finalizeSpawn.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Extends only BlockGetter here; the game's interface extends LevelAccessor with far more methods.
 */
public interface ServerLevelAccessor extends BlockGetter {
    ServerLevel getLevel();

    boolean canSeeSky(BlockPos pos);

    Holder<Biome> getBiome(BlockPos pos);

    DifficultyInstance getCurrentDifficultyAt(BlockPos pos);

    RandomSource getRandom();

    int getHeight(Heightmap.Types type, int x, int z);

    boolean isEmptyBlock(BlockPos pos);
}
