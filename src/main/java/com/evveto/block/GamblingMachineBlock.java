package com.evveto.block;

import com.evveto.network.OpenGamblingLobbyPayload;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Casino machine: using it opens the gambling lobby screen on the player's client. The games
 * themselves run through their own payloads.
 */
public class GamblingMachineBlock extends Block {
    public GamblingMachineBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Only the server sends the signal; the client just reports the use as handled.
        if (!level.isClientSide() && player instanceof ServerPlayer serverPlayer) {
            PacketDistributor.sendToPlayer(serverPlayer, new OpenGamblingLobbyPayload());
        }
        return InteractionResult.sidedSuccess(level.isClientSide());
    }
}
