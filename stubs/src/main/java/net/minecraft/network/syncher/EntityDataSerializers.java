// Stand-in for the game's synced entity data value types.
package net.minecraft.network.syncher;

import java.util.Optional;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public final class EntityDataSerializers {
    public static final EntityDataSerializer<Byte> BYTE = plain();
    public static final EntityDataSerializer<Integer> INT = plain();
    public static final EntityDataSerializer<Long> LONG = plain();
    public static final EntityDataSerializer<Float> FLOAT = plain();
    public static final EntityDataSerializer<String> STRING = plain();
    public static final EntityDataSerializer<Boolean> BOOLEAN = plain();
    public static final EntityDataSerializer<Component> COMPONENT = plain();
    public static final EntityDataSerializer<BlockPos> BLOCK_POS = plain();
    public static final EntityDataSerializer<Optional<UUID>> OPTIONAL_UUID = plain();
    public static final EntityDataSerializer<ItemStack> ITEM_STACK = EntityDataSerializer.simple(ItemStack::copy);
    public static final EntityDataSerializer<CompoundTag> COMPOUND_TAG = EntityDataSerializer.simple(CompoundTag::copy);

    private static <T> EntityDataSerializer<T> plain() {
        return new EntityDataSerializer<T>() { };
    }

    private EntityDataSerializers() {
    }
}
