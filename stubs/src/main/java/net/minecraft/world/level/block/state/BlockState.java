// Stand-in for the game's block state: a block with a value for each of its properties.
package net.minecraft.world.level.block.state;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.SoundType;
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

    public Holder<Block> getBlockHolder() { return Holder.direct(owner); }

    public boolean is(Block block) { return owner == block; }

    public boolean isAir() { return owner.isAirBlock(); }

    public boolean hasProperty(Property<?> property) { return values.containsKey(property); }

    public Collection<Property<?>> getProperties() { return values.keySet(); }

    public Map<Property<?>, Comparable<?>> getValues() { return values; }

    public <T extends Comparable<T>> T getValue(Property<T> property) {
        Comparable<?> v = values.get(property);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
        return property.getValueClass().cast(v);
    }

    public <T extends Comparable<T>> Optional<T> getOptionalValue(Property<T> property) {
        return hasProperty(property) ? Optional.of(getValue(property)) : Optional.empty();
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        if (!values.containsKey(property)) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
        if (!property.getPossibleValues().contains(value)) throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + owner);
        Map<Property<?>, Comparable<?>> copy = new LinkedHashMap<>(values);
        copy.put(property, value);
        return new BlockState(owner, copy);
    }

    public <T extends Comparable<T>, V extends T> BlockState trySetValue(Property<T> property, V value) {
        return hasProperty(property) ? setValue(property, value) : this;
    }

    public <T extends Comparable<T>> BlockState cycle(Property<T> property) {
        List<T> all = property.getPossibleValues();
        return setValue(property, all.get((all.indexOf(getValue(property)) + 1) % all.size()));
    }

    public boolean hasBlockEntity() { return owner instanceof EntityBlock; }

    public SoundType getSoundType() { return owner.properties().soundType; }

    public int getLightEmission() { return owner.properties().lightEmission.applyAsInt(this); }

    public float getDestroySpeed(BlockGetter level, BlockPos pos) { return owner.properties().destroyTime; }

    public boolean requiresCorrectToolForDrops() { return owner.properties().requiresCorrectToolForDrops; }

    public boolean canOcclude() { return owner.properties().canOcclude; }

    public boolean canBeReplaced() { return isAir() || owner.properties().replaceable; }

    public boolean canBeReplaced(net.minecraft.world.item.context.BlockPlaceContext context) { return canBeReplaced(); }

    public boolean isSolid() { return !isAir() && owner.properties().hasCollision; }

    public VoxelShape getShape(BlockGetter level, BlockPos pos) { return owner.getShape(this, level, pos, CollisionContext.empty()); }

    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) { return owner.getCollisionShape(this, level, pos, CollisionContext.empty()); }

    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos, CollisionContext ctx) { return owner.getCollisionShape(this, level, pos, ctx); }

    public ItemInteractionResult useItemOn(ItemStack stack, Level level, Player player, InteractionHand hand, BlockHitResult hit) {
        return owner.useItemOn(stack, this, level, hit.getBlockPos(), player, hand, hit);
    }

    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hit) {
        return owner.useWithoutItem(this, level, hit.getBlockPos(), player, hit);
    }

    public void onPlace(Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) { owner.onPlace(this, level, pos, oldState, movedByPiston); }

    public void onRemove(Level level, BlockPos pos, BlockState newState, boolean movedByPiston) { owner.onRemove(this, level, pos, newState, movedByPiston); }

    public static BlockState air() { return Blocks.AIR.defaultBlockState(); }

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
