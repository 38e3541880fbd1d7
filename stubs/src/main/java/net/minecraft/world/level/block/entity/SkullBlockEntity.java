// Stand-in for the game's head block entity (whose head it shows).
package net.minecraft.world.level.block.entity;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.component.ResolvableProfile;
import net.minecraft.world.level.block.state.BlockState;

public class SkullBlockEntity extends BlockEntity {
    @Nullable
    private ResolvableProfile owner;

    public SkullBlockEntity(BlockPos pos, BlockState state) { super(BlockEntityType.SKULL, pos, state); }

    public void setOwner(@Nullable ResolvableProfile owner) {
        // Unlike the game, an incomplete profile is never resolved here.
        this.owner = owner;
        setChanged();
    }

}
