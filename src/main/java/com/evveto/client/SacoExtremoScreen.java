package com.evveto.client;

import com.evveto.menu.SacoExtremoMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * Saco Extremo screen (5 x 3 bag slots above the player's inventory), drawn with plain fills: a dark panel and one
 * well per slot, at the menu's slot positions.
 */
public class SacoExtremoScreen extends SlotWellScreen<SacoExtremoMenu> {
    private static final int GRID_X = 43;
    private static final int GRID_Y = 18;
    private static final int INV_Y = 85;

    public SacoExtremoScreen(SacoExtremoMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.imageWidth = 176;
        // The hotbar row starts 58 px below the inventory and is 18 px tall, plus a 6 px margin.
        this.imageHeight = INV_Y + 58 + 18 + 6;
        this.inventoryLabelY = INV_Y - 11;
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        int x = (this.width - this.imageWidth) / 2;
        int y = (this.height - this.imageHeight) / 2;
        guiGraphics.fill(x, y, x + this.imageWidth, y + this.imageHeight, 0xF0C6C6C6);
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 5; col++) {
                well(guiGraphics, x + GRID_X + col * 18, y + GRID_Y + row * 18);
            }
        }
        inventoryWells(guiGraphics, x, y + INV_Y);
    }
}
