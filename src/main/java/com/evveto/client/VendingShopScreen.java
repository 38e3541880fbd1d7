package com.evveto.client;

import com.evveto.menu.VendingShopMenu;
import com.evveto.network.PurchaseVendingItemPayload;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The shop screen: a dark panel.
 *
 *  - LEFT WINDOW (the merchandise): a 3x3 grid of item icons, the vending id
 *    (0001..0009, the selection code) and the price in coins.
 *  - RIGHT PANEL: a 4-digit keypad — pressing digits selects an item by its id, ENTER asks the
 *    customer to confirm paying with PHYSICAL MONEY (mode 1) or a BANK CARD (mode 0).
 *  - Clicking an item in the window also selects it.
 *
 * While a purchase is being paid, {@link VendingClientData} holds the slot and the remaining amount.
 */
public class VendingShopScreen extends AbstractContainerScreen<VendingShopMenu> {

    /** Typed vending id (digits) not yet confirmed with {@link #pressEnter}. */
    private String typedId = "";
    /** When true, the two confirm buttons (card / coin) are visible. */
    private boolean showingPrompt = false;
    /** Catalog slot the customer picked, waiting for payment confirmation. */
    private int promptSlot = -1;

    /**
     * Hidden buttons take no clicks, so a payment mode can only be chosen after ENTER has shown
     * them.
     */
    private net.minecraft.client.gui.components.Button cardButton;
    private net.minecraft.client.gui.components.Button coinButton;

    // Panel palette.
    private static final int COLOR_PANEL = 0xFF1B1B20;
    private static final int COLOR_BORDER = 0xFF3A3A44;
    private static final int COLOR_SLOT_BG = 0xFF8B8B8B;
    private static final int COLOR_SLOT_INNER = 0xFF373737;

    // Left window: the merchandise.
    private static final int SHOP_X = 6;
    private static final int SHOP_Y = 6;
    private static final int SHOP_W = 180;
    private static final int SHOP_H = 180;
    // Right keypad.
    private static final int KEYPAD_X = 190;
    private static final int KEYPAD_Y = 6;
    private static final int KEYPAD_W = 84;
    private static final int KEYPAD_H = 180;
    // Player inventory (shifted right).
    private static final int INV_X = 94;
    private static final int INV_Y = 196;
    private static final int INV_W = 180;
    private static final int INV_H = 94;

    private static final int GRID_X = 10;
    private static final int GRID_Y = 10;
    private static final int CELL_W = 58;
    private static final int CELL_H = 54;
    private static final float ICON_SCALE = 1.6f;

    // Physical coin input slot.
    private static final int COIN_SLOT_X = 230;
    private static final int COIN_SLOT_Y = 158;
    // Item output slot.
    private static final int ITEM_OUTPUT_X = 16;
    private static final int ITEM_OUTPUT_Y = 210;
    // Change output slot.
    private static final int CHANGE_OUTPUT_X = 34;
    private static final int CHANGE_OUTPUT_Y = 210;

    public VendingShopScreen(VendingShopMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.imageWidth = 280;
        this.imageHeight = 300;
    }

    @Override
    protected void renderLabels(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // No title or inventory labels are drawn.
    }

    @Override
    protected void init() {
        super.init();
        int x = (this.width - this.imageWidth) / 2;
        int y = (this.height - this.imageHeight) / 2;

        // 4-digit keypad: digits 7-9 / 4-6 / 1-3, then 0 / C (clear) / ENTER below.
        int keyX = x + KEYPAD_X + 4;
        int keyY = y + KEYPAD_Y + 30;
        int bw = 24, bh = 18, gap = 2;
        int[] digits = {7, 8, 9, 4, 5, 6, 1, 2, 3};
        for (int i = 0; i < digits.length; i++) {
            int col = i % 3, row = i / 3;
            int d = digits[i];
            this.addRenderableWidget(net.minecraft.client.gui.components.Button
                    .builder(Component.literal(String.valueOf(d)), b -> typeDigit(d))
                    .bounds(keyX + col * (bw + gap), keyY + row * (bh + gap), bw, bh).build());
        }
        this.addRenderableWidget(net.minecraft.client.gui.components.Button
                .builder(Component.literal("0"), b -> typeDigit(0))
                .bounds(keyX, y + KEYPAD_Y + 94, bw, bh).build());
        this.addRenderableWidget(net.minecraft.client.gui.components.Button
                .builder(Component.literal("C"), b -> clearTyped())
                .bounds(keyX + bw + gap, y + KEYPAD_Y + 94, bw, bh).build());
        this.addRenderableWidget(net.minecraft.client.gui.components.Button
                .builder(Component.translatable("msg.evveto.vendingshopscreen.001"), b -> pressEnter())
                .bounds(keyX + 2 * (bw + gap), y + KEYPAD_Y + 94, bw, bh).build());

        // Payment confirmation buttons (appear after ENTER).
        cardButton = net.minecraft.client.gui.components.Button
                .builder(Component.translatable("msg.evveto.vendingshopscreen.002"), b -> confirmPurchase(0))
                .bounds(keyX, y + KEYPAD_Y + 118, 76, 16).build();
        coinButton = net.minecraft.client.gui.components.Button
                .builder(Component.translatable("msg.evveto.vendingshopscreen.003"), b -> confirmPurchase(1))
                .bounds(keyX, y + KEYPAD_Y + 136, 76, 16).build();
        // These start hidden. pressEnter shows them, and clearTyped or confirmPurchase hides them
        // again.
        cardButton.visible = false;
        coinButton.visible = false;
        this.addRenderableWidget(cardButton);
        this.addRenderableWidget(coinButton);
    }

    // ---- Keypad actions --------------------------------------------------------------

    private void typeDigit(int d) {
        // Digits are frozen while the prompt is up, so the id on screen keeps matching promptSlot.
        if (showingPrompt) return;
        // Input stops at four digits, which also keeps safeParse well below int overflow.
        if (typedId.length() < 4) typedId = typedId + d;
    }

    private void clearTyped() {
        typedId = "";
        showingPrompt = false;
        cardButton.visible = false;
        coinButton.visible = false;
        // C always asks the server to cancel, whether or not a prompt or payment is pending.
        PacketDistributor.sendToServer(new com.evveto.network.CancelVendingPurchasePayload(0));
    }

    private void pressEnter() {
        if (typedId.isEmpty()) return;
        // Typed digits are normalised to the 4-digit form returned by idFor: "7" and "0007" both
        // become "0007".
        String padded = String.format("%04d", safeParse(typedId));
        int slot = -1;
        // The first slot whose id matches wins. With no match, slot stays -1.
        for (int i = 0; i < com.evveto.entity.VendingMachineEntity.SLOTS; i++) if (com.evveto.entity.VendingMachineEntity.idFor(i).equals(padded)) { slot = i; break; }
        // Unknown ids, slots the catalog doesn't reach and empty slots are ignored silently. The
        // typed digits stay so they can be corrected.
        if (slot < 0 || slot >= VendingClientData.entries.size() || VendingClientData.entries.get(slot).isEmpty()) return;
        promptSlot = slot;
        showingPrompt = true;
        cardButton.visible = true;
        coinButton.visible = true;
    }

    /**
     * Sends the purchase of the prompted slot with the chosen payment mode
     * (0 = card, 1 = coins) and resets the keypad.
     */
    private void confirmPurchase(int mode) {
        // Ignores a click when no slot is prompted.
        if (promptSlot < 0) return;
        PacketDistributor.sendToServer(new PurchaseVendingItemPayload(promptSlot, mode));
        showingPrompt = false;
        cardButton.visible = false;
        coinButton.visible = false;
        // Everything is reset right after sending; the screen does not wait for the server's
        // answer.
        typedId = "";
        promptSlot = -1;
    }

    private static int safeParse(String s) {
        try { return Integer.parseInt(s); } catch (NumberFormatException e) { return 0; }
    }

    /** Click on an item in the merchandise window selects it (same effect as typing its id). */
    private void selectCatalogSlot(int slot) {
        // Selection is frozen while the prompt is up, so the id on screen keeps matching promptSlot.
        if (showingPrompt) return;
        if (slot < 0 || slot >= VendingClientData.entries.size()) return;
        if (VendingClientData.entries.get(slot).isEmpty()) return;
        // Stored without leading zeros like hand-typed digits, e.g. "0003" becomes "3"; pressEnter
        // pads it back. This only fills the id, and ENTER is still needed to open the prompt.
        typedId = String.valueOf(Integer.parseInt(com.evveto.entity.VendingMachineEntity.idFor(slot)));
    }

    // ---- Dark panel drawing ----------------------------------------------------------

    private static void panel(GuiGraphics g, int x, int y, int w, int h) {
        g.fill(x, y, x + w, y + h, COLOR_PANEL);
        g.fill(x, y, x + w, y + 1, COLOR_BORDER);
        g.fill(x, y + h - 1, x + w, y + h, COLOR_BORDER);
        g.fill(x, y, x + 1, y + h, COLOR_BORDER);
        g.fill(x + w - 1, y, x + w, y + h, COLOR_BORDER);
    }

    private static void slotBg(GuiGraphics g, int sx, int sy) {
        // Draws an 18px frame around the 16px item area that starts at sx, sy.
        g.fill(sx - 1, sy - 1, sx + 17, sy + 17, COLOR_SLOT_BG);
        g.fill(sx, sy, sx + 16, sy + 16, COLOR_SLOT_INNER);
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        int x = (this.width - this.imageWidth) / 2;
        int y = (this.height - this.imageHeight) / 2;

        // The outer frame extends 3px past the image bounds on every side.
        guiGraphics.fill(x - 3, y - 3, x + this.imageWidth + 3, y + this.imageHeight + 3, 0xF0101013);

        // --- LEFT WINDOW: the merchandise ---
        panel(guiGraphics, x + SHOP_X, y + SHOP_Y, SHOP_W, SHOP_H);
        for (int i = 0; i < com.evveto.entity.VendingMachineEntity.SLOTS; i++) {
            int col = i % 3, row = i / 3;
            // Cells are spaced 58x54 but drawn 54x50, leaving a 4px gutter. The last column ends
            // at 10+2*58+54 = 180, inside the panel's right edge at 186.
            int cx = x + GRID_X + col * CELL_W;
            int cy = y + GRID_Y + row * CELL_H;
            // cell backdrop + thin divider
            guiGraphics.fill(cx, cy, cx + CELL_W - 4, cy + CELL_H - 4, 0xFF29292F);
            guiGraphics.fill(cx, cy, cx + CELL_W - 4, cy + 1, COLOR_BORDER);

            // If the catalog has fewer than nine entries, the remaining cells are drawn as empty.
            VendingClientData.CatalogEntry e = i < VendingClientData.entries.size() ? VendingClientData.entries.get(i) : null;
            if (e == null || e.isEmpty()) {
                guiGraphics.drawString(this.font, com.evveto.entity.VendingMachineEntity.idFor(i), cx + 2, cy + CELL_H - 16, 0xFF555555, false);
                continue;
            }
            // The item icon.
            guiGraphics.pose().pushPose();
            guiGraphics.pose().translate(cx + 6, cy + 4, 0);
            // Scaling about the translated corner turns the 16px icon into about 26px (16*1.6 =
            // 25.6).
            guiGraphics.pose().scale(ICON_SCALE, ICON_SCALE, 1f);
            guiGraphics.renderItem(e.stack(), 0, 0);
            guiGraphics.pose().popPose();
            // Row text near the bottom: the vending id while browsing; while THIS slot is
            // being paid, the remaining amount takes its place.
            int textY = cy + CELL_H - 16;
            // Only the slot being paid swaps its id for the remaining amount, drawn in green; its
            // price and coin are then hidden.
            boolean payingThis = VendingClientData.purchaseSlot == i;
            String leftText = payingThis
                    ? String.valueOf(VendingClientData.purchaseRemaining)
                    : com.evveto.entity.VendingMachineEntity.idFor(i);
            int leftColor = payingThis ? 0xFF62D97C : 0xFFA0A0A0;
            guiGraphics.drawString(this.font, leftText, cx + 2, textY, leftColor, false);
            if (!payingThis) {
                // price; a small coin icon to its right
                String priceText = String.valueOf(e.price());
                // The price is right-aligned to end 4px before the coin icon at CELL_W-22. The
                // 16px icon then ends 2px inside the backdrop's right edge.
                int priceX = cx + CELL_W - 26 - this.font.width(priceText);
                guiGraphics.drawString(this.font, priceText, priceX, textY, 0xFFF6D96B, false);
                guiGraphics.renderItem(new ItemStack(com.evveto.EvveTo.MINECOIN.get()), cx + CELL_W - 22, textY - 4);
            }
            // hover highlight
            if (mouseX >= cx && mouseX <= cx + CELL_W - 4 && mouseY >= cy && mouseY <= cy + CELL_H - 4) {
                guiGraphics.fill(cx, cy, cx + CELL_W - 4, cy + CELL_H - 4, 0x40FFFFFF);
            }
        }

        // --- RIGHT PANEL: the 4-digit keypad ---
        panel(guiGraphics, x + KEYPAD_X, y + KEYPAD_Y, KEYPAD_W, KEYPAD_H);
        // 4-digit id window over the keypad.
        String idDisplay = typedId.isEmpty() ? "----" : String.format("%04d", safeParse(typedId));
        int idBoxX = x + KEYPAD_X + 4, idBoxY = y + KEYPAD_Y + 10;
        guiGraphics.fill(idBoxX, idBoxY, idBoxX + KEYPAD_W - 8, idBoxY + 16, 0xFF101012);
        guiGraphics.drawCenteredString(this.font, idDisplay, idBoxX + (KEYPAD_W - 8) / 2, idBoxY + 4, 0xFF62D97C);
        if (showingPrompt) {
            guiGraphics.drawString(this.font, "Moneda o", idBoxX, idBoxY + 100, 0xFFFFFFFF, false);
            guiGraphics.drawString(this.font, "Tarjeta?", idBoxX, idBoxY + 110, 0xFFFFFFFF, false);
        }

        // --- COIN SLOT (physical money deposit) ---
        slotBg(guiGraphics, x + COIN_SLOT_X, y + COIN_SLOT_Y);
        guiGraphics.drawString(this.font, "Moneda", x + COIN_SLOT_X - 6, y + COIN_SLOT_Y - 10, 0xFFA0A0A0, false);

        // --- PLAYER INVENTORY + HOTBAR ---
        int invCol = x + INV_X + 10;
        int invRow = y + INV_Y + 14;
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++) slotBg(guiGraphics, invCol + col * 18, invRow + row * 18);
        // The hotbar sits 2px below the three inventory rows.
        for (int col = 0; col < 9; col++) slotBg(guiGraphics, invCol + col * 18, invRow + 3 * 18 + 2);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        int x = (this.width - this.imageWidth) / 2;
        int y = (this.height - this.imageHeight) / 2;
        for (int i = 0; i < com.evveto.entity.VendingMachineEntity.SLOTS; i++) {
            int col = i % 3, row = i / 3;
            int cx = x + GRID_X + col * CELL_W;
            int cy = y + GRID_Y + row * CELL_H;
            // A click anywhere in a cell is consumed, even on an empty one, and never passes to
            // super.
            if (mouseX >= cx && mouseX <= cx + CELL_W - 4 && mouseY >= cy && mouseY <= cy + CELL_H - 4) {
                selectCatalogSlot(i);
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        this.renderTooltip(guiGraphics, mouseX, mouseY);
    }
}
