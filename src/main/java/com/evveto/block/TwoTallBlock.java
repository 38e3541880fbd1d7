/*
 * Places a block as a lower and an upper half and keeps the two halves together. Placement is
 * refused unless the block above can be replaced; setPlacedBy then writes the upper half there,
 * copying every other property of the placed state. onRemove clears the opposite half whenever a
 * half turns into a different block. Subclasses key their data to the lower position and turn
 * either half into it with lowerPos.
 */
package com.evveto.block;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/**
 * A block two blocks tall, like a door, keyed by its lower half: the upper half follows the
 * placed lower one, and removing either half removes the other.
 */
public abstract class TwoTallBlock extends Block {
    /**
     * The same DOUBLE_BLOCK_HALF property that vanilla two-tall blocks use, with values LOWER and
     * UPPER.
     */
    public static final EnumProperty<DoubleBlockHalf> HALF = BlockStateProperties.DOUBLE_BLOCK_HALF;

    protected TwoTallBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Every placement therefore starts as the lower half; the upper half only comes from
        // setPlacedBy.
        registerDefaultState(stateDefinition.any().setValue(HALF, DoubleBlockHalf.LOWER));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(HALF);
    }

    /** Refused (null) when the block above cannot take the upper half. */
    @Override
    @Nullable
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockPos pos = context.getClickedPos();
        Level level = context.getLevel();
        // Keeps the upper half under the build limit: with a maximum build height of 320, a click
        // at y 318 is allowed (upper half at 319) and a click at y 319 is refused.
        if (pos.getY() < level.getMaxBuildHeight() - 1 && level.getBlockState(pos.above()).canBeReplaced(context)) {
            return defaultBlockState();
        }
        return null;
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        // Flag 3 sends a block update and syncs the change to clients. Subclasses must call this
        // first, because it is the only code that creates the upper half.
        level.setBlock(pos.above(), state.setValue(HALF, DoubleBlockHalf.UPPER), 3);
    }

    /** Removing either half removes the other one too (flag 35: no drops from the partner). */
    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // A change to another state of the same block, such as ACTIVATED flipping, does not count
        // as removal and leaves the partner alone.
        if (newState.getBlock() != this) {
            BlockPos other = state.getValue(HALF) == DoubleBlockHalf.LOWER ? pos.above() : pos.below();
            BlockState otherState = level.getBlockState(other);
            // Only a partner of this block with the opposite half is cleared, so an unrelated
            // block or a same-half neighbour above or below stays.
            if (otherState.getBlock() == this && otherState.getValue(HALF) != state.getValue(HALF)) {
                level.setBlock(other, Blocks.AIR.defaultBlockState(), 35);
            }
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    protected static BlockPos lowerPos(BlockState state, BlockPos pos) {
        // For example, an upper half at y 65 gives y 64, and a lower half at y 64 stays at y 64.
        return state.getValue(HALF) == DoubleBlockHalf.UPPER ? pos.below() : pos;
    }
}
