/*
 * Container screen for LootboxMenu that widens the 176 px background with an 80 px side panel
 * holding a day field and a save button. Saving parses the field and sends a SetLootboxDayPayload
 * with the menu's block position to the server. Nothing is sent when the text is not a whole
 * number.
 */
package com.evveto.client;

import com.evveto.menu.LootboxMenu;
import com.evveto.network.SetLootboxDayPayload;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;

public class LootboxScreen extends AbstractContainerScreen<LootboxMenu> {

    private static final ResourceLocation BACKGROUND = ResourceLocation.fromNamespaceAndPath(
            "extremosinnombre", "textures/gui/saco_extremo_container.png");

    private static final int TEXTURE_WIDTH  = 176;
    private static final int TEXTURE_HEIGHT = 167;
    /** Panel extra a la derecha con el campo "Día" */
    private static final int SIDE_PANEL_W   = 80;

    private final BlockPos pos;
    private EditBox dayBox;

    public LootboxScreen(LootboxMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.pos            = menu.getPos();
        // imageWidth includes the side panel, so centring on it moves the 176 px background 40 px
        // left of the screen centre.
        this.imageWidth     = TEXTURE_WIDTH + SIDE_PANEL_W;
        this.imageHeight    = TEXTURE_HEIGHT;
        // With a height of 167, the inventory label sits at y 73 inside the image.
        this.inventoryLabelY = this.imageHeight - 94;
    }

    @Override
    protected void init() {
        super.init();
        int x = (this.width  - this.imageWidth)  / 2;
        int y = (this.height - this.imageHeight) / 2;

        // The widgets start 8 px past the background, while the panel fill in renderBg starts at 4
        // px, which leaves a 4 px inset.
        int panelX = x + TEXTURE_WIDTH + 8;

        // ── Campo de texto: número de día ──
        this.dayBox = new EditBox(this.font, panelX, y + 30, 64, 18,
                Component.translatable("msg.evveto.lootboxscreen.001"));
        // Four characters allow days up to 9999, and the field starts at 1.
        this.dayBox.setMaxLength(4);
        this.dayBox.setValue("1");
        addRenderableWidget(this.dayBox);

        // ── Botón: Guardar ──
        addRenderableWidget(Button.builder(Component.translatable("msg.evveto.lootboxscreen.002"), b -> saveDay())
                .bounds(panelX, y + 52, 64, 18)
                .build());
    }

    private void saveDay() {
        try {
            // The text is trimmed, and values below 1, such as 0 or -5, are sent as 1; empty or
            // non-numeric text throws, the exception is swallowed, and no packet is sent.
            int day = Math.max(1, Integer.parseInt(dayBox.getValue().trim()));
            PacketDistributor.sendToServer(new SetLootboxDayPayload(pos, day));
        } catch (NumberFormatException ignored) {
        }
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        int x = (this.width  - this.imageWidth)  / 2;
        int y = (this.height - this.imageHeight) / 2;
        // Only the 176x167 texture is drawn here; the side panel is filled separately.
        guiGraphics.blit(BACKGROUND, x, y, 0, 0, TEXTURE_WIDTH, TEXTURE_HEIGHT, TEXTURE_WIDTH, TEXTURE_HEIGHT);

        // Panel lateral
        int panelX = x + TEXTURE_WIDTH + 4;
        // The 90 px panel covers the label at y+18, the field from y+30 to y+48 and the button
        // from y+52 to y+70.
        guiGraphics.fill(panelX, y, panelX + SIDE_PANEL_W, y + 90, 0xE0202024);
        guiGraphics.drawString(this.font, "Dia:", panelX + 4, y + 18, 0xFFE9C716, false);
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        // The tooltip is drawn after super.render so that it appears above the slots and widgets.
        this.renderTooltip(guiGraphics, mouseX, mouseY);
    }
}
