// Stand-in for the game's falling block entity: falls and becomes its block where it lands.
package net.minecraft.world.entity.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import standin.Motion;

public class FallingBlockEntity extends Entity {
    private BlockState blockState = Blocks.SAND.defaultBlockState();
    public int time;
    public boolean dropItem = true;

    public FallingBlockEntity(EntityType<? extends FallingBlockEntity> type, Level level) { super(type, level); }

    private FallingBlockEntity(Level level, double x, double y, double z, BlockState state) {
        this(EntityType.FALLING_BLOCK, level);
        this.blockState = state;
        setPos(x, y, z);
        setDeltaMovement(Vec3.ZERO);
    }

    /** Turns the block at a position into a falling block there: the block is removed and the entity added. */
    public static FallingBlockEntity fall(Level level, BlockPos pos, BlockState state) {
        FallingBlockEntity e = new FallingBlockEntity(level, pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, state);
        level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
        level.addFreshEntity(e);
        return e;
    }

    public BlockState getBlockState() { return blockState; }

    /** Falls; on landing it places its block where it stands if that is free, else drops its item (when allowed). */
    @Override
    public void tick() {
        super.tick();
        time++;
        if (blockState.isAir()) {
            discard();
            return;
        }
        boolean landed = Motion.step(this, 0.04, 0.98);
        if (level().isClientSide()) return;
        if (landed) {
            BlockPos at = blockPosition();
            if (level().getBlockState(at).canBeReplaced()) level().setBlock(at, blockState, 3);
            else if (dropItem) spawnAtLocation(new ItemStack(blockState.getBlock()));
            discard();
        } else if (time > 600 || getY() < level().getMinBuildHeight() - 64) {
            discard();
        }
    }
}
