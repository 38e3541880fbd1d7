/*
 * Shows a scrollable list of the other listed players, six per page, and sends the chosen player's
 * UUID in a TicketDeBusPayload before closing. init takes a snapshot of the listed online players
 * without the local player, and rebuildRows recreates every widget for the current scrollOffset.
 * The scroll arrows change that offset and call rebuildRows again.
 */
package com.evveto.client;

import com.evveto.network.TicketDeBusPayload;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Elige un jugador para el Ticket de Bus: lista un botón por cada jugador online (salvo uno mismo).
 * Al pulsar uno se envía al servidor y se cierra la interfaz.
 */
public class TicketDeBusScreen extends Screen {

    private static final int PANEL_W = 200;
    private static final int ROW_H = 22;
    private static final int VISIBLE_ROWS = 6;

    private List<PlayerInfo> players = List.of();
    private int scrollOffset = 0;

    public TicketDeBusScreen() {
        super(Component.translatable("msg.evveto.ticketdebusscreen.001"));
    }

    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        guiGraphics.fill(0, 0, width, height, 0xD0000000);
    }

    @Override
    protected void init() {
        List<PlayerInfo> list = new ArrayList<>(minecraft.getConnection() != null
                ? minecraft.getConnection().getListedOnlinePlayers() : List.of());
        UUID self = minecraft.player != null ? minecraft.player.getUUID() : null;
        // Removes the local player; with no local player, self is null and nothing matches, and
        // with no connection the list is already empty.
        list.removeIf(info -> info.getProfile().getId().equals(self));
        players = list;
        rebuildRows();
    }

    private void rebuildRows() {
        // Every widget, back button included, is removed and re-added, so each page change starts
        // from a fresh layout.
        clearWidgets();

        int x = (width - PANEL_W) / 2;
        // Centres a block of six 22-pixel rows plus 40 and shifts it down 30: with a height of
        // 240, top is (240 - 172) / 2 + 30 = 64.
        int top = (height - (VISIBLE_ROWS * ROW_H + 40)) / 2 + 30;

        addRenderableWidget(Button.builder(Component.literal("<"), b -> minecraft.setScreen(new CajaDeGalletasScreen()))
                .bounds(x, top - 52, 20, 18).build());

        // Rows on this page: with 14 players, offsets 0 and 6 show 6 rows and offset 12 shows 2.
        int shown = Math.min(VISIBLE_ROWS, players.size() - scrollOffset);
        for (int i = 0; i < shown; i++) {
            PlayerInfo info = players.get(scrollOffset + i);
            UUID uuid = info.getProfile().getId();
            String name = info.getProfile().getName();
            int rowY = top + i * ROW_H;

            addRenderableWidget(Button.builder(Component.literal(name), b -> {
                // Sends the UUID captured for this row, then closes the screen.
                PacketDistributor.sendToServer(new TicketDeBusPayload(uuid));
                onClose();
            }).bounds(x, rowY, PANEL_W, 20).build());
        }

        // The up arrow appears only past the first page and never moves the offset below 0; the
        // down arrow appears while more players follow, so with 14 players at offset 12 it is
        // hidden because 18 < 14 is false.
        if (scrollOffset > 0) {
            addRenderableWidget(Button.builder(Component.literal("▲"), b -> {
                scrollOffset = Math.max(0, scrollOffset - VISIBLE_ROWS);
                rebuildRows();
            }).bounds(x + PANEL_W + 4, top, 20, 18).build());
        }
        if (scrollOffset + VISIBLE_ROWS < players.size()) {
            addRenderableWidget(Button.builder(Component.literal("▼"), b -> {
                scrollOffset += VISIBLE_ROWS;
                rebuildRows();
            }).bounds(x + PANEL_W + 4, top + 110, 20, 18).build());
        }
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);

        int x = (width - PANEL_W) / 2;
        int top = (height - (VISIBLE_ROWS * ROW_H + 40)) / 2 + 30;

        guiGraphics.drawCenteredString(font, getTitle(), x + PANEL_W / 2, top - 70, 0xFFFFFFFF);

        // The empty-list text sits where the first row would be.
        if (players.isEmpty()) {
            guiGraphics.drawCenteredString(font, Component.translatable("msg.evveto.ticketdebusscreen.002"), x + PANEL_W / 2, top, 0xFF9A9AA5);
        }
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
