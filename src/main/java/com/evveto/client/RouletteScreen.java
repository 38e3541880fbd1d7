/*
 * Runs a European roulette table on the client: init lays out a stake box, a number box and ten
 * bet buttons, and every bet button funnels into placeBet, which sends a RouletteBetPayload and
 * starts a local spin. tick then animates the shown number and ends the spin only after the
 * minimum spin time, once GamblingClientData reports a result. render reads that same shared data
 * for the winning number and payout. The spinning flag is the state that ties them together: it
 * blocks new bets, disables the bet buttons and selects which view render draws.
 */
package com.evveto.client;

import com.evveto.network.RouletteBetPayload;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Interfaz de la Ruleta Europea (0-36). El jugador elige un tipo de apuesta y, opcionalmente, un número
 * (para apuestas "straight"). Mientras gira, el número central fluctúa aleatoriamente; cuando el servidor
 * responde con el resultado, frena y se queda fijo en la casilla ganadora.
 */
public class RouletteScreen extends Screen {

    /**
     * Panel size in GUI pixels; renderBackground, init and render each recompute the centred
     * origin from these constants, so they stay aligned only while all three use them.
     */
    private static final int PANEL_W = 320;
    private static final int PANEL_H = 230;

    /** Números rojos de la ruleta europea (el resto menos el 0, que es verde). */
    private static final Set<Integer> RED_NUMBERS = Set.of(1, 3, 5, 7, 9, 12, 14, 16, 18, 19, 21, 23, 25, 27, 30, 32, 34, 36);
    /** Duración mínima del giro antes de frenar, en ticks. */
    private static final int SPIN_DURATION_TICKS = 50;

    private EditBox betBox;
    private EditBox numberBox;
    /**
     * Holds every bet button so render can disable them all during a spin; the back button is not
     * added here and stays usable.
     */
    private List<Button> betButtons = new ArrayList<>();

    // ----- Estado del giro -----
    private boolean spinning = false;
    private int spinTicks = 0;
    /**
     * Number drawn in the centre box; only meaningful while spinning is true, because the idle and
     * result views read GamblingClientData instead.
     */
    private int displayNumber = 0;
    private final Random spinRandom = new Random();

    public RouletteScreen() {
        super(Component.translatable("msg.evveto.roulettescreen.001"));
    }

    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Dims the whole screen, then draws a frame 10 pixels wider than the panel on each side
        // with a one-pixel strip along its top edge.
        guiGraphics.fill(0, 0, width, height, 0xD0000000);
        int x = (width - PANEL_W) / 2;
        int y = (height - PANEL_H) / 2;
        guiGraphics.fill(x - 10, y - 10, x + PANEL_W + 10, y + PANEL_H + 10, 0xE01A0E0E);
        guiGraphics.fill(x - 10, y - 10, x + PANEL_W + 10, y - 9, 0xFFE9C716);
    }

    @Override
    protected void init() {
        int x = (width - PANEL_W) / 2;
        int y = (height - PANEL_H) / 2;

        // init can run again on the same screen, such as after a window resize, so the list is
        // emptied before buttons are re-added; otherwise render would keep toggling buttons no
        // longer on screen.
        betButtons.clear();

        // ----- Apuesta y número (solo para apuestas "straight") -----
        betBox = new EditBox(font, x + 20, y + 30, 70, 18, Component.translatable("msg.evveto.roulettescreen.002"));
        // Default stake of 10; the length limit caps typed input at six characters, so the largest
        // positive stake that can be typed is 999999.
        betBox.setValue("10");
        betBox.setMaxLength(6);
        addRenderableWidget(betBox);

        numberBox = new EditBox(font, x + 180, y + 30, 40, 18, Component.translatable("msg.evveto.roulettescreen.003"));
        numberBox.setValue("0");
        // Two characters cover 0-36, and parseNumber clamps whatever else is typed.
        numberBox.setMaxLength(2);
        addRenderableWidget(numberBox);

        // Only the straight bet passes a chosen number, read from the box at click time rather
        // than when the screen opened.
        addBetButton(Component.translatable("msg.evveto.roulettescreen.004"), x + 230, y + 30, 70, () -> placeBet("straight", parseNumber()));

        // ----- Botones de apuestas exteriores -----
        int row1Y = y + 60;
        // Outside bets always pass 0 as the number argument.
        addBetButton(Component.translatable("msg.evveto.roulettescreen.005"), x + 20, row1Y, 90, () -> placeBet("red", 0));
        addBetButton(Component.translatable("msg.evveto.roulettescreen.006"), x + 115, row1Y, 90, () -> placeBet("black", 0));
        addBetButton(Component.translatable("msg.evveto.roulettescreen.007"), x + 210, row1Y, 90, () -> placeBet("even", 0));

        int row2Y = row1Y + 24;
        addBetButton(Component.translatable("msg.evveto.roulettescreen.008"), x + 20, row2Y, 90, () -> placeBet("odd", 0));
        addBetButton(Component.translatable("msg.evveto.roulettescreen.009"), x + 115, row2Y, 90, () -> placeBet("low", 0));
        addBetButton(Component.translatable("msg.evveto.roulettescreen.010"), x + 210, row2Y, 90, () -> placeBet("high", 0));

        int row3Y = row2Y + 24;
        addBetButton(Component.translatable("msg.evveto.roulettescreen.011"), x + 20, row3Y, 90, () -> placeBet("dozen1", 0));
        addBetButton(Component.translatable("msg.evveto.roulettescreen.012"), x + 115, row3Y, 90, () -> placeBet("dozen2", 0));
        addBetButton(Component.translatable("msg.evveto.roulettescreen.013"), x + 210, row3Y, 90, () -> placeBet("dozen3", 0));

        // ----- Volver -----
        addRenderableWidget(Button.builder(Component.literal("<"), b -> minecraft.setScreen(new GamblingLobbyScreen()))
                .bounds(x, y - 22, 20, 18).build());
    }

    private void addBetButton(Component label, int x, int y, int w, Runnable action) {
        Button b = addRenderableWidget(Button.builder(label, btn -> action.run())
                .bounds(x, y, w, 18).build());
        betButtons.add(b);
    }

    /**
     * An empty box or any non-integer text yields 0; negative numbers come back as typed.
     */
    private int parseAmount() {
        try { return Integer.parseInt(betBox.getValue().trim()); }
        catch (NumberFormatException e) { return 0; }
    }

    /**
     * Clamps into 0-36: typing 40 gives 36, -5 gives 0, and unreadable text gives 0.
     */
    private int parseNumber() {
        try {
            int n = Integer.parseInt(numberBox.getValue().trim());
            return Math.max(0, Math.min(36, n));
        } catch (NumberFormatException e) { return 0; }
    }

    private void placeBet(String type, int value) {
        // A click during a spin is ignored, so only one bet is in flight at a time.
        if (spinning) return;
        // The flag is cleared before sending so a result left from the previous spin cannot stop
        // this new spin; tick waits for it to become true again.
        GamblingClientData.rouletteHasResult = false;
        spinning = true;
        spinTicks = 0;
        // The stake is read from the box at this moment and sent unchanged.
        PacketDistributor.sendToServer(new RouletteBetPayload(type, value, parseAmount()));
    }

    @Override
    public void tick() {
        super.tick();
        if (!spinning) return;

        spinTicks++;
        // Even if the server answers at once, the spin lasts at least 50 ticks; after that it
        // stops on the first tick the result flag is set, changing the number every tick until
        // then.
        boolean pastMinSpin = spinTicks >= SPIN_DURATION_TICKS;

        if (!pastMinSpin) {
            // Fluctuación aleatoria que va ralentizándose según pasa el tiempo.
            int slowdownStep = 1 + spinTicks / 12;
            // The step grows by one every 12 ticks: ticks 1-11 change every tick, 12-23 only on
            // multiples of 2, 24-35 of 3, 36-47 of 4, and ticks 48-49 use step 5 and change on
            // neither.
            if (spinTicks % slowdownStep == 0) {
                displayNumber = spinRandom.nextInt(37);
            }
        } else if (GamblingClientData.rouletteHasResult) {
            // Ya respondió el servidor: se para en el número ganador.
            displayNumber = GamblingClientData.rouletteLastNumber;
            // Clearing spinning re-enables the bet buttons on the next render and switches render
            // to the result view.
            spinning = false;
        } else {
            // Aún no ha llegado el resultado: sigue oscilando.
            displayNumber = spinRandom.nextInt(37);
        }
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Los botones de apuesta se deshabilitan mientras gira.
        for (Button b : betButtons) b.active = !spinning;

        // Button states are set before super.render so the widgets draw with the current spinning
        // state.
        super.render(guiGraphics, mouseX, mouseY, partialTick);

        int x = (width - PANEL_W) / 2;
        int y = (height - PANEL_H) / 2;

        // Título y cartera
        guiGraphics.drawCenteredString(font, "§6§lRuleta europea", x + PANEL_W / 2, y - 6, 0xFFF2F2F2);
        guiGraphics.drawCenteredString(font, "§eCartera: " + ClientState.clientCoins, x + PANEL_W / 2, y + 6, 0xFFE9C716);

        // Bola central (giro o resultado)
        if (spinning) {
            // Colour follows the wheel: 0 gets one colour, numbers in RED_NUMBERS another, and
            // every other number a third.
            boolean red = RED_NUMBERS.contains(displayNumber);
            int color = (displayNumber == 0) ? 0xFF3DDC5A : (red ? 0xFFE05C5C : 0xFFC8C8C8);
            guiGraphics.fill(x + PANEL_W / 2 - 24, y + PANEL_H - 48, x + PANEL_W / 2 + 24, y + PANEL_H - 20, 0xFF1A1A1E);
            guiGraphics.drawCenteredString(font, String.valueOf(displayNumber), x + PANEL_W / 2, y + PANEL_H - 42, color);
            guiGraphics.drawCenteredString(font, "§eGirando la bola...", x + PANEL_W / 2, y + PANEL_H - 18, 0xFFE9C716);
        } else if (GamblingClientData.rouletteHasResult) {
            // rouletteHasResult lives in shared client data, so an earlier spin's result is still
            // shown after reopening this screen, until the next bet clears it.
            int n = GamblingClientData.rouletteLastNumber;
            String colorName = (n == 0) ? "§averde" : (RED_NUMBERS.contains(n) ? "§crojo" : "§7negro");
            String resultText = "§fSalio el " + n + " (" + colorName + "§f)";
            guiGraphics.drawCenteredString(font, resultText, x + PANEL_W / 2, y + PANEL_H - 40, 0xFFFFFFFF);
            // A payout of 0 or less is shown as no prize.
            String payoutText = GamblingClientData.roulettePayout > 0
                    ? "§aGanaste " + GamblingClientData.roulettePayout + " minecoins"
                    : "§cNo hubo premio esta vez.";
            guiGraphics.drawCenteredString(font, payoutText, x + PANEL_W / 2, y + PANEL_H - 28, 0xFFFFFFFF);
        } else {
            guiGraphics.drawCenteredString(font, "§7Elige un tipo de apuesta para girar.", x + PANEL_W / 2, y + PANEL_H - 34, 0xFF9A9AA5);
        }
    }

    @Override
    public boolean isPauseScreen() {
        // Not pausing keeps the game running while the screen is open, so ticks keep advancing the
        // spin.
        return false;
    }
}
