/*
 * Operator screen that sets the price of each vending slot, with one text field beneath every slot
 * well in a 3x3 grid and a save button below the grid. init places the fields and renderBg draws
 * the wells from the same grid constants, so changing one means changing both. Each init run puts
 * new fields prefilled with 0 into priceBoxes. Saving reads every field in slot order and sends
 * one comma-separated string, led by the menu's entity id, to the server.
 */
package com.evveto.client;

import com.evveto.menu.VendingRestockMenu;
import com.evveto.network.SetVendingPricesPayload;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Operator-mode screen: sets the price of each of the nine vending slots.
 * Each slot has a small EditBox beneath it (prefilled with 0); the save button sends the
 * whole batch of prices to the server.
 */
public class VendingRestockScreen extends AbstractContainerScreen<VendingRestockMenu> {

    /**
     * Grid origin relative to the panel's top-left corner; slots sit 36 px apart in both
     * directions.
     */
    private static final int GRID_X = 44;
    private static final int GRID_Y = 18;

    /**
     * Index i holds the field for slot i, and savePrices appends the prices in this index order.
     */
    private final EditBox[] priceBoxes = new EditBox[VendingRestockMenu.MACHINE_SLOTS];

    public VendingRestockScreen(VendingRestockMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.imageWidth = 220;
        this.imageHeight = 248;
        // The inventory label sits at y 150, just above the inventory wells that renderBg starts
        // at y 160.
        this.inventoryLabelY = 150;
    }

    @Override
    protected void init() {
        super.init();
        int x = (this.width - this.imageWidth) / 2;
        int y = (this.height - this.imageHeight) / 2;
        for (int i = 0; i < VendingRestockMenu.MACHINE_SLOTS; i++) {
            // Example: i = 4 gives col 1 and row 1, so slotX = 80 and slotY = 54, and the field
            // lands at panel offset (79, 74), just under that slot's 18 px well.
            int col = i % 3, row = i / 3;
            int slotX = GRID_X + col * 36;
            int slotY = GRID_Y + row * 36;
            EditBox box = new EditBox(this.font, x + slotX - 1, y + slotY + 20, 34, 14,
                    Component.translatable("msg.evveto.vendingrestockscreen.001"));
            // Six characters caps a typed price at 999999, which always fits in an int.
            box.setMaxLength(6);
            box.setValue("0");
            priceBoxes[i] = box;
            this.addRenderableWidget(box);
        }
        // The button sits at panel y 130, below the third row of fields, which span y 110 to 124.
        this.addRenderableWidget(Button.builder(Component.translatable("msg.evveto.vendingrestockscreen.002"), b -> savePrices())
                .bounds(x + GRID_X, y + GRID_Y + 3 * 36 + 4, 90, 18).build());
    }

    private void savePrices() {
        // Blob format: "<entityId>,<p0>,<p1>,...,<p8>"
        StringBuilder blob = new StringBuilder(String.valueOf(this.menu.getEntityId()));
        for (EditBox box : priceBoxes) {
            int price;
            try {
                // Surrounding spaces are trimmed, and a negative entry such as "-5" is clamped to
                // 0.
                price = Math.max(0, Integer.parseInt(box.getValue().trim()));
            } catch (NumberFormatException e) {
                // Empty or non-numeric text also becomes 0, so every field contributes exactly one
                // price.
                price = 0;
            }
            blob.append(',').append(price);
        }
        PacketDistributor.sendToServer(new SetVendingPricesPayload(blob.toString()));
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        int x = (this.width - this.imageWidth) / 2;
        int y = (this.height - this.imageHeight) / 2;

        guiGraphics.fill(x, y, x + this.imageWidth, y + this.imageHeight, 0xF0202024); // dark panel
        guiGraphics.fill(x, y, x + this.imageWidth, y + 1, 0xFFE9C716);                  // gold top line

        // Nine slot wells with their vending id.
        for (int i = 0; i < VendingRestockMenu.MACHINE_SLOTS; i++) {
            int col = i % 3, row = i / 3;
            int slotX = x + GRID_X + col * 36 - 1;
            int slotY = y + GRID_Y + row * 36 - 1;
            guiGraphics.fill(slotX, slotY, slotX + 18, slotY + 18, 0xFF8B8B8B);
            guiGraphics.fill(slotX + 1, slotY + 1, slotX + 17, slotY + 17, 0xFF373737);
            // The slot's vending id is drawn 11 px below the top edge of its well.
            guiGraphics.drawString(this.font, com.evveto.entity.VendingMachineEntity.idFor(i),
                    slotX, slotY + 20 - 9, 0xFFA0A0A0, false);
        }

        // Player inventory + hotbar wells.
        int invY = y + 160;
        // Three inventory rows on an 18 px pitch, covering y 160 to 214; the hotbar row below
        // starts at 219.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                int sx = x + 8 + col * 18 - 1;
                int sy = invY + row * 18 - 1;
                guiGraphics.fill(sx, sy, sx + 18, sy + 18, 0xFF8B8B8B);
                guiGraphics.fill(sx + 1, sy + 1, sx + 17, sy + 17, 0xFF373737);
            }
        }
        for (int col = 0; col < 9; col++) {
            int sx = x + 8 + col * 18 - 1;
            int sy = y + 220 - 1;
            guiGraphics.fill(sx, sy, sx + 18, sy + 18, 0xFF8B8B8B);
            guiGraphics.fill(sx + 1, sy + 1, sx + 17, sy + 17, 0xFF373737);
        }
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // The tooltip is drawn after super.render so that it appears over the widgets and slots.
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        this.renderTooltip(guiGraphics, mouseX, mouseY);
    }
}
