// Stand-in for the game's block set type (whether its doors open by hand, and their sounds).
package net.minecraft.world.level.block.state.properties;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;

public record BlockSetType(String name, boolean canOpenByHand, SoundEvent doorOpen, SoundEvent doorClose) {
    public static final BlockSetType IRON = new BlockSetType("iron", false, SoundEvents.IRON_DOOR_OPEN, SoundEvents.IRON_DOOR_CLOSE);
    public static final BlockSetType OAK = new BlockSetType("oak", true, SoundEvents.WOODEN_DOOR_OPEN, SoundEvents.WOODEN_DOOR_CLOSE);
}
