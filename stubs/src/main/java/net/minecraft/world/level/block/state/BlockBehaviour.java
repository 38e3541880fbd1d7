// Stand-in for the game's block behaviour base (the overridable block hooks and the block properties).
package net.minecraft.world.level.block.state;

import java.util.function.ToIntFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    protected final Properties properties;
    protected final boolean hasCollision;
    protected final float explosionResistance;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
        this.hasCollision = properties.hasCollision;
        this.explosionResistance = properties.explosionResistance;
    }

    public Properties properties() { return properties; }

    public float getExplosionResistance() { return explosionResistance; }

    /** Using an item on the block; the default passes on to {@link #useWithoutItem}. */
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    /** Called by the level after this state was set where {@code oldState} was. */
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
    }

    /** Called by the level before {@code newState} replaces this state; drops the block entity when the block changes. */
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        if (state.hasBlockEntity() && !state.is(newState.getBlock())) level.removeBlockEntity(pos);
    }

    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Air gets its empty shape from this base method; in the game the base always gives a full
        // cube and the air block overrides it.
        return state.isAir() ? Shapes.empty() : Shapes.block();
    }

    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return hasCollision ? getShape(state, level, pos, context) : Shapes.empty();
    }

    public static class Properties {
        public float destroyTime;
        public float explosionResistance;
        public SoundType soundType = SoundType.STONE;
        public ToIntFunction<BlockState> lightEmission = s -> 0;
        public boolean hasCollision = true;
        public boolean canOcclude = true;
        public boolean requiresCorrectToolForDrops;
        public boolean replaceable;
        public boolean isAir;
        public boolean noLootTable;

        public static Properties of() { return new Properties(); }

        public Properties strength(float destroy, float resistance) {
            destroyTime = destroy;
            explosionResistance = Math.max(0f, resistance);
            return this;
        }

        public Properties strength(float both) { return strength(both, both); }
        public Properties sound(SoundType type) { soundType = type; return this; }
        public Properties lightLevel(ToIntFunction<BlockState> f) { lightEmission = f; return this; }
        public Properties noCollission() { hasCollision = false; canOcclude = false; return this; }
        public Properties noOcclusion() { canOcclude = false; return this; }
        public Properties requiresCorrectToolForDrops() { requiresCorrectToolForDrops = true; return this; }
        public Properties replaceable() { replaceable = true; return this; }
        public Properties air() { isAir = true; return this; }
    }
}
