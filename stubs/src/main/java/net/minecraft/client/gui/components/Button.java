// Stand-in for the game's button: a labelled widget that runs its action when pressed.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class Button extends AbstractWidget {
    public static final int DEFAULT_WIDTH = 150, DEFAULT_HEIGHT = 20;

    @FunctionalInterface
    public interface OnPress { void onPress(Button button); }

    protected final OnPress onPress;

    protected Button(int x, int y, int width, int height, Component message, OnPress onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    public static Builder builder(Component message, OnPress onPress) { return new Builder(message, onPress); }

    public void onPress() { onPress.onPress(this); }

    @Override public void onClick(double mouseX, double mouseY) { onPress(); }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!active || !visible || !isFocused() || (keyCode != 257 && keyCode != 32 && keyCode != 335)) return false;
        onPress();
        return true;
    }

    /** Draws its label centred, grey when inactive. */
    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // The game draws a textured sprite that changes when inactive or hovered; this stub fills
        // a flat grey box instead.
        g.fill(getX(), getY(), getX() + width, getY() + height, 0xFF555555);
        g.drawCenteredString(Minecraft.getInstance().font, getMessage(), getX() + width / 2, getY() + (height - 8) / 2,
                active ? 0xFFFFFF : 0xA0A0A0);
    }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x, y, width = DEFAULT_WIDTH, height = DEFAULT_HEIGHT;

        public Builder(Component message, OnPress onPress) { this.message = message; this.onPress = onPress; }

        public Builder pos(int x, int y) { this.x = x; this.y = y; return this; }
        public Builder size(int width, int height) { this.width = width; this.height = height; return this; }
        public Builder bounds(int x, int y, int width, int height) { return pos(x, y).size(width, height); }
        public Button build() { return new Button(x, y, width, height, message, onPress); }
    }
}
