/*
 * Runs a three-reel slot machine on the client: the spin button sends a SlotsSpinPayload with the
 * parsed stake and starts a local animation, and tick cycles random item icons through each reel,
 * stopping them at fixed ticks. The last reel holds until GamblingClientData reports a result, at
 * which point all three reels take the server's symbols. render draws the reels through drawReel,
 * picks each reel's border from the same stop ticks, and shows the payout once the spin ends. The
 * spinning flag blocks new spins, disables the button and selects the status text.
 */
package com.evveto.client;

import com.evveto.network.SlotsSpinPayload;

import java.util.Random;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Interfaz de la Tragaperras (3 rodillos). Al pulsar el botón "Girar", los rodillos giran mostrando
 * símbolos aleatorios y se van parando uno tras otro (izquierda, centro, derecha); el último espera
 * a la tirada del servidor. El resultado final y la ganancia se muestran debajo.
 */
public class SlotsScreen extends Screen {

    /**
     * Panel size in GUI pixels; renderBackground, init and render each recompute the centred
     * origin from these constants.
     */
    private static final int PANEL_W = 260;
    private static final int PANEL_H = 190;

    /** Símbolos posibles que se muestran mientras los rodillos giran (solo decorativo). */
    private static final String[] SPIN_SYMBOLS = {
            "minecraft:coal",
            "minecraft:iron_ingot",
            "minecraft:gold_ingot",
            "minecraft:redstone",
            "minecraft:emerald",
            "minecraft:diamond",
            "minecraft:nether_star"
    };

    /** Tick en el que se para cada rodillo: izquierda, centro y derecha. */
    private static final int REEL1_STOP_TICK = 20;
    /**
     * Reels 1 and 2 take their final symbols exactly at ticks 20 and 32; from tick 46 the third
     * reel waits for the server, so every spin lasts at least 46 ticks.
     */
    private static final int REEL2_STOP_TICK = 32;
    private static final int REEL3_STOP_TICK = 46;

    private EditBox betBox;
    private Button spinButton;

    // ----- Estado del giro -----
    private boolean spinning = false;
    private int spinTicks = 0;
    private final Random spinRandom = new Random();
    /**
     * Item ids currently drawn in each reel; they start as coal and keep the last shown symbols
     * between spins.
     */
    private String displaySlot1 = "minecraft:coal";
    private String displaySlot2 = "minecraft:coal";
    private String displaySlot3 = "minecraft:coal";

    public SlotsScreen() {
        super(Component.translatable("msg.evveto.slotsscreen.001"));
    }

    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Dims the whole screen, then frames the panel with a 10-pixel margin and a one-pixel
        // strip along the top.
        guiGraphics.fill(0, 0, width, height, 0xD0000000);
        int x = (width - PANEL_W) / 2;
        int y = (height - PANEL_H) / 2;
        guiGraphics.fill(x - 10, y - 10, x + PANEL_W + 10, y + PANEL_H + 10, 0xE01A130E);
        guiGraphics.fill(x - 10, y - 10, x + PANEL_W + 10, y - 9, 0xFFE9C716);
    }

    @Override
    protected void init() {
        int x = (width - PANEL_W) / 2;
        int y = (height - PANEL_H) / 2;

        // ----- Apuesta -----
        betBox = new EditBox(font, x + 20, y + PANEL_H - 40, 80, 18, Component.translatable("msg.evveto.slotsscreen.002"));
        // Default stake of 10; at most six characters can be typed.
        betBox.setValue("10");
        betBox.setMaxLength(6);
        addRenderableWidget(betBox);

        // ----- Botón de girar -----
        spinButton = addRenderableWidget(Button.builder(Component.translatable("msg.evveto.slotsscreen.003"), b -> {
            // A click during a spin is ignored; render also keeps the button inactive then.
            if (spinning) return;
            // Clearing the flag first stops a result left over from the previous spin from ending
            // this one at tick 46.
            GamblingClientData.slotsHasResult = false;
            spinning = true;
            spinTicks = 0;
            // The stake is read at click time and sent as parsed.
            PacketDistributor.sendToServer(new SlotsSpinPayload(parseAmount()));
        }).bounds(x + 110, y + PANEL_H - 40, 80, 18).build());

        // ----- Volver -----
        addRenderableWidget(Button.builder(Component.literal("<"), b -> minecraft.setScreen(new GamblingLobbyScreen()))
                .bounds(x, y - 22, 20, 18).build());
    }

    /**
     * An empty box or any non-integer text yields 0; negative numbers come back as typed.
     */
    private int parseAmount() {
        try { return Integer.parseInt(betBox.getValue().trim()); }
        catch (NumberFormatException e) { return 0; }
    }

    @Override
    public void tick() {
        super.tick();
        if (!spinning) return;

        spinTicks++;

        // Cada rodillo muestra símbolos aleatorios hasta que llega su tiempo de parada.
        if (spinTicks < REEL1_STOP_TICK) displaySlot1 = randomSpinSymbol();
        else if (spinTicks == REEL1_STOP_TICK) displaySlot1 = GamblingClientData.slot1;

        // Reel 2 follows the same pattern at tick 32: random symbols before, one read of slot2 on
        // that tick, unchanged after.
        if (spinTicks < REEL2_STOP_TICK) displaySlot2 = randomSpinSymbol();
        else if (spinTicks == REEL2_STOP_TICK) displaySlot2 = GamblingClientData.slot2;

        if (spinTicks < REEL3_STOP_TICK) displaySlot3 = randomSpinSymbol();
        else if (spinTicks >= REEL3_STOP_TICK) {
            // El último rodillo espera al resultado del servidor para mostrar el símbolo definitivo.
            if (GamblingClientData.slotsHasResult) {
                displaySlot3 = GamblingClientData.slot3;
                // Reels 1 and 2 read slot1 and slot2 at their fixed stop ticks, possibly before
                // the answer arrived, so they are set again from the actual result here.
                displaySlot1 = GamblingClientData.slot1;
                displaySlot2 = GamblingClientData.slot2;
                // Ending the spin re-enables the button and lets render show the payout.
                spinning = false;
            } else {
                // Without a result the third reel keeps showing a new random symbol every tick,
                // with no time limit.
                displaySlot3 = randomSpinSymbol();
            }
        }
    }

    private String randomSpinSymbol() {
        // Picks one of the seven decorative ids uniformly at random.
        return SPIN_SYMBOLS[spinRandom.nextInt(SPIN_SYMBOLS.length)];
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // El botón se deshabilita mientras gira.
        spinButton.active = !spinning;

        // The button state is set before super.render so it draws with the current spinning state.
        super.render(guiGraphics, mouseX, mouseY, partialTick);

        int x = (width - PANEL_W) / 2;
        int y = (height - PANEL_H) / 2;

        // Título y cartera
        guiGraphics.drawCenteredString(font, "§6§lTragaperras", x + PANEL_W / 2, y - 6, 0xFFF2F2F2);
        guiGraphics.drawCenteredString(font, "§eCartera: " + ClientState.clientCoins, x + PANEL_W / 2, y + 6, 0xFFE9C716);

        // Rodillos (tres cajas con sus iconos)
        int reelY = y + 30;
        int reelW = 60;
        int spacing = 10;
        int totalW = reelW * 3 + spacing * 2;
        // Three 60-pixel reels with two 10-pixel gaps span 200 pixels, so in the 260-wide panel
        // the reels start 30, 100 and 170 pixels in.
        int startX = x + (PANEL_W - totalW) / 2;

        // Each reel's spinning look uses its own stop tick, so reel 3's border switches to the
        // stopped colour at tick 46 even while it still waits for the result.
        drawReel(guiGraphics, startX, reelY, reelW, displaySlot1, spinning && spinTicks < REEL1_STOP_TICK);
        drawReel(guiGraphics, startX + reelW + spacing, reelY, reelW, displaySlot2, spinning && spinTicks < REEL2_STOP_TICK);
        drawReel(guiGraphics, startX + (reelW + spacing) * 2, reelY, reelW, displaySlot3, spinning && spinTicks < REEL3_STOP_TICK);

        // Resultado
        if (spinning) {
            guiGraphics.drawCenteredString(font, "§eGirando...", x + PANEL_W / 2, reelY + reelW + 14, 0xFFE9C716);
        } else if (GamblingClientData.slotsHasResult) {
            // A payout of 0 or less shows the no-prize text; since the result flag lives in shared
            // client data, the last result reappears when the screen is reopened.
            String text = GamblingClientData.slotsPayout > 0
                    ? "§aGanaste " + GamblingClientData.slotsPayout + " minecoins!"
                    : "§cSin premio esta vez.";
            guiGraphics.drawCenteredString(font, text, x + PANEL_W / 2, reelY + reelW + 14, 0xFFFFFFFF);
        } else {
            guiGraphics.drawCenteredString(font, "§7Pon tu apuesta y pulsa Girar.", x + PANEL_W / 2, reelY + reelW + 14, 0xFF9A9AA5);
        }
    }

    private void drawReel(GuiGraphics guiGraphics, int x, int y, int size, String itemId, boolean isSpinning) {
        // Fills the square, then one-pixel top and bottom borders whose colour marks whether the
        // reel is still spinning.
        guiGraphics.fill(x, y, x + size, y + size, 0xFF1A1A1E);
        guiGraphics.fill(x, y, x + size, y + 1, isSpinning ? 0xFF9A9AA5 : 0xFFE9C716);
        guiGraphics.fill(x, y + size - 1, x + size, y + size, isSpinning ? 0xFF9A9AA5 : 0xFFE9C716);

        // The id is parsed and looked up in the item registry on every frame.
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(itemId));
        ItemStack stack = new ItemStack(item);
        // El icono se centra en la caja del rodillo (los iconos de item miden 16px).
        guiGraphics.renderItem(stack, x + size / 2 - 8, y + size / 2 - 8);
    }

    @Override
    public boolean isPauseScreen() {
        // Not pausing keeps the game ticking, so the reels keep advancing while the screen is
        // open.
        return false;
    }
}
