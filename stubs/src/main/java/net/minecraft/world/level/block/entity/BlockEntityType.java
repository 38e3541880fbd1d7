// Stand-in for the game's block entity type (a factory and the blocks it may sit on).
package net.minecraft.world.level.block.entity;

import java.util.Set;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntityType<T extends BlockEntity> {
    public static final BlockEntityType<ChestBlockEntity> CHEST = register("chest", Builder.of(ChestBlockEntity::new, Blocks.CHEST));
    /**
     * This builds a plain ChestBlockEntity tagged as trapped; the game makes its own trapped-chest
     * subclass here.
     */
    public static final BlockEntityType<ChestBlockEntity> TRAPPED_CHEST = register("trapped_chest", Builder.of((p, s) -> new ChestBlockEntity(BlockEntityType.TRAPPED_CHEST, p, s), Blocks.TRAPPED_CHEST));
    /**
     * Only the player head is a valid block here; the game's skull type also lists the other heads
     * and skulls and their wall forms.
     */
    public static final BlockEntityType<SkullBlockEntity> SKULL = register("skull", Builder.of(SkullBlockEntity::new, Blocks.PLAYER_HEAD));

    private final BlockEntitySupplier<? extends T> factory;
    private final Set<Block> validBlocks;

    public BlockEntityType(BlockEntitySupplier<? extends T> factory, Set<Block> validBlocks) {
        this.factory = factory;
        this.validBlocks = validBlocks;
    }

    private static <T extends BlockEntity> BlockEntityType<T> register(String name, Builder<T> builder) {
        return Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, name, builder.build(null));
    }

    @Nullable
    public T create(BlockPos pos, BlockState state) { return factory.create(pos, state); }

    @FunctionalInterface
    public interface BlockEntitySupplier<T extends BlockEntity> {
        T create(BlockPos pos, BlockState state);
    }

    public static final class Builder<T extends BlockEntity> {
        private final BlockEntitySupplier<? extends T> factory;
        private final Set<Block> validBlocks;

        private Builder(BlockEntitySupplier<? extends T> factory, Set<Block> validBlocks) {
            this.factory = factory;
            this.validBlocks = validBlocks;
        }

        public static <T extends BlockEntity> Builder<T> of(BlockEntitySupplier<? extends T> factory, Block... validBlocks) {
            return new Builder<>(factory, Set.of(validBlocks));
        }

        /** The argument stands for the game's data-fixer type; none exists here. */
        public BlockEntityType<T> build(@Nullable Object dataFixerType) { return new BlockEntityType<>(factory, validBlocks); }
    }
}
