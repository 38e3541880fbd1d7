/*
 * Menu screen with four actions: the first button switches locally to TicketDeBusScreen, and the
 * other three send GalletaCaseraRequestPayload, ChanclaCastigadoraRequestPayload or
 * SillaDeRuedasRequestPayload to the server. The chancla button's active flag mirrors
 * ClientState.anyoneHasDecepcion. It is set in init and refreshed before every frame, with a grey
 * hint line drawn while it is off.
 */
package com.evveto.client;

import com.evveto.network.ChanclaCastigadoraRequestPayload;
import com.evveto.network.GalletaCaseraRequestPayload;
import com.evveto.network.SillaDeRuedasRequestPayload;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Menu for the Caja de Galletas: opens the Ticket de Bus screen or sends the Galleta Casera,
 * Chancla Castigadora and Silla de Ruedas requests to the server. The Chancla button is only
 * active while ClientState.anyoneHasDecepcion is set.
 */
public class CajaDeGalletasScreen extends Screen {
    private static final int PANEL_W = 220;
    private static final int PANEL_H = 200;

    private Button chanclaButton;

    public CajaDeGalletasScreen() {
        super(Component.translatable("msg.evveto.cajadegalletasscreen.001"));
    }

    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        guiGraphics.fill(0, 0, this.width, this.height, 0xD0000000);
        int x = (this.width - PANEL_W) / 2;
        int y = (this.height - PANEL_H) / 2;
        guiGraphics.fill(x - 10, y - 10, x + PANEL_W + 10, y + PANEL_H + 10, 0xE01A140E);
        guiGraphics.fill(x - 10, y - 10, x + PANEL_W + 10, y - 9, 0xFFE9C716);
    }

    @Override
    protected void init() {
        int x = (this.width - PANEL_W) / 2;
        int y = (this.height - PANEL_H) / 2;

        // The buttons are stacked 32 px apart, each PANEL_W - 40 wide.
        addRenderableWidget(Button.builder(Component.translatable("msg.evveto.cajadegalletasscreen.002"), b ->
            this.minecraft.setScreen(new TicketDeBusScreen()))
            .bounds(x + 20, y + 30, PANEL_W - 40, 24).build());

        addRenderableWidget(Button.builder(Component.translatable("msg.evveto.cajadegalletasscreen.003"), b ->
            PacketDistributor.sendToServer(new GalletaCaseraRequestPayload()))
            .bounds(x + 20, y + 62, PANEL_W - 40, 24).build());

        chanclaButton = addRenderableWidget(Button.builder(Component.translatable("msg.evveto.cajadegalletasscreen.004"), b ->
            PacketDistributor.sendToServer(new ChanclaCastigadoraRequestPayload()))
            .bounds(x + 20, y + 94, PANEL_W - 40, 24).build());
        // Starting value; render resets it every frame, so the button follows changes to the flag
        // while the screen is open.
        chanclaButton.active = ClientState.anyoneHasDecepcion;

        // Only this action closes the screen after sending; the galleta and chancla buttons leave
        // it open.
        addRenderableWidget(Button.builder(Component.translatable("msg.evveto.cajadegalletasscreen.006"), b -> {
            PacketDistributor.sendToServer(new SillaDeRuedasRequestPayload());
            onClose();
        }).bounds(x + 20, y + 126, PANEL_W - 40, 24).build());

        addRenderableWidget(Button.builder(Component.literal("<"), b -> onClose()).bounds(x, y - 22, 20, 18).build());
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Refreshed before super.render so the button is drawn in its current enabled or disabled
        // state.
        chanclaButton.active = ClientState.anyoneHasDecepcion;
        super.render(guiGraphics, mouseX, mouseY, partialTick);

        int x = (this.width - PANEL_W) / 2;
        int y = (this.height - PANEL_H) / 2;
        guiGraphics.drawCenteredString(this.font, "§6§lCaja de Galletas", x + PANEL_W / 2, y - 6, 0xFFF2F2F2);
        // The hint appears only while the chancla button is inactive.
        if (!chanclaButton.active) {
            guiGraphics.drawCenteredString(this.font, Component.translatable("msg.evveto.cajadegalletasscreen.005"),
                x + PANEL_W / 2, y + PANEL_H - 42, 0xFF9A9AA5);
        }
    }

    @Override
    public boolean isPauseScreen() { return false; }
}
