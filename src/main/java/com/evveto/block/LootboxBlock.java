/*
 * Chest-shaped lootbox whose contents are handed out against a key item instead of being taken
 * from the chest. Sneak-use opens LootboxMenu on the server for this block's position. Use while
 * holding LLAVE_DE_LOOTBOX runs claim, which checks the day stored on the key against the
 * per-position config in LootboxSavedData, moves every stored stack to the player and consumes one
 * key. Any other right-click only sends a red message. The config lives in the level's saved data
 * keyed by BlockPos, so onRemove drops that entry when the block itself goes away.
 */
package com.evveto.block;

import com.evveto.EvveTo;
import com.evveto.data.LootboxSavedData;
import com.evveto.menu.LootboxMenu;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class LootboxBlock extends ChestBlock {
    /**
     * Tag inside the key item's custom data that holds its day number; claim reads it with getInt,
     * which gives 0 when the tag is absent.
     */
    public static final String DAY_TAG = "extremosinnombre_lootbox_day";

    public LootboxBlock(BlockBehaviour.Properties props, Supplier<BlockEntityType<? extends ChestBlockEntity>> type) {
        super(props, type);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // The lootbox's own block entity is created here rather than a plain ChestBlockEntity.
        return new LootboxBlockEntity(pos, state);
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Sneaking is checked before the held item, so a player holding a key who sneaks opens the
        // menu instead of claiming.
        if (player.isShiftKeyDown()) {
            return open(level, pos, player) ? ItemInteractionResult.CONSUME : ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        // Claiming and messages run only on the server; the client falls through to sidedSuccess.
        if (!level.isClientSide() && player instanceof ServerPlayer) {
            if (stack.is(EvveTo.LLAVE_DE_LOOTBOX.get())) {
                claim(level, pos, player, stack);
                // The interaction is consumed for every claim outcome, including a wrong-day
                // rejection, so no vanilla chest behaviour follows.
                return ItemInteractionResult.CONSUME;
            } else {
                player.sendSystemMessage(Component.translatable("msg.evveto.lootboxblock.001").withStyle(ChatFormatting.RED));
                return ItemInteractionResult.CONSUME;
            }
        }
        return ItemInteractionResult.sidedSuccess(level.isClientSide());
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Same sneak rule as with an item; otherwise the server sends a hint and both sides
        // consume the click.
        if (player.isShiftKeyDown()) {
            return open(level, pos, player) ? InteractionResult.CONSUME : InteractionResult.PASS;
        }
        if (!level.isClientSide()) {
            player.sendSystemMessage(Component.translatable("msg.evveto.lootboxblock.002").withStyle(ChatFormatting.RED));
        }
        return InteractionResult.CONSUME;
    }

    private boolean open(Level level, BlockPos pos, Player player) {
        if (!level.isClientSide() && player instanceof ServerPlayer serverPlayer) {
            // The provider captures pos so LootboxMenu is built for this block, and pos is also
            // passed to openMenu as extra data for the client.
            serverPlayer.openMenu(new SimpleMenuProvider((id, inv, p) -> new LootboxMenu(id, inv, pos), Component.translatable("msg.evveto.lootboxblock.003")), pos);
            return true;
        }
        return true;
    }

    private void claim(Level level, BlockPos pos, Player player, ItemStack keyStack) {
        // The cast holds because claim is reached only from the server branch of useItemOn.
        LootboxSavedData data = LootboxSavedData.get((ServerLevel) level);
        LootboxSavedData.Config config = data.get(pos);
        CustomData customData = keyStack.get(DataComponents.CUSTOM_DATA);
        // No custom data gives -1; custom data without the tag gives 0. Example: a key tagged 3
        // passes only when config.day is 3.
        int keyDay = customData != null ? customData.copyTag().getInt(DAY_TAG) : -1;
        if (keyDay != config.day) {
            player.sendSystemMessage(Component.translatable("msg.evveto.lootboxblock.007", config.day));
            return;
        }
        boolean gaveAnything = false;
        // Each non-empty slot is copied to the player and cleared in the config, so a second claim
        // finds nothing, reaches message 005 and keeps the key.
        for (int i = 0; i < config.items.length; i++) {
            ItemStack item = config.items[i];
            if (item != null && !item.isEmpty()) {
                player.getInventory().placeItemBackInInventory(item.copy());
                config.items[i] = ItemStack.EMPTY;
                gaveAnything = true;
            }
        }
        if (!gaveAnything) {
            player.sendSystemMessage(Component.translatable("msg.evveto.lootboxblock.005").withStyle(ChatFormatting.RED));
            return;
        }
        // Saving and consuming the key happen only after at least one stack was handed out.
        data.markDirty();
        keyStack.shrink(1);
        player.sendSystemMessage(Component.translatable("msg.evveto.lootboxblock.006").withStyle(ChatFormatting.GREEN));
    }

    @Override
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Comparing blocks skips pure state changes such as facing, so the saved entry is removed
        // only when the lootbox block is replaced.
        if (!level.isClientSide() && !state.is(newState.getBlock())) {
            LootboxSavedData.get((ServerLevel) level).remove(pos);
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
