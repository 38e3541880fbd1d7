/*
 * Screen that lists the player's stored waypoints, teammates and revenge target as scrollable
 * cards inside a centred panel. The rows are rebuilt from WaypointClientData and
 * LiveLocationClientData on every frame and on every scroll event, so the list always shows the
 * latest client data without caching it. renderBackground paints the dimmed backdrop and panel
 * frame, and render paints the title, count, clipped cards, scroll bar and footer on top.
 * scrollOffset is the only state shared between render and mouseScrolled. The reload button only
 * sends a request packet to the server, and new data shows up on a later frame.
 */
package com.evveto.client;

import com.evveto.network.RequestWaypointsPayload;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Lista con todos los waypoints visibles para el jugador: panel con borde
 * dorado y tarjetas con barra lateral de color. Muestra:
 *
 * <ul>
 *   <li>Aldea y Spawn — icono ⌂</li>
 *   <li>Waypoints — icono propio o ✦</li>
 *   <li>Compañeros de equipo — icono ☺ (azul)</li>
 *   <li>Objetivo de venganza — icono ☠ (rojo)</li>
 * </ul>
 *
 * <p>Las tarjetas son scrolleables si no caben en el panel. Para actualizar
 * la lista pide un refresh al servidor vía {@link RequestWaypointsPayload}.
 */
public class WaypointListScreen extends Screen {

    /**
     * Colours are ARGB (0xAARRGGBB), so the leading byte is opacity; the panel's 0xF0 makes it
     * slightly see-through.
     */
    private static final int COLOR_BORDER      = 0xFF3A3A44;
    private static final int COLOR_PANEL       = 0xF017171C;
    private static final int COLOR_CARD        = 0xFF202026;
    private static final int COLOR_CARD_HOVER  = 0xFF2A2A32;
    private static final int COLOR_GOLD        = 0xFFE9C716;
    private static final int COLOR_TEXT        = 0xFFF2F2F2;
    private static final int COLOR_MUTED       = 0xFF9A9AA5;
    private static final int COLOR_TEAMMATE    = 0xFF5FA8FF;
    private static final int COLOR_REVENGE     = 0xFFFF5C5C;

    /**
     * Upper bounds for the panel size; init, renderBackground, render and mouseScrolled all shrink
     * them to leave a 20 px margin on each side of small windows.
     */
    private static final int PANEL_W = 300;
    private static final int PANEL_H = 340;
    /**
     * Each row takes CARD_H + CARD_GAP = 46 px of list height, and every scroll and visibility
     * calculation uses this stride.
     */
    private static final int CARD_H = 40;
    private static final int CARD_GAP = 6;

    /**
     * Picks a row's icon, colour and name suffix in drawCard and the helper switches below.
     */
    private enum RowKind { HOME, WAYPOINT, TEAMMATE, REVENGE }

    /** Fila interna consolidada para la lista. */
    private record Row(String name, double x, double y, double z, RowKind kind, String customIcon, int customColor) {}

    /**
     * Pixel offset into the card list. mouseScrolled and render both clamp it to [0, maxScroll].
     */
    private int scrollOffset = 0;

    /**
     * The title uses the same translation key as the reload button label.
     */
    public WaypointListScreen() {
        super(Component.translatable("msg.evveto.waypointlistscreen.001"));
    }

    /**
     * Order is fixed: stored waypoints first, then teammates, then the revenge target last and
     * only when one exists; the result is a fresh list on each call.
     */
    private static List<Row> buildRows() {
        List<Row> rows = new ArrayList<>();
        for (WaypointClientData.Waypoint wp : WaypointClientData.waypoints) {
            // The match is exact and case-sensitive, so only the names "Aldea" and "Spawn" get the
            // home icon.
            RowKind kind = (wp.name().equals("Aldea") || wp.name().equals("Spawn")) ? RowKind.HOME : RowKind.WAYPOINT;
            rows.add(new Row(wp.name(), wp.x(), wp.y(), wp.z(), kind, wp.icon(), wp.color()));
        }
        for (LiveLocationClientData.LiveLocation mate : LiveLocationClientData.getTeammates()) {
            // Teammate and revenge rows carry a null icon and colour 0, which drawCard ignores
            // because custom icons apply only to WAYPOINT rows.
            rows.add(new Row(mate.name(), mate.x(), mate.y(), mate.z(), RowKind.TEAMMATE, null, 0));
        }
        LiveLocationClientData.LiveLocation revengeTarget = LiveLocationClientData.getRevengeTarget();
        if (revengeTarget != null) {
            rows.add(new Row(revengeTarget.name(), revengeTarget.x(), revengeTarget.y(), revengeTarget.z(), RowKind.REVENGE, null, 0));
        }
        return rows;
    }

    @Override
    protected void init() {
        super.init();
        // Example: a window 320 px wide gives panelW = min(300, 280) = 280 and x = 20. This
        // formula must stay identical in every method that repeats it, or the button and the cards
        // drift apart.
        int panelW = Math.min(PANEL_W, width - 40);
        int panelH = Math.min(PANEL_H, height - 40);
        int x = (width - panelW) / 2;
        int y = (height - panelH) / 2;
        // The button sits 22 px above the panel's bottom edge, in the strip left below the card
        // list.
        addRenderableWidget(Button.builder(
                Component.translatable("msg.evveto.waypointlistscreen.001"),
                b -> reloadWaypoints()
        ).bounds(x + 10, y + panelH - 22, 130, 16).build());
    }

    private void reloadWaypoints() {
        // The screen does not change here; buildRows picks up whatever the client data holds on
        // later frames.
        PacketDistributor.sendToServer(RequestWaypointsPayload.INSTANCE);
        // The second argument true shows the message in the action bar above the hotbar instead of
        // in chat.
        if (minecraft != null && minecraft.player != null) {
            minecraft.player.displayClientMessage(
                    Component.translatable("msg.evveto.waypointlistscreen.002"),
                    true
            );
        }
    }

    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Replaces the default background with a flat dark overlay and the panel, under the buttons.
        guiGraphics.fill(0, 0, width, height, 0xD0000000);
        int panelW = Math.min(PANEL_W, width - 40);
        int panelH = Math.min(PANEL_H, height - 40);
        int x = (width - panelW) / 2;
        int y = (height - panelH) / 2;

        // Sombra y panel.
        guiGraphics.fill(x - 2, y + 4, x + panelW + 2, y + panelH + 6, 0x60000000);
        // The panel body, then a 2 px gold strip along the top, then 1 px borders on the left,
        // right and bottom; the top needs no border because the gold strip covers it.
        guiGraphics.fill(x, y, x + panelW, y + panelH, COLOR_PANEL);
        guiGraphics.fill(x, y, x + panelW, y + 2, COLOR_GOLD);
        guiGraphics.fill(x, y, x + 1, y + panelH, COLOR_BORDER);
        guiGraphics.fill(x + panelW - 1, y, x + panelW, y + panelH, COLOR_BORDER);
        guiGraphics.fill(x, y + panelH - 1, x + panelW, y + panelH, COLOR_BORDER);
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // super.render draws the background and the reload button first, so everything drawn below
        // lands on top of them.
        super.render(guiGraphics, mouseX, mouseY, partialTick);

        Font font = this.font;

        int panelW = Math.min(PANEL_W, width - 40);
        int panelH = Math.min(PANEL_H, height - 40);
        int x = (width - panelW) / 2;
        int y = (height - panelH) / 2;

        // Título.
        guiGraphics.drawString(font, "✦ Waypoints", x + 12, y + 10, COLOR_GOLD, false);
        // Rebuilt every frame, so the count and the cards reflect any data that arrived while the
        // screen is open.
        List<Row> rows = buildRows();
        // Singular "punto" only for exactly one row, otherwise "puntos", including for zero.
        String countText = rows.size() + (rows.size() == 1 ? " punto" : " puntos");
        // Right-aligned 12 px inside the panel's right edge by subtracting the text width.
        guiGraphics.drawString(font, countText, x + panelW - 12 - font.width(countText), y + 11, COLOR_MUTED, false);

        // Separador.
        guiGraphics.fill(x + 10, y + 24, x + panelW - 10, y + 25, COLOR_BORDER);

        // Área scrolleable donde viven las tarjetas.
        int listX = x + 10;
        // The list starts 32 px below the panel top, below the title and separator.
        int listY = y + 32;
        int listW = panelW - 20;
        // Leaves 36 px at the bottom for the button and the footer. Example: panelH 340 gives
        // listH 272, so the list ends at y + 304 and the button occupies y + 318 to y + 334.
        int listH = panelH - 68;

        // With no rows, the scissor, cards and scroll bar are skipped, but the footer is still
        // drawn before returning.
        if (rows.isEmpty()) {
            guiGraphics.drawString(font, "No hay waypoints todavia.", listX + 4, listY + 4, COLOR_MUTED, false);
            drawFooter(guiGraphics, font, x, y, panelW, panelH);
            return;
        }

        Minecraft minecraft = this.minecraft;
        // Without a player, distances and arrows are measured from the world origin.
        double px = minecraft != null && minecraft.player != null ? minecraft.player.getX() : 0;
        double py = minecraft != null && minecraft.player != null ? minecraft.player.getY() : 0;
        double pz = minecraft != null && minecraft.player != null ? minecraft.player.getZ() : 0;

        // Clips the cards to the list area so partly scrolled cards are cut at its edges; it must
        // be paired with disableScissor below.
        guiGraphics.enableScissor(listX, listY, listX + listW, listY + listH);
        // The upper bound is the total card height minus the visible height, and the outer max
        // keeps it at 0 when everything fits. Example: 8 rows give 368 - 272 = 96 px of scroll.
        scrollOffset = Math.max(0, Math.min(scrollOffset, rows.size() * (CARD_H + CARD_GAP) - listH));
        int rowY = listY - scrollOffset;
        for (Row row : rows) {
            // Only cards that overlap the visible area are drawn, but rowY still advances for
            // every row so later cards keep their positions.
            if (rowY + CARD_H > listY && rowY < listY + listH) {
                drawCard(guiGraphics, font, listX, rowY, listW, row, px, py, pz, mouseX, mouseY);
            }
            rowY += CARD_H + CARD_GAP;
        }
        guiGraphics.disableScissor();

        // Indicador de scroll.
        int totalHeight = rows.size() * (CARD_H + CARD_GAP);
        if (totalHeight > listH) {
            int trackX = listX + listW - 3;
            guiGraphics.fill(trackX, listY, trackX + 3, listY + listH, 0xFF101013);
            // The bar length is proportional to the visible share, with at least 12 px. Example:
            // listH 272 and total 368 give a 201 px bar that moves over 71 px as scrollOffset goes
            // from 0 to 96.
            float ratio = (float) listH / (float) totalHeight;
            int barH = Math.max(12, Math.round(listH * ratio));
            int maxScroll = totalHeight - listH;
            int barY = listY + Math.round((listH - barH) * ((float) scrollOffset / Math.max(1, maxScroll)));
            guiGraphics.fill(trackX, barY, trackX + 3, barY + barH, COLOR_GOLD);
        }

        drawFooter(guiGraphics, font, x, y, panelW, panelH);
    }

    private void drawFooter(GuiGraphics guiGraphics, Font font, int x, int y, int panelW, int panelH) {
        // The hint is right-aligned 10 px from the panel edge on the same strip as the reload
        // button.
        String hint = "J para cerrar";
        guiGraphics.drawString(font, hint, x + panelW - 10 - font.width(hint), y + panelH - 14, COLOR_MUTED, false);
    }

    /** Dibuja una tarjeta con barra lateral de color, icono, nombre, coords y distancia. */
    private static void drawCard(GuiGraphics guiGraphics, Font font,
                                 int x, int y, int w, Row row,
                                 double px, double py, double pz,
                                 int mouseX, int mouseY) {
        // Bounds are inclusive on both ends, so the pixel just past the right and bottom edges
        // also counts as hovered.
        boolean hovered = mouseX >= x && mouseX <= x + w && mouseY >= y && mouseY <= y + CARD_H;
        // A custom icon is used only for WAYPOINT rows with a non-empty icon string, and in that
        // case the row's own colour replaces the default gold.
        boolean useCustom = row.kind() == RowKind.WAYPOINT && row.customIcon() != null && !row.customIcon().isEmpty();
        String icon = useCustom ? row.customIcon() : iconFor(row.kind());
        int iconColor = useCustom ? row.customColor() : iconColorFor(row.kind());

        guiGraphics.fill(x, y, x + w, y + CARD_H, hovered ? COLOR_CARD_HOVER : COLOR_CARD);
        // A 3 px side bar in the icon colour, then a faint 1 px white highlight along the top
        // edge.
        guiGraphics.fill(x, y, x + 3, y + CARD_H, iconColor);
        guiGraphics.fill(x, y, x + w, y + 1, 0x20FFFFFF);

        int iconX = x + 12;
        int iconY = y + CARD_H / 2;
        // The icon is centred 12 px in from the left and raised 9 px above the card's middle,
        // level with the name line.
        guiGraphics.drawCenteredString(font, icon, iconX, iconY - 9, iconColor);

        int textX = x + 26;
        // The suffixes carry § formatting codes, so teammate tags render blue and revenge tags red
        // after the white name.
        String label = row.name() + labelSuffixFor(row.kind());
        guiGraphics.drawString(font, label, textX, y + 7, COLOR_TEXT, false);

        // Coordinates are rounded to whole blocks for display only; the distance uses the
        // unrounded values.
        int rx = (int) Math.round(row.x());
        int ry = (int) Math.round(row.y());
        int rz = (int) Math.round(row.z());
        String coords = rx + ", " + ry + ", " + rz;
        guiGraphics.drawString(font, coords, textX, y + 19, COLOR_MUTED, false);

        double dx = row.x() - px;
        double dz = row.z() - pz;
        double dy = row.y() - py;
        int dist = (int) Math.round(Math.sqrt(dx * dx + dy * dy + dz * dz));
        String distText = dist + "m";
        guiGraphics.drawString(font, distText, x + w - 10 - font.width(distText), y + 7, 0xFFF6D96B, false);

        // The arrow uses only the horizontal offset and points in a fixed world direction, not
        // relative to where the player is looking.
        String arrow = arrowFor(dx, dz);
        guiGraphics.drawCenteredString(font, arrow, x + w - 16, y + CARD_H / 2, COLOR_MUTED);
    }

    /**
     * HOME and WAYPOINT rows get no suffix.
     */
    private static String labelSuffixFor(RowKind kind) {
        return switch (kind) {
            case TEAMMATE -> " §9(equipo)";
            case REVENGE -> " §c(venganza)";
            default -> "";
        };
    }

    private static String iconFor(RowKind kind) {
        return switch (kind) {
            case HOME -> "⌂";
            case TEAMMATE -> "☺";
            case REVENGE -> "☠";
            // The default case covers WAYPOINT rows without a custom icon.
            default -> "✦";
        };
    }

    /**
     * This switch has no default, so adding a RowKind without adding a case here fails to compile.
     */
    private static int iconColorFor(RowKind kind) {
        return switch (kind) {
            case HOME -> 0xFF5FE080;
            case TEAMMATE -> COLOR_TEAMMATE;
            case REVENGE -> COLOR_REVENGE;
            case WAYPOINT -> COLOR_GOLD;
        };
    }

    private static String arrowFor(double dx, double dz) {
        // atan2(dx, -dz) puts north (negative z) at 0° and east (positive x) at 90°. Example: dx
        // 10, dz -10 gives 45°, index 1, "↗".
        double angle = Math.toDegrees(Math.atan2(dx, -dz));
        if (angle < 0) angle += 360.0;
        String[] arrows = {"↑", "↗", "→", "↘", "↓", "↙", "←", "↖"};
        // The modulo wraps angles near 360 back to north. Example: 350° rounds to 8, and 8 % 8
        // selects "↑".
        int index = (int) Math.round(angle / 45.0) % 8;
        return arrows[index];
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Recomputes the list height with the same formulas as render so both clamp to the same
        // range.
        int panelH = Math.min(PANEL_H, height - 40);
        int listH = panelH - 68;
        int totalHeight = buildRows().size() * (CARD_H + CARD_GAP);
        int maxScroll = Math.max(0, totalHeight - listH);
        // Each wheel step moves 24 px, and scrolling up (positive scrollY) lowers the offset.
        // Example: offset 50 with scrollY 1 becomes 26. Returning true consumes every scroll
        // event.
        scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset - (int) (scrollY * 24)));
        return true;
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while the list is open.
        return false;
    }
}
