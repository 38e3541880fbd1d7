// Stand-in for the game's chest block (single or one half of a double chest).
package net.minecraft.world.level.block;

import java.util.function.Supplier;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Has no waterlogged property and extends Block directly, unlike the game's chest, which extends
 * AbstractChestBlock.
 */
public class ChestBlock extends Block implements EntityBlock {
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final EnumProperty<ChestType> TYPE = BlockStateProperties.CHEST_TYPE;

    protected final Supplier<BlockEntityType<? extends ChestBlockEntity>> blockEntityType;

    public ChestBlock(BlockBehaviour.Properties properties, Supplier<BlockEntityType<? extends ChestBlockEntity>> blockEntityType) {
        super(properties);
        this.blockEntityType = blockEntityType;
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(TYPE, ChestType.SINGLE));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, TYPE);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return blockEntityType.get().create(pos, state); }

    /** Where the other half of a double chest is: clockwise of the facing for LEFT, counter-clockwise for RIGHT. */
    public static Direction getConnectedDirection(BlockState state) {
        Direction facing = state.getValue(FACING);
        return state.getValue(TYPE) == ChestType.LEFT ? facing.getClockWise() : facing.getCounterClockWise();
    }

    private boolean canPair(Level level, BlockPos pos, Direction facing) {
        BlockState s = level.getBlockState(pos);
        return s.is(this) && s.getValue(TYPE) == ChestType.SINGLE && s.getValue(FACING) == facing;
    }

    /** Faces the player and joins a single chest of the same kind and facing beside it, unless sneaking. */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        Direction facing = context.getHorizontalDirection().getOpposite();
        BlockPos pos = context.getClickedPos();
        Level level = context.getLevel();
        ChestType type = ChestType.SINGLE;
        // Sneaking never pairs here; the game pairs a sneaking player's chest with the single
        // chest whose side was clicked.
        if (!context.isSecondaryUseActive()) {
            if (canPair(level, pos.relative(facing.getClockWise()), facing)) type = ChestType.LEFT;
            else if (canPair(level, pos.relative(facing.getCounterClockWise()), facing)) type = ChestType.RIGHT;
        }
        return defaultBlockState().setValue(FACING, facing).setValue(TYPE, type);
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        // Pairing is done here on place; in the game each half reacts to its neighbour in
        // updateShape instead.
        if (state.getValue(TYPE) == ChestType.SINGLE) return;
        BlockPos other = pos.relative(getConnectedDirection(state));
        BlockState o = level.getBlockState(other);
        if (o.is(this) && o.getValue(TYPE) == ChestType.SINGLE && o.getValue(FACING) == state.getValue(FACING)) {
            level.setBlock(other, o.setValue(TYPE, state.getValue(TYPE).getOpposite()), 3);
        }
    }

    /** When the chest goes: its contents drop and its other half becomes a single chest. */
    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        if (!state.is(newState.getBlock())) {
            if (level.getBlockEntity(pos) instanceof ChestBlockEntity be && !level.isClientSide()) {
                for (int i = 0; i < be.getContainerSize(); i++) {
                    ItemStack s = be.removeItemNoUpdate(i);
                    // Items drop as whole stacks at the block centre, while the game scatters them
                    // around the block in random-sized pieces.
                    if (!s.isEmpty()) level.addFreshEntity(new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, s));
                }
            }
            if (state.getValue(TYPE) != ChestType.SINGLE) {
                BlockPos other = pos.relative(getConnectedDirection(state));
                BlockState o = level.getBlockState(other);
                if (o.is(this) && o.getValue(TYPE) == state.getValue(TYPE).getOpposite()) level.setBlock(other, o.setValue(TYPE, ChestType.SINGLE), 3);
            }
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (level.isClientSide()) return InteractionResult.SUCCESS;
        // The override flag is ignored, so a chest under a solid block or a sitting cat still
        // opens, which the game refuses.
        Container container = getContainer(this, state, level, pos, false);
        if (container != null) {
            // A double chest keeps this half's name; the game titles it as a large chest unless
            // either half is named.
            Component title = level.getBlockEntity(pos) instanceof ChestBlockEntity be ? be.getDisplayName() : getName();
            boolean big = container.getContainerSize() > 27;
            player.openMenu(new SimpleMenuProvider((id, inv, p) -> big ? ChestMenu.sixRows(id, inv, container) : ChestMenu.threeRows(id, inv, container), title));
        }
        // No open-chest statistic or piglin anger here, unlike the game.
        return InteractionResult.CONSUME;
    }

    /** The chest's container: its own 27 slots, or both halves (54) for a double chest; null when there is no chest entity. */
    @Nullable
    public static Container getContainer(ChestBlock block, BlockState state, Level level, BlockPos pos, boolean override) {
        if (!(level.getBlockEntity(pos) instanceof ChestBlockEntity self)) return null;
        ChestType type = state.getValue(TYPE);
        if (type == ChestType.SINGLE) return self;
        BlockPos otherPos = pos.relative(getConnectedDirection(state));
        BlockState o = level.getBlockState(otherPos);
        if (!o.is(block) || o.getValue(TYPE) != type.getOpposite() || !(level.getBlockEntity(otherPos) instanceof ChestBlockEntity other)) return self;
        return type == ChestType.RIGHT ? new DoubleContainer(self, other) : new DoubleContainer(other, self);
    }

    /** Two chest halves seen as one container, first half's slots first. */
    public static class DoubleContainer implements Container {
        private final Container first, second;

        public DoubleContainer(Container first, Container second) {
            this.first = first;
            this.second = second;
        }

        private Container of(int slot) { return slot < first.getContainerSize() ? first : second; }
        private int local(int slot) { return slot < first.getContainerSize() ? slot : slot - first.getContainerSize(); }

        @Override public int getContainerSize() { return first.getContainerSize() + second.getContainerSize(); }
        @Override public boolean isEmpty() { return first.isEmpty() && second.isEmpty(); }
        @Override public ItemStack getItem(int slot) { return of(slot).getItem(local(slot)); }
        @Override public ItemStack removeItem(int slot, int amount) { return of(slot).removeItem(local(slot), amount); }
        @Override public ItemStack removeItemNoUpdate(int slot) { return of(slot).removeItemNoUpdate(local(slot)); }
        @Override public void setItem(int slot, ItemStack stack) { of(slot).setItem(local(slot), stack); }
        @Override public void setChanged() { first.setChanged(); second.setChanged(); }
        @Override public boolean stillValid(Player player) { return first.stillValid(player) && second.stillValid(player); }
        @Override public void clearContent() { first.clearContent(); second.clearContent(); }
    }
}
