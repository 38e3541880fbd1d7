/*
 * Client screen for moving coins between the player's inventory and a stored balance, with a main
 * menu plus deposit and withdraw views. The current view lives in state, and init rebuilds every
 * widget for it, so each view-switching button sets state and then calls init again. performAction
 * reads the typed amount, clamps it to the coins the client counts as available, sends a deposit
 * or withdraw payload and returns to the main view. render draws the panel, the balance from
 * ClientState.clientCoins and a hint for the active view.
 */
package com.evveto.client;

import com.evveto.EvveTo;
import com.evveto.network.DepositCoinsPayload;
import com.evveto.network.WithdrawCoinsPayload;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

public class PozoScreen extends Screen {

    private static final ResourceLocation PANEL_TEXTURE = ResourceLocation.fromNamespaceAndPath("extremosinnombre", "textures/gui/rounded_box.png");
    private static final ResourceLocation MINECOIN_ICON = ResourceLocation.fromNamespaceAndPath("extremosinnombre", "textures/item/minecoin.png");

    public PozoScreen() {
        super(Component.translatable("msg.evveto.pozoscreen.001"));
    }

    private enum State {
        MAIN, DEPOSIT, WITHDRAW
    }

    /**
     * Starts at MAIN; init reads it to choose which widgets to build.
     */
    private State state = State.MAIN;

    private Button depositBtn;
    private Button withdrawBtn;
    private Button backBtn;

    private Button actionBtn;
    private EditBox amountInput;

    @Override
    protected void init() {
        // Panel size and position must match the values in render, or the widgets drift off the
        // drawn panel.
        int panelW = 220;
        int panelH = 140;
        int px = (this.width - panelW) / 2;
        int py = (this.height - panelH) / 2;
        
        // Removes the previous view's widgets first, because init runs again on every view switch
        // and would otherwise stack old buttons under new ones.
        this.clearWidgets();

        if (state == State.MAIN) {
            depositBtn = Button.builder(Component.translatable("msg.evveto.pozoscreen.002"), b -> {
                state = State.DEPOSIT;
                init();
            }).bounds(px + 20, py + 50, 180, 20).build();

            withdrawBtn = Button.builder(Component.translatable("msg.evveto.pozoscreen.003"), b -> {
                state = State.WITHDRAW;
                init();
            }).bounds(px + 20, py + 80, 180, 20).build();

            this.addRenderableWidget(depositBtn);
            this.addRenderableWidget(withdrawBtn);

        } else {
            // Estado DEPOSIT o WITHDRAW
            amountInput = new EditBox(this.font, px + 20, py + 65, 180, 20, Component.translatable("msg.evveto.pozoscreen.004"));
            // Allows only digits, so parseInt in performAction never meets a sign or letter; with
            // the 5 character limit, the largest value, 99999, fits in an int.
            amountInput.setFilter(s -> s.isEmpty() || s.matches("\\d+"));
            amountInput.setMaxLength(5);
            this.addRenderableWidget(amountInput);

            Component actionText = state == State.DEPOSIT ? Component.translatable("msg.evveto.pozoscreen.005") : Component.translatable("msg.evveto.pozoscreen.006");
            actionBtn = Button.builder(actionText, b -> performAction())
                    .bounds(px + 20, py + 95, 85, 20).build();

            backBtn = Button.builder(Component.translatable("msg.evveto.pozoscreen.007"), b -> {
                state = State.MAIN;
                init();
            }).bounds(px + 115, py + 95, 85, 20).build();

            this.addRenderableWidget(actionBtn);
            this.addRenderableWidget(backBtn);
        }
    }

    private void performAction() {
        String text = amountInput.getValue();
        // An empty box leaves the view unchanged; every other path below ends back at MAIN.
        if (text.isEmpty()) return;
        
        int val = Integer.parseInt(text);
        // Rejects a typed 0; the filter already rules out negatives.
        if (val <= 0) return;

        boolean played = false;

        if (state == State.DEPOSIT) {
            int invCoins = getInventoryCoins();
            // Caps the deposit at the coins counted in the inventory: typing 500 with 120 coins
            // sends 120, and with none nothing is sent.
            if (val > invCoins) val = invCoins;
            if (val > 0) {
                PacketDistributor.sendToServer(new DepositCoinsPayload(val));
                played = true;
            }
        } else if (state == State.WITHDRAW) {
            // Limitar al saldo conocido por el cliente
            int wellCoins = ClientState.clientCoins;
            // Same cap, applied against the client's copy of the well balance.
            if (val > wellCoins) val = wellCoins;
            if (val > 0) {
                PacketDistributor.sendToServer(new WithdrawCoinsPayload(val));
                played = true;
            }
        }
        
        // The sound plays locally right after sending, and only when a payload actually went out.
        if (played && minecraft != null && minecraft.player != null) {
            minecraft.player.playSound(EvveTo.MONEY_SOUND.get(), 1.0f, 1.0f);
        }
        
        // Volver al menú principal tras la operación
        state = State.MAIN;
        init();
    }

    /**
     * Sums stack sizes of the coin item across every slot the inventory reports, so coins split
     * over several stacks count together.
     */
    private int getInventoryCoins() {
        // Returns 0 when there is no player, which makes a deposit clamp to nothing.
        if (minecraft.player == null) return 0;
        Inventory inv = minecraft.player.getInventory();
        int count = 0;
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack stack = inv.getItem(i);
            if (stack.is(EvveTo.MINECOIN.get())) {
                count += stack.getCount();
            }
        }
        return count;
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        guiGraphics.fill(0, 0, this.width, this.height, 0x80000000);

        int panelW = 220;
        int panelH = 140;
        int px = (this.width - panelW) / 2;
        int py = (this.height - panelH) / 2;

        // Panel
        guiGraphics.fill(px - 2, py - 2, px + panelW + 2, py + panelH + 2, 0xFF5B4A2F);
        guiGraphics.fill(px, py, px + panelW, py + panelH, 0xFF1A1F2A);

        guiGraphics.drawCenteredString(this.font, "Pozo de Monedas", this.width / 2, py + 15, 0xFFF5E7C1);

        // Mostrar saldo actual
        int iconSize = 12;
        int infoY = py + 32;
        String coinsText = "Saldo: " + ClientState.clientCoins;
        int textW = this.font.width(coinsText);
        
        // Icon, 4 px gap and text are centred as one unit.
        int totalW = textW + iconSize + 4;
        int startX = (this.width - totalW) / 2;

        // Draws the 32x32 icon texture scaled down to 12x12, raised 2 px relative to the text.
        guiGraphics.blit(MINECOIN_ICON, startX, infoY - 2, iconSize, iconSize, 0.0f, 0.0f, 32, 32, 32, 32);
        guiGraphics.drawString(this.font, coinsText, startX + iconSize + 4, infoY, 0xFFFFFFFF, false);

        if (state == State.DEPOSIT) {
            // Recounted every frame, so the figure follows inventory changes while the view is
            // open.
            String invText = "En inventario: " + getInventoryCoins();
            guiGraphics.drawCenteredString(this.font, invText, this.width / 2, py + 48, 0xFFB9C2D4);
        } else if (state == State.WITHDRAW) {
            guiGraphics.drawCenteredString(this.font, "Introduce cantidad a extraer", this.width / 2, py + 48, 0xFFB9C2D4);
        }

        // Called last so the widgets draw over the panel.
        super.render(guiGraphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // The dimmed background is drawn at the start of render, below the panel.
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
