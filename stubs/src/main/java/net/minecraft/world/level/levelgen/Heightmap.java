// Stand-in for the game's height maps: which blocks count when finding the top of a column.
package net.minecraft.world.level.levelgen;

import java.util.function.Predicate;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.state.BlockState;

public class Heightmap {
    private static boolean leaves(BlockState s) { return BuiltInRegistries.BLOCK.getKey(s.getBlock()) != null && BuiltInRegistries.BLOCK.getKey(s.getBlock()).getPath().endsWith("_leaves"); }

    public enum Types {
        MOTION_BLOCKING(BlockState::isSolid),
        MOTION_BLOCKING_NO_LEAVES(s -> s.isSolid() && !leaves(s));

        private final Predicate<BlockState> opaque;

        Types(Predicate<BlockState> opaque) { this.opaque = opaque; }

        public Predicate<BlockState> isOpaque() { return opaque; }
    }
}
