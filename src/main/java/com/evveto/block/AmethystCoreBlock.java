package com.evveto.block;

import com.evveto.EvveTo;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Amethyst core: two blocks tall, like a door, keyed by the lower half. Using either half opens
 * the waypoint menu for this core; breaking it removes every waypoint claimed on it.
 */
public class AmethystCoreBlock extends TwoTallBlock {

    public AmethystCoreBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (!level.isClientSide() && player instanceof ServerPlayer serverPlayer) {
            EvveTo.openAmethystCoreMenu(serverPlayer, lowerPos(state, pos));
        }
        return InteractionResult.sidedSuccess(level.isClientSide());
    }

    /** The lower half is always removed, so the waypoints are dropped exactly once, from there. */
    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        super.onRemove(state, level, pos, newState, movedByPiston);
        if (newState.getBlock() != this && state.getValue(HALF) == DoubleBlockHalf.LOWER && level instanceof ServerLevel serverLevel) {
            EvveTo.onAmethystCoreBroken(serverLevel, pos);
        }
    }
}
