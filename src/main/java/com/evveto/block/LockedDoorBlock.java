package com.evveto.block;

import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BlockSetType;

/**
 * Door using the IRON block set type; all door behaviour is inherited from DoorBlock.
 */
public class LockedDoorBlock extends DoorBlock {
    public LockedDoorBlock(BlockBehaviour.Properties properties) {
        // The IRON block set type cannot be opened by hand, so right-clicking never toggles this
        // door.
        super(BlockSetType.IRON, properties);
    }
}
