/*
 * Draws a full-screen, opaque help page for the danger and revenge systems, reading the danger
 * level, its expiry time and the revenge percentages from static ClientState fields on every
 * frame. The layout runs top to bottom through one running y coordinate, ty, which each block
 * advances after drawing. The timer line appears only while the level is above zero, and the
 * revenge block only while a revenge is active. The black backdrop is painted inside render, and
 * renderBackground is left empty so that nothing is drawn over the panel.
 */
package com.evveto.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class DangerInfoScreen extends Screen {
    private static final ResourceLocation LEVEL_ICON_0 = ResourceLocation.fromNamespaceAndPath("extremosinnombre", "textures/gui/level0.png");
    private static final ResourceLocation LEVEL_ICON_1 = ResourceLocation.fromNamespaceAndPath("extremosinnombre", "textures/gui/level1.png");
    private static final ResourceLocation LEVEL_ICON_2 = ResourceLocation.fromNamespaceAndPath("extremosinnombre", "textures/gui/level2.png");
    private static final ResourceLocation LEVEL_ICON_3 = ResourceLocation.fromNamespaceAndPath("extremosinnombre", "textures/gui/level3.png");

    protected DangerInfoScreen() {
        super(Component.translatable("msg.evveto.dangerinfoscreen.001"));
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Fondo completamente negro y opaco (no translúcido)
        guiGraphics.fill(0, 0, this.width, this.height, 0xFF000000);

        // The panel is capped at 840x520 and otherwise leaves 30 px on each side and 40 px above
        // and below; on a 640x360 screen this gives panelW 580, panelH 280, px 30, py 40.
        int panelW = Math.min(840, this.width - 60);
        int panelH = Math.min(520, this.height - 80);
        int px = (this.width - panelW) / 2;
        int py = (this.height - panelH) / 2;

        // The inner fill is inset by 2 px, so the darker first fill shows as a 2 px border.
        guiGraphics.fill(px, py, px + panelW, py + panelH, 0xFF121212);
        guiGraphics.fill(px + 2, py + 2, px + panelW - 2, py + panelH - 2, 0xFF262626);

        int ty = py + 20;
        guiGraphics.drawString(this.font, "Sistema de Peligrosidad:", px + 20, ty, 0xFFFFFF, true);
        ty += this.font.lineHeight;

        if (ClientState.clientDangerLevel > 0) {
            // Clamped at zero, so a level whose expiry has already passed shows 00:00 instead of a
            // negative time.
            long remaining = Math.max(0L, ClientState.clientDangerExpiry - System.currentTimeMillis());
            // Minutes are total minutes; for example, 3 723 000 ms (1 h 2 min 3 s) shows as 62:03.
            long minutes = remaining / 60000L;
            // Only the seconds left over within the current minute, from 0 to 59.
            long seconds = (remaining / 1000L) % 60L;
            guiGraphics.drawString(this.font, "Nivel actual: " + ClientState.clientDangerLevel + "   Tiempo restante: " + String.format("%02d:%02d", minutes, seconds), px + 20, ty, 0xFFFFFF, true);
            ty += this.font.lineHeight + 8;
        }

        // Icons form a 24 px column at the left edge of the text, and the text starts 34 px to the
        // right of it.
        int iconSize = 24;
        int iconX = px + 20;
        int textX = iconX + iconSize + 10;

        // Dibuja iconos reales de nivel para indicar el modo de advertencia
        guiGraphics.blit(LEVEL_ICON_0, iconX, ty - 2, iconSize, iconSize, 0, 0, iconSize, iconSize, iconSize, iconSize);
        guiGraphics.drawString(this.font, "Nivel 0: Sin peligrosidad. Estado normal sin penalizaciones.", textX, ty, 0xCCCCCC, true);
        // Rows that carry an icon advance by 28 px (icon height plus 4) rather than by the font
        // line height, so the next row clears the icon.
        ty += iconSize + 4;

        // Each blit draws the whole 24x24 texture at 24x24, lifted 2 px above ty so the icon lines
        // up with its text row.
        guiGraphics.blit(LEVEL_ICON_1, iconX, ty - 2, iconSize, iconSize, 0, 0, iconSize, iconSize, iconSize, iconSize);
        guiGraphics.drawString(this.font, "Nivel 1: Advertencia. Beneficios reducidos y riesgo leve.", textX, ty, 0xFFFF66, true);
        ty += iconSize + 4;
        guiGraphics.drawString(this.font, "  - Menor daño adicional a tu objetivo.", textX, ty, 0xCCCCCC, true);
        ty += this.font.lineHeight;

        guiGraphics.blit(LEVEL_ICON_2, iconX, ty - 2, iconSize, iconSize, 0, 0, iconSize, iconSize, iconSize, iconSize);
        guiGraphics.drawString(this.font, "Nivel 2: Penalización de salud. -1 corazón visible.", textX, ty, 0xFFAA66, true);
        ty += iconSize + 4;
        guiGraphics.drawString(this.font, "  - Defensa reducida y efecto de peligro activo.", textX, ty, 0xCCCCCC, true);
        ty += this.font.lineHeight;

        guiGraphics.blit(LEVEL_ICON_3, iconX, ty - 2, iconSize, iconSize, 0, 0, iconSize, iconSize, iconSize, iconSize);
        guiGraphics.drawString(this.font, "Nivel 3: Penalización fuerte. Slot de vida bloqueado.", textX, ty, 0xFF6666, true);
        ty += iconSize + 4;
        guiGraphics.drawString(this.font, "  - Defensa muy reducida y alerta máxima.", textX, ty, 0xCCCCCC, true);
        ty += this.font.lineHeight + 4;

        guiGraphics.drawString(this.font, "Venganzas:", px + 20, ty, 0xFFFFFF, true);
        ty += 14;
        guiGraphics.drawString(this.font, "- Cuando te mata un jugador, obtienes una venganza", px + 20, ty, 0xCCCCCC, true);
        ty += 12;
        guiGraphics.drawString(this.font, "  contra ese jugador que afecta daño y defensa.", px + 20, ty, 0xCCCCCC, true);
        ty += 12;
        guiGraphics.drawString(this.font, "- Comando /revenge add <jugador1> <jugador2> se usa para crear una venganza manualmente.", px + 20, ty, 0xCCCCCC, true);
        ty += 12;
        guiGraphics.drawString(this.font, "- Comando /revenge remove <jugador1> <jugador2> elimina la venganza.", px + 20, ty, 0xCCCCCC, true);

        ty += 14;
        guiGraphics.drawString(this.font, "- Comando /danger time <jugador> add|set|remove <segundos> actualiza el temporizador.", px + 20, ty, 0xCCCCCC, true);
        ty += 18;
        guiGraphics.drawString(this.font, "  add: suma segundos al temporizador actual.", px + 20, ty, 0xAAAAAA, true);
        ty += 12;
        guiGraphics.drawString(this.font, "  set: establece el temporizador en ahora + segundos.", px + 20, ty, 0xAAAAAA, true);
        ty += 12;
        guiGraphics.drawString(this.font, "  remove: resta segundos del temporizador (mínimo 0).", px + 20, ty, 0xAAAAAA, true);
        ty += 18;

        // Drawn below the command help at the current ty; the damage and defence percentages come
        // straight from ClientState.
        if (ClientState.clientHasRevenge) {
            int infoX = px + 20;
            int infoY = ty;
            guiGraphics.drawString(this.font, "Venganza activa", infoX, infoY, 0xFFCCCC, false);
            String dmgText = "Daño extra: " + ClientState.revengeDamagePercent + "%";
            infoY += 14;
            guiGraphics.drawString(this.font, dmgText, infoX, infoY, 0xFFDDDD, false);
            String defText = "Defensa reducida: " + ClientState.revengeDefensePercent + "%";
            infoY += 12;
            guiGraphics.drawString(this.font, defText, infoX, infoY, 0xDDDDFF, false);
            infoY += 16;

            // The head is drawn at a fixed spot, 60 px in from the panel's right edge and 30 px
            // down, and does not follow ty; any exception here is swallowed so the call to
            // super.render still runs.
            try {
                ItemStack head = new ItemStack(Items.PLAYER_HEAD);
                guiGraphics.renderItem(head, px + panelW - 60, py + 30);
            } catch (Exception ignored) {}
        }

        // super.render also calls renderBackground, which is overridden below to do nothing, so
        // the panel drawn above is not covered.
        super.render(guiGraphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // The opaque background is drawn in render before the panel.
    }
}
