package com.evveto.block;

import com.evveto.EvveTo;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * ChestBlockEntity with the lootbox's own block entity type. The day/key state is kept in
 * LootboxSavedData, keyed by block position.
 */
public class LootboxBlockEntity extends ChestBlockEntity {
    /**
     * Passes the lootbox block entity type instead of the plain chest type.
     */
    public LootboxBlockEntity(BlockPos pos, BlockState state) {
        super(EvveTo.LOOTBOX_BLOCK_ENTITY_TYPE.get(), pos, state);
    }
}
