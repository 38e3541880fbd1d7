package com.evveto.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

/**
 * A container screen drawn with plain fills: one well per slot, at the menu's slot positions, and
 * the tooltip of the hovered slot.
 */
abstract class SlotWellScreen<M extends AbstractContainerMenu> extends AbstractContainerScreen<M> {

    SlotWellScreen(M menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }

    /** The player's 3 x 9 inventory from (x + 8, invY) and the hotbar 58 px below it. */
    static void inventoryWells(GuiGraphics guiGraphics, int x, int invY) {
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                well(guiGraphics, x + 8 + col * 18, invY + row * 18);
            }
        }
        for (int col = 0; col < 9; col++) {
            well(guiGraphics, x + 8 + col * 18, invY + 58);
        }
    }

    /** One 18 px slot well around the 16 px item area at (sx, sy). */
    static void well(GuiGraphics guiGraphics, int sx, int sy) {
        guiGraphics.fill(sx - 1, sy - 1, sx + 17, sy + 17, 0xFF8B8B8B);
        guiGraphics.fill(sx, sy, sx + 16, sy + 16, 0xFF373737);
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        this.renderTooltip(guiGraphics, mouseX, mouseY);
    }
}
