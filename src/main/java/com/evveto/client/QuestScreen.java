/*
 * Lays out a centered panel and draws each entry of QuestClientData.quests as a card whose height
 * follows its wrapped description and optional progress bar. Every render pass recomputes the
 * layout from scrollOffset, stores maxScroll for mouseScrolled to clamp against, and in edit mode
 * records a hitbox per visible card. mouseClicked reads those hitboxes to open QuestFormScreen on
 * a quest. The toolbar buttons, built by rebuildQuestWidgets, open an empty form or send
 * SetQuestDayPayload to the server.
 */
package com.evveto.client;

import com.evveto.EvveTo;
import com.evveto.network.SetQuestDayPayload;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.network.PacketDistributor;

/** Pantalla de misiones: panel con lista desplazable de tarjetas de altura variable. */
public class QuestScreen extends Screen {

    // Paleta del mod
    private static final int COLOR_TEXT = 0xFFF2F2F2;
    /**
     * ARGB colors. COLOR_OPTIONAL and COLOR_MANDATORY are reused for the completed and expired
     * status lines.
     */
    private static final int COLOR_MUTED = 0xFF9A9AA5;
    private static final int COLOR_BORDER = 0xFFE9C716;
    private static final int COLOR_OPTIONAL = 0xFF5FE080;
    private static final int COLOR_MANDATORY = 0xFFEE5D5D;
    private static final int COLOR_FINAL = 0xFFC98CFF;

    /**
     * Floor for rowHeight, so a card always has room for the 28 px icon box plus its frame.
     */
    private static final int CARD_MIN_H = 46;
    /**
     * Added after every card while laying out; render subtracts it once in maxScroll because
     * nothing follows the last card.
     */
    private static final int CARD_GAP = 8;
    private static final int ICON_BOX = 28;
    // Banda derecha reservada para la recompensa (opcionales y finales).
    private static final int REWARD_COL_W = 54;

    /**
     * Pixels the list is shifted upward. mouseScrolled keeps it within 0..maxScroll.
     */
    private int scrollOffset = 0;
    /**
     * Written only by render, so it stays 0 until the first frame with quests has been drawn.
     */
    private int maxScroll = 0;
    /**
     * Local toggle, reachable only through the button that appears when
     * ClientState.questEditModeEnabled is set.
     */
    private boolean editMode = false;

    /** Hitboxes de cada misión visible (modo edición): {x0, y0, x1, y1, questInfo}. */
    private final List<Object[]> rowHitboxes = new ArrayList<>();

    public QuestScreen() { super(Component.translatable("msg.evveto.questscreen.001")); }

    @Override
    protected void init() {
        // init runs on open and on resize, so the toolbar is rebuilt against the new width and
        // height.
        rebuildQuestWidgets();
    }

    private void rebuildQuestWidgets() {
        // Clearing first keeps repeated rebuilds (every edit-mode toggle) from stacking duplicate
        // buttons.
        this.clearWidgets();
        // This panel geometry is repeated in render and must match it, or the toolbar drifts off
        // the panel.
        int panelW = Math.min(560, this.width - 40);
        int panelH = Math.min(420, this.height - 40);
        int x = (this.width - panelW) / 2;
        int y = (this.height - panelH) / 2;
        // Toolbar sits 22 px above the panel, clamped to 2. Example: height 300 gives panelH 260,
        // y 20, and 20-22=-2 clamps to 2.
        int barY = Math.max(2, y - 22);

        if (ClientState.questEditModeEnabled) {
            // The label reflects editMode at build time, which is why the click handler rebuilds
            // right after flipping it.
            this.addRenderableWidget(Button.builder(editMode ? Component.translatable("msg.evveto.questscreen.005") : Component.translatable("msg.evveto.questscreen.006"), b -> {
                editMode = !editMode;
                rebuildQuestWidgets();
            }).bounds(x + panelW - 90, barY, 90, 18).build());
        }

        if (editMode) {
            // A null quest puts QuestFormScreen in create mode.
            this.addRenderableWidget(Button.builder(Component.translatable("msg.evveto.questscreen.002"), b -> this.minecraft.setScreen(new QuestFormScreen(null)))
                    .bounds(x, barY, 110, 18).build());
            this.addRenderableWidget(Button.builder(Component.translatable("msg.evveto.questscreen.003"), b -> changeDay(-1))
                    .bounds(x + 116, barY, 44, 18).build());
            this.addRenderableWidget(Button.builder(Component.translatable("msg.evveto.questscreen.004"), b -> changeDay(1))
                    .bounds(x + 164, barY, 44, 18).build());
        }
    }

    /**
     * Only requests a day; the shown day changes when QuestClientData.currentDay is updated. From
     * day 1, a delta of -1 still sends 1.
     */
    private void changeDay(int delta) {
        int newDay = Math.max(1, QuestClientData.currentDay + delta);
        PacketDistributor.sendToServer(new SetQuestDayPayload(newDay));
    }

    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        guiGraphics.fill(0, 0, this.width, this.height, 0xD0000000);
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Background and widgets are drawn first; the panel and list are painted over them
        // afterwards.
        super.render(guiGraphics, mouseX, mouseY, partialTick);

        Font font = this.font;
        int panelW = Math.min(560, this.width - 40);
        int panelH = Math.min(420, this.height - 40);
        int x = (this.width - panelW) / 2;
        int y = (this.height - panelH) / 2;

        // Sombra + panel principal con franja de cabecera y borde superior
        guiGraphics.fill(x - 2, y + 4, x + panelW + 2, y + panelH + 6, 0x60000000);
        guiGraphics.fill(x, y, x + panelW, y + panelH, 0xF017171C);
        // 26 px header band, with a 1 px gold line on top and grey edges on the other three sides.
        guiGraphics.fill(x, y, x + panelW, y + 26, 0x1AFFFFFF);
        guiGraphics.fill(x, y, x + panelW, y + 1, COLOR_BORDER);
        guiGraphics.fill(x, y + panelH - 1, x + panelW, y + panelH, 0xFF3A3A44);
        guiGraphics.fill(x, y, x + 1, y + panelH, 0xFF3A3A44);
        guiGraphics.fill(x + panelW - 1, y, x + panelW, y + panelH, 0xFF3A3A44);

        // Header
        guiGraphics.drawString(font, "\u00A76\u00A7lMisiones", x + 14, y + 9, COLOR_TEXT, false);
        String dayTag = "Dia " + QuestClientData.currentDay;
        // Right-aligned so the tag ends 14 px from the panel edge whatever the day's digit count.
        guiGraphics.drawString(font, dayTag, x + panelW - font.width(dayTag) - 14, y + 10, COLOR_BORDER, false);

        // Lista con scroll
        int listX = x + 12;
        // The list starts below the 26 px header band, with 12 px side padding and 10 px left at
        // the bottom.
        int listY = y + 32;
        int listW = panelW - 24;
        int listH = panelH - 42;

        // Rebuilt every frame, so clicks always match the current scroll position.
        rowHitboxes.clear();
        List<QuestClientData.QuestInfo> quests = QuestClientData.quests;
        // This early return skips the scissor and leaves maxScroll at its previous value.
        if (quests.isEmpty()) {
            guiGraphics.drawString(font, "No hay misiones para hoy.", listX, listY, COLOR_MUTED, false);
            return;
        }

        // Clips cards to the panel interior. It is enabled only after the empty check, so every
        // path that enables it reaches disableScissor.
        guiGraphics.enableScissor(x + 2, listY, x + panelW - 2, y + panelH - 2);
        int rowY = listY - scrollOffset;
        // Ancho del contenido de texto: tarjeta menos icono, gaps y la banda de recompensa.
        int textW = listW - ICON_BOX - 12 - REWARD_COL_W - 8;
        for (QuestClientData.QuestInfo quest : quests) {
            // Heights are computed even for off-screen quests, since rowY must accumulate past
            // them.
            int rowH = rowHeight(font, quest, textW);
            // Draws only cards that overlap the visible band [listY, listY+listH).
            if (rowY + rowH > listY && rowY < listY + listH) {
                drawQuestCard(guiGraphics, font, listX, rowY, listW, quest, textW, mouseX, mouseY);

                if (editMode) {
                    // Hitbox y is clamped to the list area so a partly scrolled card can't be
                    // clicked outside the panel. mouseClicked depends on the element order
                    // {x0,y0,x1,y1,quest}.
                    rowHitboxes.add(new Object[] {listX, Math.max(rowY, listY), listX + listW, Math.min(rowY + rowH, listY + listH), quest});
                    boolean inside = mouseX >= listX && mouseX <= listX + listW
                            && mouseY >= rowY && mouseY <= rowY + rowH
                            && mouseY >= listY && mouseY <= listY + listH;
                    if (inside) {
                        guiGraphics.fill(listX, rowY, listX + listW, rowY + rowH, 0x2AFFFFFF);
                        String hint = "Clic para editar";
                        guiGraphics.drawString(font, hint, listX + listW - font.width(hint) - 6, rowY + rowH - 10, COLOR_BORDER, false);
                    }
                }
            }
            // The gap follows every card, the last one included; the maxScroll formula takes it
            // back out.
            rowY += rowH + CARD_GAP;
        }
        // rowY+scrollOffset-CARD_GAP-listY is the total content height. Three 46 px cards give
        // 154; with listH 378 that is 0, so no scrolling.
        maxScroll = Math.max(0, rowY + scrollOffset - CARD_GAP - listY - listH);
        guiGraphics.disableScissor();
    }

    /** Calcula la altura de una tarjeta según su contenido (texto que envuelve + progreso). */
    private int rowHeight(Font font, QuestClientData.QuestInfo quest, int textW) {
        // Must wrap exactly as drawQuestCard does, or drawn content would overflow the computed
        // height.
        List<FormattedCharSequence> lines = font.split(Component.literal(quest.description()), textW);
        // Título (16) + líneas de descripción (10 c/u) + progreso (12 si hay) + estado (10)
        int base = 16 + lines.size() * 10;
        if (quest.objectiveType() != QuestClientData.ObjectiveType.NONE) base += 12;
        return Math.max(CARD_MIN_H, base + 10);
    }

    private void drawQuestCard(GuiGraphics guiGraphics, Font font, int x, int y, int w, QuestClientData.QuestInfo quest, int textW, int mouseX, int mouseY) {
        int rowH = rowHeight(font, quest, textW);

        int typeColor = switch (quest.type()) {
            case OPTIONAL -> COLOR_OPTIONAL;
            case MANDATORY -> COLOR_MANDATORY;
            case FINAL -> COLOR_FINAL;
        };
        // Completed takes precedence over expired when both flags are set.
        int bg = quest.completed() ? 0xE01D3324 : (quest.expired() ? 0xE0331D1D : 0xE0222229);

        // Marco tipo caja semitransparente + barra de color a la izquierda
        guiGraphics.fill(x, y, x + w, y + rowH, 0xFF0A0A0D);
        guiGraphics.fill(x + 1, y + 1, x + w - 1, y + rowH - 1, bg);
        guiGraphics.fill(x + 1, y + 1, x + 4, y + rowH - 1, typeColor);

        int contentX = x + 8;

        // Icono (caja cuadrada oscura con borde oscuro)
        int iconBoxX = contentX;
        // Centers the 28 px box vertically, whatever the card height.
        int iconBoxY = y + (rowH - ICON_BOX) / 2;
        guiGraphics.fill(iconBoxX, iconBoxY, iconBoxX + ICON_BOX, iconBoxY + ICON_BOX, 0xFF0F0F13);
        guiGraphics.fill(iconBoxX + 1, iconBoxY + 1, iconBoxX + ICON_BOX - 1, iconBoxY + ICON_BOX - 1, 0xFF34343C);
        // An offset of 6 centers the 16 px item in the 28 px box (6+16+6).
        drawIcon(guiGraphics, quest, iconBoxX + 6, iconBoxY + 6);

        int textX = iconBoxX + ICON_BOX + 10;

        String typeLabel = switch (quest.type()) {
            case OPTIONAL -> "OPCIONAL";
            case MANDATORY -> "OBLIGATORIA";
            case FINAL -> "FINAL";
        };

        // Título + badge de tipo (a la izquierda de la banda de recompensa, a la derecha)
        guiGraphics.drawString(font, quest.title(), textX, y + 6, COLOR_TEXT, false);
        int badgeW = font.width(typeLabel) + 6;
        // The badge sits to the left of the reward band, whether or not that quest shows a reward.
        int badgeX = x + w - badgeW - 6 - REWARD_COL_W;
        // Keeps the type color's RGB with alpha 0x33, e.g. 0xFF5FE080 becomes 0x335FE080.
        guiGraphics.fill(badgeX, y + 5, badgeX + badgeW, y + 14, (typeColor & 0x00FFFFFF) | 0x33000000);
        guiGraphics.drawString(font, typeLabel, badgeX + 3, y + 6, typeColor, false);

        // Descripción envuelta (no se corta)
        int lineY = y + 17;
        for (FormattedCharSequence line : font.split(Component.literal(quest.description()), textW)) {
            guiGraphics.drawString(font, line, textX, lineY, COLOR_MUTED, false);
            lineY += 10;
        }

        // Barra de progreso (si hay objetivo) con "progreso / total" centrado
        if (quest.objectiveType() != QuestClientData.ObjectiveType.NONE) {
            int barW = textW;
            int barX = textX;
            int barY = lineY + 3;
            // Guards division for counts of 0 or less and caps at 1. Progress 7 of 5 gives 1.0,
            // and the text reads "5 / 5".
            float pct = quest.objectiveCount() <= 0 ? 0f : Math.min(1f, (float) quest.progress() / quest.objectiveCount());
            guiGraphics.fill(barX - 1, barY - 1, barX + barW + 1, barY + 8, 0xFF0F0F13);
            guiGraphics.fill(barX, barY, barX + barW, barY + 7, 0xFF35353D);
            // With barW 434 and pct 0.5, 217 px are filled.
            int fillW = Math.round(barW * pct);
            if (fillW > 0) {
                guiGraphics.fill(barX, barY, barX + fillW, barY + 7, typeColor);
            }
            String progressText = Math.min(quest.progress(), quest.objectiveCount()) + " / " + quest.objectiveCount();
            guiGraphics.drawString(font, progressText,
                    barX + barW / 2 - font.width(progressText) / 2, barY - 1, COLOR_TEXT, false);
            // Moves the status line below the bar and its 1 px frame.
            lineY = barY + 9;
        }

        // Línea de estado (sin duplicar la descripción, que ya se muestra arriba)
        String status = "";
        int statusColor = COLOR_MUTED;
        // Precedence is completed, then expired, then the final-quest hint. Other quests get no
        // status line.
        if (quest.completed()) {
            status = "\u2713 Completada";
            statusColor = COLOR_OPTIONAL;
        } else if (quest.expired()) {
            status = "\u2717 Expirada";
            statusColor = COLOR_MANDATORY;
        } else if (quest.type() == QuestClientData.Type.FINAL) {
            status = "\u00A1Dale dano al boss antes de que muera!";
            statusColor = COLOR_FINAL;
        }
        // Skipped when fewer than 9 px remain below lineY, so the text never spills past the card
        // frame.
        if (!status.isEmpty() && lineY <= y + rowH - 9) {
            guiGraphics.drawString(font, status, textX, lineY, statusColor, false);
        }

        // --- Banda de recompensa (misiones opcionales y finales) ---
        // Icono del premio + cantidad, centrado verticalmente en la fila.
        drawReward(guiGraphics, font, x + w - REWARD_COL_W, y, REWARD_COL_W, rowH, quest);
    }

    /** Dibuja la recompensa de la misión en la banda derecha: icono + cantidad. */
    private void drawReward(GuiGraphics guiGraphics, Font font, int x, int y, int w, int rowH, QuestClientData.QuestInfo quest) {
        ItemStack rewardIcon;
        String amountText;
        // Mandatory quests, and optional ones with no coins, return before drawing, leaving the
        // band empty.
        switch (quest.type()) {
            case OPTIONAL -> {
                if (quest.rewardCoins() <= 0) return;
                rewardIcon = new ItemStack(EvveTo.MINECOIN.get());
                amountText = "+" + quest.rewardCoins();
            }
            case FINAL -> {
                rewardIcon = new ItemStack(EvveTo.LLAVE_DE_LOOTBOX.get());
                amountText = "x1";
            }
            default -> { return; }
        }

        int iconSize = 16;
        int blockH = iconSize + 10;
        // The 26 px icon-plus-amount block is centered. For rowH 46, blockY = y+10.
        int blockY = y + (rowH - blockH) / 2;
        int centerX = x + w / 2;

        // Icono del premio centrado
        guiGraphics.renderItem(rewardIcon, centerX - iconSize / 2, blockY);
        // Cantidad debajo del icono
        guiGraphics.drawString(font, amountText,
                centerX - font.width(amountText) / 2, blockY + iconSize + 1, 0xFFF6D96B, false);
    }

    /** Dibuja el icono temático de la misión como item del juego. */
    private void drawIcon(GuiGraphics guiGraphics, QuestClientData.QuestInfo quest, int x, int y) {
        guiGraphics.renderItem(resolveIcon(quest), x, y);
    }

    /** Elige el item representativo de la misión según su tipo/objetivo. */
    private ItemStack resolveIcon(QuestClientData.QuestInfo quest) {
        // Final quests always show the nether star, whatever their objective.
        if (quest.type() == QuestClientData.Type.FINAL) {
            return new ItemStack(Items.NETHER_STAR);
        }
        if (quest.objectiveType() == QuestClientData.ObjectiveType.MINE) {
            try {
                // A parse or lookup failure is swallowed and falls through to the clock/paper
                // fallback.
                ResourceLocation id = ResourceLocation.parse(quest.objectiveTarget());
                Block block = BuiltInRegistries.BLOCK.get(id);
                // Air counts as no match, so a target that resolves to air still gets the fallback
                // icon.
                if (block != null && block != Blocks.AIR) return new ItemStack(block);
            } catch (Exception ignored) {}
        } else if (quest.objectiveType() == QuestClientData.ObjectiveType.KILL) {
            try {
                ResourceLocation id = ResourceLocation.parse(quest.objectiveTarget());
                EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(id);
                // Uses the entity's spawn egg when one exists. Every other kill target gets the
                // iron sword, never the fallback.
                SpawnEggItem egg = SpawnEggItem.byId(type);
                if (egg != null) return new ItemStack(egg);
            } catch (Exception ignored) {}
            return new ItemStack(Items.IRON_SWORD);
        } else if (quest.objectiveType() == QuestClientData.ObjectiveType.CRAFT
                || quest.objectiveType() == QuestClientData.ObjectiveType.HAVE) {
            try {
                ResourceLocation id = ResourceLocation.parse(quest.objectiveTarget());
                Item item = BuiltInRegistries.ITEM.get(id);
                if (item != null && item != Items.AIR) return new ItemStack(item);
            } catch (Exception ignored) {}
        }
        // Reached by NONE objectives and by failed mine/craft/have lookups.
        return quest.type() == QuestClientData.Type.MANDATORY
                ? new ItemStack(Items.CLOCK)
                : new ItemStack(Items.PAPER);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Widgets see the click first, so toolbar buttons win over any card hitbox beneath them.
        if (super.mouseClicked(mouseX, mouseY, button)) return true;
        if (editMode) {
            // Uses the hitboxes from the last frame; the first match wins.
            for (Object[] hitbox : rowHitboxes) {
                int x0 = (int) hitbox[0], y0 = (int) hitbox[1], x1 = (int) hitbox[2], y1 = (int) hitbox[3];
                if (mouseX >= x0 && mouseX <= x1 && mouseY >= y0 && mouseY <= y1) {
                    QuestClientData.QuestInfo quest = (QuestClientData.QuestInfo) hitbox[4];
                    this.minecraft.setScreen(new QuestFormScreen(quest));
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Each wheel unit scrolls 12 px, and a positive scrollY moves toward the top. An offset of
        // 30 with scrollY 1 becomes 18. The event is always consumed.
        scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset - (int) (scrollY * 12)));
        return true;
    }

    @Override
    public boolean isPauseScreen() { return false; }
}
