/*
 * Client view of a blackjack round whose state (phase, card lists, totals, result text) is read
 * from GamblingClientData on every frame. Phase 0 shows the bet box and deal button, phase 1 hit
 * and stand, phase 2 the result and a new-round button. render calls updateWidgetVisibility before
 * drawing, so the widgets follow any change to bjPhase without being rebuilt. Deal, hit and stand
 * send a BlackjackActionPayload with action code 0, 1 or 2; new round only resets the local phase.
 */
package com.evveto.client;

import com.evveto.network.BlackjackActionPayload;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Blackjack table UI: renders the state held in {@link GamblingClientData} (dealer/player cards,
 * totals, result text). Button clicks send a BlackjackActionPayload to the server.
 */
public class BlackjackScreen extends Screen {
    private static final int PANEL_W = 300;
    private static final int PANEL_H = 220;

    private EditBox betBox;
    private Button dealButton;
    private Button hitButton;
    private Button standButton;
    private Button newRoundButton;

    public BlackjackScreen() {
        super(Component.translatable("msg.evveto.blackjackscreen.001"));
    }

    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        guiGraphics.fill(0, 0, this.width, this.height, 0xD0000000);
        int x = (this.width - PANEL_W) / 2;
        int y = (this.height - PANEL_H) / 2;
        guiGraphics.fill(x - 10, y - 10, x + PANEL_W + 10, y + PANEL_H + 10, 0xE00E1A0E);
        guiGraphics.fill(x - 10, y - 10, x + PANEL_W + 10, y - 9, 0xFFE9C716);
    }

    @Override
    protected void init() {
        int x = (this.width - PANEL_W) / 2;
        int y = (this.height - PANEL_H) / 2;

        // The bet box and the hit button share bounds, as do deal and stand; visibility by phase
        // makes sure only one of each pair is shown.
        betBox = new EditBox(this.font, x + 20, y + PANEL_H - 40, 80, 18, Component.translatable("msg.evveto.blackjackscreen.002"));
        // Prefilled with 10, and limited to 6 characters below.
        betBox.setValue("10");
        betBox.setMaxLength(6);
        addRenderableWidget(betBox);

        dealButton = addRenderableWidget(Button.builder(Component.translatable("msg.evveto.blackjackscreen.003"), b -> {
            // Whatever parseBet returns, including 0 for unparsable text, is sent unchanged as the
            // bet.
            int bet = parseBet();
            PacketDistributor.sendToServer(new BlackjackActionPayload(0, bet));
        }).bounds(x + 110, y + PANEL_H - 40, 80, 18).build());

        hitButton = addRenderableWidget(Button.builder(Component.translatable("msg.evveto.blackjackscreen.004"), b -> {
            // Only the deal action carries a bet, so hit and stand send 0.
            PacketDistributor.sendToServer(new BlackjackActionPayload(1, 0));
        }).bounds(x + 20, y + PANEL_H - 40, 80, 18).build());

        standButton = addRenderableWidget(Button.builder(Component.translatable("msg.evveto.blackjackscreen.005"), b -> {
            PacketDistributor.sendToServer(new BlackjackActionPayload(2, 0));
        }).bounds(x + 110, y + PANEL_H - 40, 80, 18).build());

        // No packet is sent; the screen simply returns to its betting layout.
        newRoundButton = addRenderableWidget(Button.builder(Component.translatable("msg.evveto.blackjackscreen.006"), b -> {
            /* Local reset back to the betting phase. */
            GamblingClientData.bjPhase = 0;
        }).bounds(x + 20, y + PANEL_H - 40, 170, 18).build());

        // Back button replaces this screen with the gambling lobby; it stays visible in every
        // phase.
        addRenderableWidget(Button.builder(Component.literal("<"), b -> this.minecraft.setScreen(new GamblingLobbyScreen()))
            .bounds(x, y - 22, 20, 18).build());

        // Sets visibility before the first frame, matching the current phase.
        updateWidgetVisibility();
    }

    private int parseBet() {
        try {
            // Surrounding spaces are trimmed: "  25 " gives 25, "-5" gives -5, and "" or "abc"
            // gives 0.
            return Integer.parseInt(betBox.getValue().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * A phase other than 0, 1 or 2 hides every action widget.
     */
    private void updateWidgetVisibility() {
        int phase = GamblingClientData.bjPhase;
        boolean betting = phase == 0;
        boolean playerTurn = phase == 1;
        boolean roundOver = phase == 2;

        betBox.visible = betting;
        betBox.setEditable(betting);
        dealButton.visible = betting;
        hitButton.visible = playerTurn;
        standButton.visible = playerTurn;
        newRoundButton.visible = roundOver;
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        updateWidgetVisibility();
        super.render(guiGraphics, mouseX, mouseY, partialTick);

        int x = (this.width - PANEL_W) / 2;
        int y = (this.height - PANEL_H) / 2;
        // The § codes in these strings are inline colour and bold formatting.
        guiGraphics.drawCenteredString(this.font, "§6§lBlackjack", x + PANEL_W / 2, y - 6, 0xFFF2F2F2);
        guiGraphics.drawCenteredString(this.font, "§eCartera: " + ClientState.clientCoins, x + PANEL_W / 2, y + 6, 0xFFE9C716);

        // Totals are appended to the labels only outside the betting phase.
        drawHand(guiGraphics,
            "Dealer" + (GamblingClientData.bjPhase != 0 ? " (" + GamblingClientData.bjDealerTotal + ")" : ""),
            GamblingClientData.bjDealerCards, x, y + 30);
        drawHand(guiGraphics,
            "Tu mano" + (GamblingClientData.bjPhase != 0 ? " (" + GamblingClientData.bjPlayerTotal + ")" : ""),
            GamblingClientData.bjPlayerCards, x, y + 110);

        if (GamblingClientData.bjPhase == 2) {
            guiGraphics.drawCenteredString(this.font, GamblingClientData.bjResultMessage, x + PANEL_W / 2, y + PANEL_H - 60, 0xFFFFFFFF);
        } else if (GamblingClientData.bjPhase == 0) {
            guiGraphics.drawCenteredString(this.font, "§7Escribe tu apuesta (minimo 10) y pulsa Repartir.", x + PANEL_W / 2, y + 70, 0xFF9A9AA5);
        }
    }

    /**
     * cardsBlob is a comma-separated list in which each card is its rank followed by one suit
     * letter, and "??" marks a face-down card. Example: "10H" gives rank "10" and a red ♥. An
     * empty blob draws only the label.
     */
    private void drawHand(GuiGraphics guiGraphics, String label, String cardsBlob, int x, int y) {
        guiGraphics.drawString(this.font, label, x + 20, y, 0xFFE9C716, false);

        List<String> cards = new ArrayList<>();
        if (!cardsBlob.isEmpty()) {
            for (String c : cardsBlob.split(",")) cards.add(c);
        }

        int cardW = 34;
        int cardX = x + 20;
        int cardY = y + 12;
        for (String card : cards) {
            boolean hidden = card.equals("??");
            // Each card is a 34 by 46 body with a 1 px black line across its top.
            guiGraphics.fill(cardX, cardY, cardX + cardW, cardY + 46, hidden ? 0xFF2A2A32 : 0xFFF2F2F2);
            guiGraphics.fill(cardX, cardY, cardX + cardW, cardY + 1, 0xFF000000);
            if (!hidden) {
                String rank = card.substring(0, card.length() - 1);
                char suit = card.charAt(card.length() - 1);
                String suitSymbol = switch (suit) {
                    case 'H' -> "♥";
                    case 'D' -> "♦";
                    case 'S' -> "♠";
                    case 'C' -> "♣";
                    default -> "?";
                };
                // Only H and D are drawn red; any other letter, including an unknown one shown as
                // "?", is dark.
                boolean redSuit = suit == 'H' || suit == 'D';
                int color = redSuit ? 0xFFCC2222 : 0xFF111111;
                guiGraphics.drawString(this.font, rank, cardX + 4, cardY + 4, color, false);
                guiGraphics.drawCenteredString(this.font, suitSymbol, cardX + cardW / 2, cardY + 20, color);
            } else {
                guiGraphics.drawCenteredString(this.font, "?", cardX + cardW / 2, cardY + 18, 0xFF9A9AA5);
            }
            // With a 6 px gap, card n starts at x + 20 + 40n.
            cardX += cardW + 6;
        }
    }

    @Override
    public boolean isPauseScreen() { return false; }
}
