/*
 * Adds an ACTIVATED flag to the inherited two-tall HALF state and passes both placement and use on
 * to EvveTo, on the server only. Placement lets the parent put the upper half above first, then
 * gives the placed lower position to initNucleoExtremo. Use on either half maps to the lower
 * position through lowerPos, so both halves open the menu for the same núcleo.
 */
package com.evveto.block;

import com.evveto.EvveTo;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Núcleo Extremo: two blocks tall, like a door. Everything is keyed by the lower half. Using
 * either half opens (or closes) the dial; ACTIVATED turns on in both halves once the núcleo is
 * completed.
 */
public class NucleoExtremoBlock extends TwoTallBlock {
    public static final BooleanProperty ACTIVATED = BooleanProperty.create("activated");

    public NucleoExtremoBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The parent constructor has already registered HALF = LOWER, so this keeps that default
        // and adds ACTIVATED = false. ACTIVATED is already in the state definition here because
        // the base Block constructor runs createBlockStateDefinition before this body.
        registerDefaultState(defaultBlockState().setValue(ACTIVATED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Keeps HALF in the definition; without it every HALF lookup in TwoTallBlock would throw.
        super.createBlockStateDefinition(builder);
        builder.add(ACTIVATED);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        // The parent copies this state into the upper half, so the upper half also starts with
        // ACTIVATED false.
        super.setPlacedBy(level, pos, state, placer, stack);
        if (level instanceof ServerLevel serverLevel) {
            EvveTo.initNucleoExtremo(serverLevel, pos);
        }
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (!level.isClientSide() && player instanceof ServerPlayer serverPlayer) {
            EvveTo.openNucleoExtremoMenu(serverPlayer, lowerPos(state, pos));
        }
        // Both sides report success, so the client does not try another interaction even though
        // only the server acts.
        return InteractionResult.sidedSuccess(level.isClientSide());
    }
}
