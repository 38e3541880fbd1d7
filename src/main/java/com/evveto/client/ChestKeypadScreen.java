/*
 * A four-digit keypad screen. Digit buttons append to a shared buffer, and backspace and clear
 * shrink it. The confirm button is enabled only while the buffer holds exactly four digits.
 * Confirming parses the digits to an int, sends it to the server with the block position and mode
 * given at construction, and closes the screen. The title depends on the mode: 0 picks one
 * translation key and any other value picks the second.
 */
package com.evveto.client;

import com.evveto.network.SubmitChestCodePayload;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Keypad numérico de 4 dígitos que envía al servidor el código introducido para un cofre.
 */
public class ChestKeypadScreen extends Screen {

    /**
     * Sets both the buffer limit and the number of slots drawn in render, so codes span 0 to 9999.
     */
    private static final int MAX_DIGITS = 4;

    private final long pos;
    private final int mode;
    private final StringBuilder entered = new StringBuilder();
    private Button confirmButton;

    public ChestKeypadScreen(long pos, int mode) {
        super(titleFor(mode));
        this.pos = pos;
        this.mode = mode;
    }

    private static Component titleFor(int mode) {
        return switch (mode) {
            case 0 -> Component.translatable("msg.evveto.chestkeypadscreen.001");
            default -> Component.translatable("msg.evveto.chestkeypadscreen.002");
        };
    }

    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Covers the whole screen with a translucent black fill in place of the default
        // background.
        guiGraphics.fill(0, 0, width, height, 0xB0000000);
    }

    @Override
    protected void init() {
        // These panel numbers must match the ones recomputed in render, or the title and digit
        // display drift away from the buttons.
        int panelW = 150;
        int panelH = 210;
        int px = (width - panelW) / 2;
        int py = (height - panelH) / 2;

        int btnSize = 32;
        int gap = 6;
        // Grid width is 3*32 + 2*6 = 108, so the grid starts (150 - 108) / 2 = 21 pixels in from
        // the panel's left edge.
        int gridW = btnSize * 3 + gap * 2;
        int gridX = px + (panelW - gridW) / 2;
        int gridY = py + 46;

        // Buttons 1-9 fill a 3x3 grid row by row; for example, i = 4 gives digit 5 at column 1,
        // row 1, one 38-pixel step right and down from the grid origin.
        for (int i = 0; i < 9; i++) {
            int digit = i + 1;
            int col = i % 3;
            int row = i / 3;
            int x = gridX + col * (btnSize + gap);
            int y = gridY + row * (btnSize + gap);
            this.addRenderableWidget(Button.builder(Component.literal(String.valueOf(digit)), b -> pressDigit(digit))
                    .bounds(x, y, btnSize, btnSize).build());
        }

        // The fourth row sits 3 * 38 = 114 pixels below the grid top and holds backspace, 0 and
        // clear from left to right; confirm goes 10 pixels below it.
        int lastRowY = gridY + 3 * (btnSize + gap);
        this.addRenderableWidget(Button.builder(Component.translatable("msg.evveto.chestkeypadscreen.001"), b -> backspace())
                .bounds(gridX, lastRowY, btnSize, btnSize).build());
        this.addRenderableWidget(Button.builder(Component.literal("0"), b -> pressDigit(0))
                .bounds(gridX + (btnSize + gap), lastRowY, btnSize, btnSize).build());
        this.addRenderableWidget(Button.builder(Component.literal("X"), b -> clear())
                .bounds(gridX + 2 * (btnSize + gap), lastRowY, btnSize, btnSize).build());

        this.confirmButton = Button.builder(Component.translatable("msg.evveto.chestkeypadscreen.002"), b -> confirm())
                .bounds(px + 15, lastRowY + btnSize + 10, panelW - 30, 20).build();
        // Starts disabled because the buffer is empty when the screen opens.
        this.confirmButton.active = false;
        this.addRenderableWidget(confirmButton);
    }

    private void pressDigit(int digit) {
        // Presses past four digits are ignored rather than shifting the buffer.
        if (entered.length() < MAX_DIGITS) {
            entered.append(digit);
            this.confirmButton.active = entered.length() == MAX_DIGITS;
        }
    }

    private void backspace() {
        if (entered.length() > 0) {
            entered.setLength(entered.length() - 1);
            this.confirmButton.active = entered.length() == MAX_DIGITS;
        }
    }

    private void clear() {
        entered.setLength(0);
        this.confirmButton.active = false;
    }

    private void confirm() {
        // Keeps a partial code from being sent, even though the button is already disabled in that
        // case.
        if (entered.length() != MAX_DIGITS) {
            return;
        }
        // Leading zeros are lost here: entering 0, 0, 4, 2 sends 42.
        int code = Integer.parseInt(entered.toString());
        PacketDistributor.sendToServer(new SubmitChestCodePayload(pos, mode, code));
        this.onClose();
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        int panelW = 150;
        int panelH = 210;
        int px = (width - panelW) / 2;
        int py = (height - panelH) / 2;

        guiGraphics.drawCenteredString(this.font, this.getTitle(), width / 2, py + 10, 0xFFFFFF);

        // Builds one slot per digit and pads unfilled ones with underscores, so the digits 1 and 7
        // show as "1 7 _ _"; trim drops the trailing space.
        StringBuilder display = new StringBuilder();
        for (int i = 0; i < MAX_DIGITS; i++) {
            display.append(i < entered.length() ? entered.charAt(i) : '_').append(' ');
        }
        guiGraphics.drawCenteredString(this.font, display.toString().trim(), width / 2, py + 26, 0xFFFFD46B);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
