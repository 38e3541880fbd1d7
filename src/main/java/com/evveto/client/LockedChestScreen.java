package com.evveto.client;

import com.evveto.menu.LockedChestMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * Locked chest screen: the chest rows and the player's inventory laid out like a vanilla chest,
 * plus the key slot to the right of the chest panel. Taking the key out unlocks the chest.
 */
public class LockedChestScreen extends SlotWellScreen<LockedChestMenu> {
    private final int rows;

    public LockedChestScreen(LockedChestMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.rows = menu.getRowCount();
        // Wide enough for the key slot beside the chest panel.
        this.imageWidth = LockedChestMenu.KEY_SLOT_X + 18 + 6;
        // Vanilla chest layout: 18 px per row above an inventory block 114 px tall.
        this.imageHeight = 114 + rows * 18;
        this.inventoryLabelY = this.imageHeight - 94;
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        int x = (this.width - this.imageWidth) / 2;
        int y = (this.height - this.imageHeight) / 2;
        guiGraphics.fill(x, y, x + LockedChestMenu.CHEST_PANEL_WIDTH, y + this.imageHeight, 0xF0C6C6C6);
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < 9; col++) {
                well(guiGraphics, x + 8 + col * 18, y + 18 + row * 18);
            }
        }
        // Inventory starts 13 px below the chest rows; the hotbar 4 px below the inventory.
        inventoryWells(guiGraphics, x, y + 18 + rows * 18 + 13);
        // Key slot panel.
        int kx = x + LockedChestMenu.KEY_SLOT_X;
        int ky = y + LockedChestMenu.KEY_SLOT_Y;
        guiGraphics.fill(kx - 4, ky - 4, kx + 20, ky + 20, 0xF0C6C6C6);
        well(guiGraphics, kx, ky);
    }
}
