// Stand-in for the game's container screen: a centred image with the menu's labels; closing closes the menu.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected int imageWidth = 176;
    protected int imageHeight = 166;
    protected int leftPos, topPos;
    protected int titleLabelX = 8, titleLabelY = 6;
    protected int inventoryLabelX = 8, inventoryLabelY;
    protected final T menu;
    protected final Component playerInventoryTitle;

    public AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        super(title);
        this.menu = menu;
        this.playerInventoryTitle = Component.translatable("container.inventory");
        this.inventoryLabelY = imageHeight - 94;
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // The game also draws the slots, their items, the hovered-slot highlight and the carried
        // stack during render; this stub draws only the background and labels.
        super.render(g, mouseX, mouseY, partialTick);
        g.pose().pushPose();
        g.pose().translate((float) leftPos, (float) topPos, 0f);
        renderLabels(g, mouseX, mouseY);
        g.pose().popPose();
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(g, mouseX, mouseY, partialTick);
        renderBg(g, partialTick, mouseX, mouseY);
    }

    protected abstract void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY);

    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        g.drawString(font, title, titleLabelX, titleLabelY, 0x404040, false);
        g.drawString(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, 0x404040, false);
    }

    protected void renderTooltip(GuiGraphics g, int mouseX, int mouseY) {}

    protected void containerTick() {}

    @Override
    public void tick() {
        super.tick();
        // The game closes the container when the player is dead or removed; this stub only skips
        // containerTick and never checks removal.
        if (minecraft.player != null && minecraft.player.isAlive()) containerTick();
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (super.keyPressed(keyCode, scanCode, modifiers)) return true;
        if (minecraft.options.keyInventory.matches(keyCode, scanCode)) {
            onClose();
            return true;
        }
        return false;
    }

    @Override
    public boolean isPauseScreen() { return false; }

    /** The client copy of the menu is told it was closed. */
    @Override
    public void removed() {
        if (minecraft.player != null) menu.removed(minecraft.player);
    }

    /** Closing the screen closes the menu, on the client and on the server. */
    @Override
    public void onClose() {
        if (minecraft.player != null) minecraft.player.closeContainer();
        super.onClose();
    }
}
