// Stand-in for the game's block state: a block with a value for each of its properties.
package net.minecraft.world.level.block.state;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    private final Block owner;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) {
        this.owner = owner;
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    public Block getBlock() { return owner; }

    public boolean is(Block block) { return owner == block; }

    public boolean isAir() { return owner.isAirBlock(); }

    public boolean hasProperty(Property<?> property) { return values.containsKey(property); }

    public <T extends Comparable<T>> T getValue(Property<T> property) {
        Comparable<?> v = values.get(property);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
        return property.getValueClass().cast(v);
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        if (!values.containsKey(property)) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
        if (!property.getPossibleValues().contains(value)) throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + owner);
        Map<Property<?>, Comparable<?>> copy = new LinkedHashMap<>(values);
        copy.put(property, value);
        // This makes a new object on every call, where the game hands back one shared instance per
        // combination of values; compare states here with equals, not ==.
        return new BlockState(owner, copy);
    }

    public boolean hasBlockEntity() { return owner instanceof EntityBlock; }

    public boolean canOcclude() { return owner.properties().canOcclude; }

    public boolean canBeReplaced() { return isAir() || owner.properties().replaceable; }

    /**
     * The context is ignored; the game's default also refuses when the held item is this block's
     * own item.
     */
    public boolean canBeReplaced(net.minecraft.world.item.context.BlockPlaceContext context) { return canBeReplaced(); }

    public boolean isSolid() { return !isAir() && owner.properties().hasCollision; }

    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) { return owner.getCollisionShape(this, level, pos, CollisionContext.empty()); }

    public ItemInteractionResult useItemOn(ItemStack stack, Level level, Player player, InteractionHand hand, BlockHitResult hit) {
        return owner.useItemOn(stack, this, level, hit.getBlockPos(), player, hand, hit);
    }

    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hit) {
        return owner.useWithoutItem(this, level, hit.getBlockPos(), player, hit);
    }

    public void onPlace(Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) { owner.onPlace(this, level, pos, oldState, movedByPiston); }

    public void onRemove(Level level, BlockPos pos, BlockState newState, boolean movedByPiston) { owner.onRemove(this, level, pos, newState, movedByPiston); }

    @Override
    public boolean equals(Object o) { return o instanceof BlockState s && s.owner == owner && s.values.equals(values); }

    @Override
    public int hashCode() { return System.identityHashCode(owner) * 31 + values.hashCode(); }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public String toString() {
        StringBuilder sb = new StringBuilder("Block{" + owner.getIdString() + "}");
        if (!values.isEmpty()) {
            sb.append('[');
            values.forEach((p, v) -> sb.append(p.getName()).append('=').append(((Property) p).getName((Comparable) v)).append(','));
            sb.setCharAt(sb.length() - 1, ']');
        }
        return sb.toString();
    }
}
