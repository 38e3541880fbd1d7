/*
 * Chest block-entity renderer that swaps the chest texture depending on the block's state. A chest
 * whose block is a LootboxBlock always gets the lootbox material. Otherwise, a position marked
 * locked in ChestLockClientData gets the locked material for its chest half. Every other chest
 * falls back to the vanilla material. The lootbox check runs first, so a lootbox shows the lootbox
 * material even if its position is also marked locked.
 */
package com.evveto.client.render;

import com.evveto.block.LootboxBlock;
import com.evveto.client.ChestLockClientData;

import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.ChestRenderer;
import net.minecraft.client.resources.model.Material;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.properties.ChestType;

/**
 * Renderer que reemplaza el material del cofre según su estado:
 *  - Lootbox                → cofre_lootbox.
 *  - Cofre cerrado (locked) → cofre_cerrado*.
 */
public class LockedChestRenderer extends ChestRenderer<ChestBlockEntity> {

    /**
     * All materials live on the chest sheet atlas, with separate textures for single chests and
     * each half of a double chest.
     */
    private static final Material LOCKED_SINGLE = new Material(
        Sheets.CHEST_SHEET,
        ResourceLocation.fromNamespaceAndPath("extremosinnombre", "entity/chest/cofre_cerrado")
    );
    private static final Material LOCKED_LEFT = new Material(
        Sheets.CHEST_SHEET,
        ResourceLocation.fromNamespaceAndPath("extremosinnombre", "entity/chest/cofre_cerrado_left")
    );
    private static final Material LOCKED_RIGHT = new Material(
        Sheets.CHEST_SHEET,
        ResourceLocation.fromNamespaceAndPath("extremosinnombre", "entity/chest/cofre_cerrado_right")
    );

    /**
     * Lootboxes have only a single-chest material, and it is returned for every chest type.
     */
    private static final Material LOOTBOX_SINGLE = new Material(
        Sheets.CHEST_SHEET,
        ResourceLocation.fromNamespaceAndPath("extremosinnombre", "entity/chest/cofre_lootbox")
    );

    public LockedChestRenderer(BlockEntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    protected Material getMaterial(ChestBlockEntity blockEntity, ChestType chestType) {
        // Lootbox → cofre_lootbox
        if (blockEntity.getLevel() != null) {
            // The block is read from the level at the entity's position; with no level attached,
            // the lootbox check is skipped.
            var blockState = blockEntity.getLevel().getBlockState(blockEntity.getBlockPos());
            if (blockState.getBlock() instanceof LootboxBlock) {
                return LOOTBOX_SINGLE;
            }
        }
        // Cofre cerrado (locked)
        if (ChestLockClientData.isLocked(blockEntity.getBlockPos())) {
            // Each half of a double chest looks up its own position, so a half shows as locked
            // only if its own position is marked. The switch covers all three chest types.
            return switch (chestType) {
                case LEFT -> LOCKED_LEFT;
                case RIGHT -> LOCKED_RIGHT;
                case SINGLE -> LOCKED_SINGLE;
            };
        }
        // Vanilla
        return super.getMaterial(blockEntity, chestType);
    }
}
