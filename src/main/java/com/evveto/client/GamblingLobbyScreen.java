/*
 * Casino menu that replaces itself with BlackjackScreen, RouletteScreen or SlotsScreen, or closes,
 * and does not pause the game. renderBackground, init and render each compute the same panel
 * origin from the current screen size and the 220x140 panel, which keeps the frame, the buttons
 * and the header text aligned. A change to the width or height in one method needs the same change
 * in the other two.
 */
package com.evveto.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class GamblingLobbyScreen extends Screen {
    public GamblingLobbyScreen() { super(Component.translatable("msg.evveto.gamblinglobbyscreen.001")); }

    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        guiGraphics.fill(0, 0, width, height, 0xD0000000);
        // The panel sits in the background layer so the buttons are drawn on top of it.
        int panelW = 220;
        int x = (width - panelW) / 2;
        int y = (height - 140) / 2;
        // The frame reaches 10 px past the panel on every side and runs to y+150, and the second
        // fill is a 1 px gold strip along its top edge.
        guiGraphics.fill(x - 10, y - 10, x + panelW + 10, y + 150, 0xE0101014);
        guiGraphics.fill(x - 10, y - 10, x + panelW + 10, y - 9, 0xFFE9C716);
    }

    @Override public boolean isPauseScreen() { return false; }

    @Override
    protected void init() {
        int panelW = 220;
        int x = (width - panelW) / 2;
        int y = (height - 140) / 2;

        // Buttons are spaced 30 px apart from y+30; the last one is 20 px tall, so it ends at
        // y+140, inside the frame.
        addRenderableWidget(Button.builder(Component.translatable("msg.evveto.gamblinglobbyscreen.002"),
                b -> minecraft.setScreen(new BlackjackScreen()))
                .bounds(x, y + 30, panelW, 24).build());

        addRenderableWidget(Button.builder(Component.translatable("msg.evveto.gamblinglobbyscreen.003"),
                b -> minecraft.setScreen(new RouletteScreen()))
                .bounds(x, y + 60, panelW, 24).build());

        addRenderableWidget(Button.builder(Component.translatable("msg.evveto.gamblinglobbyscreen.004"),
                b -> minecraft.setScreen(new SlotsScreen()))
                .bounds(x, y + 90, panelW, 24).build());

        addRenderableWidget(Button.builder(Component.translatable("msg.evveto.gamblinglobbyscreen.005"),
                b -> onClose())
                .bounds(x, y + 120, panelW, 20).build());
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // super.render draws the background and buttons first, so the title and wallet text are
        // painted on top of them.
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        int panelW = 220;
        int x = (width - panelW) / 2;
        int y = (height - 140) / 2;

        guiGraphics.drawCenteredString(font, "§6§lCasino", x + panelW / 2, y, 0xFFF2F2F2);
        // The coin count is read from ClientState on every frame, so the wallet line updates
        // without reopening the screen.
        String coins = ClientState.clientCoins + " minecoins";
        guiGraphics.drawCenteredString(font, "§eCartera: " + coins, x + panelW / 2, y + 14, 0xFFE9C716);
    }
}
