/*
 * Client screen that shows a manual for the danger system in one centered panel with three views.
 * The home view has three icon buttons and a short status line, the info view has a fixed status
 * card above a scrollable list of rule entries, and the teams view has a scrollable roster with
 * live stats for each member. render, rebuildButtons and mouseScrolled each work out the same
 * panel and content geometry from the screen size on their own, so their constants must stay in
 * step. The screen's state is the selected tab, one scroll offset per scrollable view and the list
 * of clickable buttons. The danger, revenge and team data is read from the static fields of
 * ClientState and TeamsClientData.
 */
package com.evveto.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Only HOME builds buttons, so clicks on the other tabs go straight to the base Screen handling.
 */
public class DangerManualScreen extends Screen {

    private static final ResourceLocation LEVEL_ICON_0 =
        ResourceLocation.fromNamespaceAndPath("extremosinnombre", "textures/gui/level0.png");
    private static final ResourceLocation LEVEL_ICON_1 =
        ResourceLocation.fromNamespaceAndPath("extremosinnombre", "textures/gui/level1.png");
    private static final ResourceLocation LEVEL_ICON_2 =
        ResourceLocation.fromNamespaceAndPath("extremosinnombre", "textures/gui/level2.png");
    private static final ResourceLocation LEVEL_ICON_3 =
        ResourceLocation.fromNamespaceAndPath("extremosinnombre", "textures/gui/level3.png");
    private static final ResourceLocation BUTTON_INFO =
        ResourceLocation.fromNamespaceAndPath("extremosinnombre", "textures/gui/button_info.png");
    private static final ResourceLocation BUTTON_QUESTS =
        ResourceLocation.fromNamespaceAndPath("extremosinnombre", "textures/gui/button_quests.png");
    private static final ResourceLocation BUTTON_TEAMS =
        ResourceLocation.fromNamespaceAndPath("extremosinnombre", "textures/gui/button_teams.png");
    private static final ResourceLocation HEART_FULL =
        ResourceLocation.fromNamespaceAndPath("extremosinnombre", "textures/gui/heart_full.png");
    private static final ResourceLocation HEART_EMPTY =
        ResourceLocation.fromNamespaceAndPath("extremosinnombre", "textures/gui/heart_empty.png");
    private static final ResourceLocation HEART_BROKEN =
        ResourceLocation.fromNamespaceAndPath("extremosinnombre", "textures/gui/heart_broken.png");
    private static final ResourceLocation PANEL_BACKGROUND =
        ResourceLocation.fromNamespaceAndPath("extremosinnombre", "textures/gui/danger_menu.png");
    /**
     * These are the pixel size of the panel texture file, passed to blit as both the source region
     * and the texture size so the whole image is stretched over the panel.
     */
    private static final int PANEL_BACKGROUND_TEX_W = 960;
    private static final int PANEL_BACKGROUND_TEX_H = 512;

    /**
     * Layout heights for the teams list: a header strip, then one row per member, then a gap.
     * renderTeams and teamsContentHeight both add these same steps, so a change to one must be
     * made in the other too.
     */
    private static final int TEAM_HEADER_H = 16;
    private static final int TEAM_HEADER_GAP = 3;
    private static final int MEMBER_ROW_H = 26;
    private static final int MEMBER_ROW_GAP = 4;
    private static final int TEAM_GAP = 8;

    /**
     * Pixel offset scrolled into the teams list. mouseScrolled keeps it between 0 and the overflow
     * of the content, and openTab resets it to 0 whenever TEAMS is chosen.
     */
    private int teamsScrollOffset = 0;

    private static final int COLOR_BORDER = 0xFFE9C716;
    private static final int COLOR_CARD = 0xAA101016;
    private static final int COLOR_TEXT = 0xFFEDEDED;
    private static final int COLOR_MUTED = 0xFFB8B8C4;

    private Tab selectedTab = Tab.HOME;
    /**
     * Scroll offset of the info aspect list, clamped by mouseScrolled and reset by openTab when
     * INFO is chosen.
     */
    private int resumenScrollOffset = 0;
    /**
     * Hit areas for clicks and the buttons drawn on the home view. They are rebuilt on init, which
     * also runs after a resize, and on every tab change, so their positions follow the current
     * screen size.
     */
    private final ArrayList<IconButton> buttons = new ArrayList<>();

    protected DangerManualScreen() {
        super(Component.translatable("msg.evveto.dangermanualscreen.001"));
    }

    /**
     * Creates a new screen each time, which starts on HOME with both scroll offsets at 0.
     */
    public static DangerManualScreen open() {
        return new DangerManualScreen();
    }

    @Override
    protected void init() {
        rebuildButtons();
    }

    /**
     * Left empty on purpose, so the only backdrop is the translucent fill that render draws over
     * the whole screen.
     */
    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Dims the whole screen first, because renderBackground draws nothing.
        guiGraphics.fill(0, 0, this.width, this.height, 0xB0000000);

        // The panel is at most 920x560 and keeps a margin of 12 px on each side and 10 px above
        // and below. For a 480x270 screen this gives panelW 456, panelH 250, px 12 and py 10.
        int panelW = Math.min(920, this.width - 24);
        int panelH = Math.min(560, this.height - 20);
        int px = (this.width - panelW) / 2;
        int py = (this.height - panelH) / 2;

        drawPanel(guiGraphics, px, py, panelW, panelH);

        Font f = this.font;
        // The content area starts 58 px below the panel top, under the separator that drawPanel
        // draws at 48 px. With the 480x270 example it is 420x172 at (30, 68).
        int contentX = px + 18;
        int contentY = py + 58;
        int contentW = panelW - 36;
        int contentH = panelH - 78;

        // Any tab that is not HOME or INFO falls through to the teams view.
        if(selectedTab == Tab.HOME) {
            renderHome(guiGraphics, f, contentX, contentY, contentW, contentH, mouseX, mouseY);
        } else if(selectedTab == Tab.INFO) {
            renderInfo(guiGraphics, f, contentX, contentY, contentW, contentH, mouseX, mouseY);
        } else {
            renderTeams(guiGraphics, f, contentX, contentY, contentW, contentH);
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Buttons are tested in list order and the first hit consumes the click. Buttons do not
        // overlap, so the order does not matter here.
        for(IconButton iconButton : buttons) {
            if(iconButton.contains(mouseX, mouseY)) {
                iconButton.onClick.run();
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    private void rebuildButtons() {
        buttons.clear();
        // Repeats the panel height and top from render, so the buttons line up with the panel that
        // is drawn.
        int panelH = Math.min(560, this.height - 20);
        int py = (this.height - panelH) / 2;

        if(selectedTab == Tab.HOME) {
            int size = 58;
            int gap = 56;
            int centerX = this.width / 2;
            int y = py + panelH - size - 70;
            // Three 58 px buttons with 56 px gaps, centred on the screen. With centerX 240 they
            // sit at x 97, 211 and 325, and with the 270 px screen they sit at y 132, which is 70
            // px above the panel bottom.
            buttons.add(new IconButton(centerX - size - gap - size / 2, y, size, BUTTON_INFO, "Informacion", () -> openTab(Tab.INFO)));
            buttons.add(new IconButton(centerX - size / 2, y, size, BUTTON_QUESTS, "Misiones", this::openQuestBook));
            buttons.add(new IconButton(centerX + gap + size / 2, y, size, BUTTON_TEAMS, "Equipos", () -> openTab(Tab.TEAMS)));
        }
    }

    /**
     * Switches the view. The order matters: the state and offsets change first, and rebuildButtons
     * then reads the new selectedTab to decide which buttons exist.
     */
    private void openTab(Tab tab) {
        this.selectedTab = tab;
        // Each opening of TEAMS scrolls back to the top and asks the server for fresh team stats.
        // Until a member's stats arrive, the row for that member shows a loading marker.
        if(tab == Tab.TEAMS) {
            this.teamsScrollOffset = 0;
            // Pide al servidor los stats actualizados de los equipos.
            net.neoforged.neoforge.network.PacketDistributor.sendToServer(
                com.evveto.network.RequestTeamsStatsPayload.INSTANCE);
        }
        if(tab == Tab.INFO) {
            this.resumenScrollOffset = 0;
        }
        rebuildButtons();
    }

    /**
     * Replaces this screen with the quest screen. Nothing is done while the client instance is not
     * set.
     */
    private void openQuestBook() {
        if(this.minecraft != null) this.minecraft.setScreen(new QuestScreen());
    }

    private void renderHome(GuiGraphics guiGraphics, Font font, int x, int y, int w, int h, int mouseX, int mouseY) {
        for(IconButton button : buttons) {
            button.render(guiGraphics, font, mouseX, mouseY);
        }

        // The status text goes 16 px below the first button. If there are no buttons, it goes 24
        // px above the bottom of the content area.
        int statusY = buttons.isEmpty() ? y + h - 24 : buttons.get(0).y + buttons.get(0).size + 16;
        drawTopStatus(guiGraphics, font, x + w / 2, statusY);
    }

    private void renderInfo(GuiGraphics guiGraphics, Font font, int x, int y, int w, int h, int mouseX, int mouseY) {
        // Cabecera compacta con el estado actual.
        int statusH = 34;
        drawCard(guiGraphics, x, y, w, statusH, 0x66101016);
        // The time shown comes from getDangerStatus and reflects the system clock at the moment of
        // the frame, so it counts down while the screen is open.
        guiGraphics.drawString(font, "Estado actual: " + getDangerStatus(), x + 14, y + 8, COLOR_TEXT, false);
        if (ClientState.clientHasRevenge) {
            guiGraphics.drawString(font,
                "Venganza: +" + ClientState.revengeDamagePercent + "% dano / -" + ClientState.revengeDefensePercent + "% defensa",
                x + 14, y + 20, 0xFFFF8888, false);
        } else {
            guiGraphics.drawString(font, "Sin venganza activa", x + 14, y + 20, COLOR_MUTED, false);
        }

        // Lista de aspectos por secciones, cada uno con su icono.
        renderAspectList(guiGraphics, font, x, y + statusH + 8, w, h - statusH - 8);
    }

    /**
     * Draws the card, then walks every section and entry with a running y that starts at the
     * scroll offset. Only rows that overlap the inner visible band are drawn, and the scissor cuts
     * off partly visible rows at the card edge.
     */
    private void renderAspectList(GuiGraphics guiGraphics, Font font, int x, int y, int w, int h) {
        drawCard(guiGraphics, x, y, w, h, 0x66101016);
        int innerX = x + 14;
        int innerY = y + 10;
        int innerH = h - 20;
        int iconSize = 20;
        int textX = innerX + iconSize + 10;
        // Text width is the card width less 14 px padding on each side, the 20 px icon and a 10 px
        // gap. mouseScrolled rebuilds this same value to measure the content.
        int textW = w - 28 - iconSize - 10;

        guiGraphics.enableScissor(x + 2, y + 2, x + w - 2, y + h - 2);
        // The running y starts above the top by the scroll offset. An offset of 30 moves every row
        // up by 30 px.
        int rowY = innerY - resumenScrollOffset;
        for (AspectSection section : SECTIONS) {
            // A row is drawn only if some part of it falls inside the band innerY to
            // innerY+innerH. Rows wholly above or below are skipped but still advance rowY.
            if (rowY + 12 > innerY && rowY < innerY + innerH) {
                guiGraphics.drawString(font, section.title(), innerX, rowY, COLOR_BORDER, false);
            }
            rowY += 16;
            for (GalleryEntry entry : section.entries()) {
                List<FormattedCharSequence> lines = font.split(Component.literal(entry.description()), textW);
                // Row height is the 10 px title line plus 10 px for each wrapped description line,
                // but never less than the 20 px icon. Three lines give max(20, 40) = 40, and the
                // row then advances by 48 with its gap.
                int rowH = Math.max(iconSize, 10 + lines.size() * 10);
                if (rowY + rowH > innerY && rowY < innerY + innerH) {
                    entry.icon().render(guiGraphics, innerX, rowY, iconSize);
                    guiGraphics.drawString(font, entry.title(), textX, rowY, COLOR_TEXT, false);
                    int lineY = rowY + 10;
                    for (FormattedCharSequence line : lines) {
                        guiGraphics.drawString(font, line, textX, lineY, COLOR_MUTED, false);
                        lineY += 10;
                    }
                }
                rowY += rowH + 8;
            }
            // Extra 10 px of space after each section, added after all its entries.
            rowY += 10;
        }
        // Turns off the clipping set above, so later drawing is not clipped.
        guiGraphics.disableScissor();
    }

    /**
     * Measures the full list height with the same steps renderAspectList uses: 16 per title,
     * max(20, 10+10*lines)+8 per entry and 10 per section. mouseScrolled uses it to find the
     * scroll limit, so the two methods must match.
     */
    private int aspectListContentHeight(Font font, int textW) {
        int total = 0;
        for (AspectSection section : SECTIONS) {
            total += 16;
            for (GalleryEntry entry : section.entries()) {
                List<FormattedCharSequence> lines = font.split(Component.literal(entry.description()), textW);
                total += Math.max(20, 10 + lines.size() * 10) + 8;
            }
            total += 10;
        }
        return total;
    }

    private record GalleryEntry(String title, String description, IconRenderer icon) {}

    private record AspectSection(String title, GalleryEntry[] entries) {}

    @FunctionalInterface
    private interface IconRenderer {
        void render(GuiGraphics guiGraphics, int x, int y, int size);
    }

    /**
     * Stretches a 32x32 texture file to fill the square.
     */
    private static IconRenderer texture(ResourceLocation texture) {
        return (guiGraphics, x, y, size) ->
            guiGraphics.blit(texture, x, y, size, size, 0.0F, 0.0F, 32, 32, 32, 32);
    }

    /**
     * Item models are drawn at a fixed 16 px, so they are centred in the square. For size 20 the
     * offset is (20-16)/2 = 2.
     */
    private static IconRenderer item(ItemStack stack) {
        return (guiGraphics, x, y, size) -> {
            int offset = (size - 16) / 2;
            guiGraphics.renderItem(stack, x + offset, y + offset);
        };
    }

    /**
     * The static content of the info view. Sections and entries are drawn in array order, and each
     * icon renderer is built once when the class loads.
     */
    private static final AspectSection[] SECTIONS = {
        new AspectSection("Mecanicas", new GalleryEntry[] {
            new GalleryEntry("Vidas", "Tienes 5 vidas, mostradas en la parte superior de la pantalla. Si mueres por cualquier motivo, pierdes una.", texture(HEART_FULL)),
            new GalleryEntry("Muerte final", "Si pierdes las 5 vidas, seras baneado del servidor.", item(new ItemStack(Items.WITHER_ROSE))),
            new GalleryEntry("Peligrosidad", "Tu nivel dura 24 horas y se reinicia con cada asesinato. En el nivel maximo, cada asesinato adicional te lo sube igualmente. Cuanto mas alto el nivel, menos poder tendras en tus venganzas y mayor la posibilidad de perder un slot de vida.", texture(LEVEL_ICON_3)),
            new GalleryEntry("Duracion de la peligrosidad", "Cada asesinato te sube (o renueva) la peligrosidad durante 24 horas.", item(new ItemStack(Items.CLOCK))),
            new GalleryEntry("Perdida de slots", "Si mueres teniendo peligrosidad de nivel 3, pierdes para siempre la posibilidad de regenerar 1 vida, ademas de perder 1 corazon al instante.", texture(HEART_BROKEN)),
            new GalleryEntry("Armadura", "Las piezas de armadura aumentan tu vida maxima; cuanto mejor la pieza y el material, mayor el aumento.", item(new ItemStack(Items.DIAMOND_CHESTPLATE))),
            new GalleryEntry("PvP", "El PvP es aleatorio: se activa y desactiva en el servidor sin aviso previo.", item(new ItemStack(Items.IRON_SWORD))),
            new GalleryEntry("Venganza", "Tras morir a manos de otro jugador se activa tu venganza durante 40 minutos: tienes dano y defensa aumentados contra quien te mato (y el/ella los tiene reducidos contra ti), variando segun tu peligrosidad. Puedes ver su dimension, sus estadisticas y el tiempo restante.", item(new ItemStack(Items.BLAZE_POWDER))),
            new GalleryEntry("HUD", "Una brujula en pantalla muestra tu rumbo, tus coordenadas sin necesidad de F3, y los waypoints activos (pulsa M para verlos).", item(new ItemStack(Items.COMPASS))),
            new GalleryEntry("Equipos", "El Owner te asigna a un equipo. Dentro de el, tu nombre cambia de color y muestra un \"tag\" a su izquierda, y ves en la brujula donde estan tus companeros. El fuego amigo sigue activado.", item(new ItemStack(Items.WHITE_BANNER))),
            new GalleryEntry("Bolsillo", "Puedes depositar tus Minecoins en la aldea para que no ocupen espacio en el inventario.", item(new ItemStack(com.evveto.EvveTo.MINECOIN.get()))),
            new GalleryEntry("Proteccion", "En la aldea puedes comprar una proteccion que cubre una zona de 32x32 bloques durante un tiempo limitado; puede ser destruida. Incluso desactivada, sigue funcionando como waypoint.", item(new ItemStack(com.evveto.EvveTo.SPAWN_DE_PROTECCION.get()))),
            new GalleryEntry("Keep Inventory", "Esta activado: no pierdes tu inventario al morir.", item(new ItemStack(Items.CHEST))),
        }),
        new AspectSection("Objetos y bloques prohibidos", new GalleryEntry[] {
            new GalleryEntry("Aldeanos", "No estan permitidos.", item(new ItemStack(Items.VILLAGER_SPAWN_EGG))),
            new GalleryEntry("Mazos", "No estan permitidos.", item(new ItemStack(Items.MACE))),
            new GalleryEntry("Totems", "No estan permitidos.", item(new ItemStack(Items.TOTEM_OF_UNDYING))),
            new GalleryEntry("Cristales del End", "No estan permitidos.", item(new ItemStack(Items.END_CRYSTAL))),
            new GalleryEntry("Nexos de reaparicion", "No estan permitidos.", item(new ItemStack(Items.RESPAWN_ANCHOR))),
            new GalleryEntry("Carritos con TNT", "No estan permitidos.", item(new ItemStack(Items.TNT_MINECART))),
            new GalleryEntry("Carritos con tolvas", "No estan permitidos.", item(new ItemStack(Items.HOPPER_MINECART))),
            new GalleryEntry("Tolvas", "No estan permitidas.", item(new ItemStack(Items.HOPPER))),
            new GalleryEntry("Fabricador", "No esta permitido.", item(new ItemStack(Items.CRAFTER))),
            new GalleryEntry("Sacos normales", "Sustituidos por el Saco Extremo.", item(new ItemStack(Items.BUNDLE))),
            new GalleryEntry("El End", "El End y todos sus objetos estan prohibidos.", item(new ItemStack(Items.END_STONE))),
        }),
        new AspectSection("Cambios respecto a vanilla", new GalleryEntry[] {
            new GalleryEntry("Enderpearls", "Causan 14 puntos de dano tras cada uso.", item(new ItemStack(Items.ENDER_PEARL))),
            new GalleryEntry("Manzanas doradas", "Ya no otorgan corazones dorados (absorcion).", item(new ItemStack(Items.GOLDEN_APPLE))),
            new GalleryEntry("Warden", "Suelta manzanas doradas (maximo 1, incluso con botin) pero ya no suelta experiencia.", item(new ItemStack(Items.SCULK_SHRIEKER))),
            new GalleryEntry("Cana de pescar", "Su tabla de botin esta basada en peces.", item(new ItemStack(Items.FISHING_ROD))),
        }),
        new AspectSection("Objetos nuevos", new GalleryEntry[] {
            new GalleryEntry("Elixir de la Redencion", "Te devuelve una vida al consumirlo.", item(new ItemStack(com.evveto.EvveTo.REDEMPTION_ELIXIR.get()))),
            new GalleryEntry("Minecoin", "La moneda usada por el sistema de economia del servidor.", item(new ItemStack(com.evveto.EvveTo.MINECOIN.get()))),
            new GalleryEntry("Spawn de Proteccion", "Coloca una proteccion para defender tu base.", item(new ItemStack(com.evveto.EvveTo.SPAWN_DE_PROTECCION.get()))),
            new GalleryEntry("Fruto de Hogar", "Te teletransporta de vuelta al spawn.", item(new ItemStack(Items.CHORUS_FRUIT))),
            new GalleryEntry("Saco Extremo", "Una bolsa mejorada que funciona como un cofre portatil de 5x3; solo puedes llevar uno a la vez y no puede guardarse a si mismo.", item(new ItemStack(com.evveto.EvveTo.SACO_EXTREMO.get()))),
            new GalleryEntry("Llave Bloqueadora", "Te permite proteger un cofre o una puerta con un codigo de 4 digitos, cambiando ademas su textura para mostrar que esta bloqueado.", item(new ItemStack(com.evveto.EvveTo.LLAVE_DE_COFRE.get()))),
        }),
    };

    /**
     * Draws the title and then the list. The list takes the same scroll, cull and advance approach
     * as the aspect list, with the fixed row constants.
     */
    private void renderTeams(GuiGraphics guiGraphics, Font font, int x, int y, int w, int h) {
        drawCard(guiGraphics, x, y, w, h, 0x66101016);
        guiGraphics.drawString(font, "Equipos", x + 14, y + 12, COLOR_BORDER, false);

        List<TeamsClientData.TeamInfo> teams = TeamsClientData.teams;
        // When no team data is present, only a message is shown and no scissor is turned on.
        if(teams.isEmpty()) {
            guiGraphics.drawString(font, "No hay equipos creados todavia.", x + 14, y + 28, COLOR_MUTED, false);
            return;
        }

        // Area recortada de las cards; se desplaza con la rueda del raton.
        int listX = x + 14;
        int listY = y + 30;
        int listW = w - 28;
        int listH = h - 44;

        // Clips the team cards to the list area, which starts 30 px below the card top and stops
        // 14 px above its bottom.
        guiGraphics.enableScissor(listX, listY, listX + listW, listY + listH);

        int rowY = listY - teamsScrollOffset;
        for(com.evveto.client.TeamsClientData.TeamInfo team : teams) {
            // A header or row is drawn only when it overlaps the visible band. Skipped items still
            // advance rowY, so the items below them keep their positions.
            if(rowY + TEAM_HEADER_H > listY && rowY < listY + listH) {
                drawTeamHeader(guiGraphics, font, listX, rowY, listW, team);
            }
            rowY += TEAM_HEADER_H + TEAM_HEADER_GAP;

            for(TeamsClientData.TeamMember m : team.members()) {
                if(rowY + MEMBER_ROW_H > listY && rowY < listY + listH) {
                    drawTeamMemberRow(guiGraphics, font, listX, rowY, listW, team, m);
                }
                rowY += MEMBER_ROW_H + MEMBER_ROW_GAP;
            }
            rowY += TEAM_GAP;
        }

        guiGraphics.disableScissor();
    }

    /**
     * Total height of the teams list, built from the same sums renderTeams uses. A team with 3
     * members takes 19 + 3*30 + 8 = 117 px.
     */
    private int teamsContentHeight() {
        int total = 0;
        for(com.evveto.client.TeamsClientData.TeamInfo team : TeamsClientData.teams) {
            total += TEAM_HEADER_H + TEAM_HEADER_GAP;
            total += team.members().size() * (MEMBER_ROW_H + MEMBER_ROW_GAP);
            total += TEAM_GAP;
        }
        return total;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if(this.selectedTab == Tab.TEAMS) {
            int panelW = Math.min(920, this.width - 24);
            int panelH = Math.min(560, this.height - 20);
            // The same list height as in renderTeams: content height (panelH - 78) less the 44 px
            // taken by the title and padding.
            int listH = panelH - 78 - 44;
            int maxScroll = Math.max(0, teamsContentHeight() - listH);
            // One wheel step (scrollY = 1) lowers the offset by 12 px, moving the view up. The
            // result is clamped to between 0 and maxScroll, and maxScroll is 0 when everything
            // fits.
            this.teamsScrollOffset = Math.max(0, Math.min(maxScroll, this.teamsScrollOffset - (int)(scrollY * 12)));
            return true;
        }
        if(this.selectedTab == Tab.INFO) {
            int panelW = Math.min(920, this.width - 24);
            int panelH = Math.min(560, this.height - 20);
            int contentW = panelW - 36;
            int contentH = panelH - 78;
            int statusH = 34;
            int listH = contentH - statusH - 8;
            // Rebuilds the text width from renderAspectList (w - 28 - 20 - 10), so that wrapping,
            // and with it the measured height, is the same.
            int textW = contentW - 14 * 2 - 20 - 10;
            // The visible part is the inner band, which is the list card height less 20 px of
            // padding. The content height is compared with that band.
            int maxScroll = Math.max(0, aspectListContentHeight(font, textW) - (listH - 20));
            this.resumenScrollOffset = Math.max(0, Math.min(maxScroll, this.resumenScrollOffset - (int)(scrollY * 12)));
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    /**
     * The team color is forced to full opacity by keeping its low 24 bits and setting the alpha
     * byte, so 0x00FF8800 is drawn as 0xFFFF8800. It is used for the side bar and the header text.
     */
    private void drawTeamHeader(GuiGraphics g, Font font, int x, int y, int w, com.evveto.client.TeamsClientData.TeamInfo team) {
        // Cabecera translucida con la barra vertical del color del equipo.
        int color = 0xFF000000 | (team.color() & 0xFFFFFF);
        g.fill(x, y, x + w, y + TEAM_HEADER_H, 0x33FFFFFF);
        g.fill(x, y, x + 3, y + TEAM_HEADER_H, color);
        String header = "#" + team.number() + "  " + team.name() + "  [" + team.tag() + "]";
        g.drawString(font, header, x + 9, y + 4, color, false);
    }

    /**
     * Draws one member row from the stats cached for that member's UUID. A missing stats entry
     * means "not received yet" and shows empty hearts and a loading marker.
     */
    private void drawTeamMemberRow(GuiGraphics g, Font font, int x, int y, int w,
                                   com.evveto.client.TeamsClientData.TeamInfo team,
                                   com.evveto.client.TeamsClientData.TeamMember member) {
        // Stats/estado en tiempo real (tag coloreado, nivel, vidas) llegan por red.
        com.evveto.client.TeamsClientData.MemberStats st = com.evveto.client.TeamsClientData.getStatsOf(member.uuid());
        // -1 marks that no stats are known. This stops noHearts from being true and leaves every
        // heart empty.
        int lives = st != null ? st.lives() : -1;
        boolean noHearts = st != null && lives == 0;

        int frameColor = 0xFF000000;
        int fillColor = 0xFF3A3A3E;
        g.fill(x, y, x + w, y + MEMBER_ROW_H, frameColor);
        g.fill(x + 2, y + 2, x + w - 2, y + MEMBER_ROW_H - 2, fillColor);
        // A member with zero lives gets a further dark layer over the row fill.
        if(noHearts) {
            g.fill(x + 2, y + 2, x + w - 2, y + MEMBER_ROW_H - 2, 0x66000000);
        }

        // Dos lineas: cabeza + nombre/tag arriba; nivel de peligrosidad + corazones abajo.
        net.minecraft.client.gui.components.PlayerFaceRenderer.draw(
            g, getSkin(member), x + 5, y + 4, 18);

        int color = 0xFF000000 | (team.color() & 0xFFFFFF);
        String label = "[" + team.tag() + "] " + member.name();
        // The tag and name label is cut to 116 px of text, so long names do not run into the
        // status text on the right.
        g.drawString(font, font.plainSubstrByWidth(label, 116), x + 28, y + 4, color, false);

        // Nivel de peligrosidad (icono 12px) + corazones (7px), bajo el nombre.
        int level = st != null ? st.dangerLevel() : 0;
        // Only levels 1 to 3 have their own icon. Level 0, missing stats and any other value all
        // use the level-0 icon.
        ResourceLocation levelIcon = switch(level) {
            case 1 -> LEVEL_ICON_1;
            case 2 -> LEVEL_ICON_2;
            case 3 -> LEVEL_ICON_3;
            default -> LEVEL_ICON_0;
        };
        int levelSize = 12;
        g.blit(levelIcon, x + 28, y + 12, levelSize, levelSize, 0.0F, 0.0F, 32, 32, 32, 32);

        // Five hearts of 7 px, one every 8 px, starting 5 px to the right of the level icon.
        // Together they are 39 px wide.
        int heartSize = 7;
        int hx = x + 28 + levelSize + 5;
        int hy = y + 15;
        for(int i = 0; i < 5; i++) {
            ResourceLocation tex;
            // Hearts up to the number of lives are full. With lives 3, hearts 0 to 2 are full and
            // 3 to 4 are empty, and lives above 5 still fill only 5.
            if(st == null) tex = HEART_EMPTY;
            else if(i < Math.max(0, lives)) tex = HEART_FULL;
            else tex = HEART_EMPTY;
            g.blit(tex, hx + i * (heartSize + 1), hy, heartSize, heartSize,
                0.0F, 0.0F, 15, 15, 15, 15);
        }

        // Si el companero esta offline lo marcamos a la derecha.
        if(st != null && !st.online()) {
            String offline = "Desconectado";
            g.drawString(font, offline, x + w - font.width(offline) - 8, y + 4, 0xFF808080, false);
        } else if(st == null) {
            // Aun esperando la respuesta del servidor.
            String loading = "...";
            g.drawString(font, loading, x + w - font.width(loading) - 8, y + 4, 0xFF808080, false);
        }
    }

    /**
     * With a connection, the tab list's skin is preferred, and members missing from it are looked
     * up by profile. Without a UUID there is nothing to look up, so the default skin is used.
     */
    private net.minecraft.client.resources.PlayerSkin getSkin(com.evveto.client.TeamsClientData.TeamMember member) {
        if(member.uuid() == null) return net.minecraft.client.resources.DefaultPlayerSkin.getDefaultSkin();
        if(minecraft.getConnection() == null) {
            com.mojang.authlib.GameProfile prof = new com.mojang.authlib.GameProfile(member.uuid(), member.name());
            return minecraft.getSkinManager().getInsecureSkin(prof);
        }
        net.minecraft.client.multiplayer.PlayerInfo info = minecraft.getConnection().getPlayerInfo(member.uuid());
        if(info != null) return info.getSkin();
        com.mojang.authlib.GameProfile prof = new com.mojang.authlib.GameProfile(member.uuid(), member.name());
        return minecraft.getSkinManager().getInsecureSkin(prof);
    }

    private void drawPanel(GuiGraphics guiGraphics, int x, int y, int w, int h) {
        guiGraphics.blit(PANEL_BACKGROUND, x - 3, y - 3, w + 6, h + 6, 0.0F, 0.0F, PANEL_BACKGROUND_TEX_W, PANEL_BACKGROUND_TEX_H, PANEL_BACKGROUND_TEX_W, PANEL_BACKGROUND_TEX_H);
        guiGraphics.fill(x, y, x + w, y + h, 0x55000000);
        guiGraphics.fill(x + 2, y + 48, x + w - 2, y + 49, 0x44E9C716);
    }

    /**
     * A card is a dark 1 px frame around a fill of the given color, with a faint highlight line
     * along the top inside edge.
     */
    private void drawCard(GuiGraphics guiGraphics, int x, int y, int w, int h, int color) {
        guiGraphics.fill(x, y, x + w, y + h, 0x55000000);
        guiGraphics.fill(x + 1, y + 1, x + w - 1, y + h - 1, color);
        guiGraphics.fill(x + 1, y + 1, x + w - 1, y + 2, 0x22FFFFFF);
    }

    /**
     * Two centred lines, one for danger and one for revenge. The danger line is muted at level 0
     * and gold otherwise.
     */
    private void drawTopStatus(GuiGraphics guiGraphics, Font font, int centerX, int y) {
        guiGraphics.drawCenteredString(font, getDangerStatus(), centerX, y,
            ClientState.clientDangerLevel == 0 ? COLOR_MUTED : 0xFFFFD46B);
        guiGraphics.drawCenteredString(font, ClientState.clientHasRevenge ? "Venganza activa" : "Sin venganza", centerX, y + 13,
            ClientState.clientHasRevenge ? 0xFFFF8888 : 0xFF8E8EA0);
    }

    /**
     * Levels of 0 or less count as no danger. For higher levels the remaining time is the expiry
     * minus the current time, floored at 0 so an expired timer shows 00:00:00.
     */
    private String getDangerStatus() {
        int level = ClientState.clientDangerLevel;
        if(level <= 0) return "Sin peligrosidad activa";
        return "Nivel " + level + " - " + formatTimeRemaining(Math.max(0L, ClientState.clientDangerExpiry - System.currentTimeMillis()));
    }

    /**
     * Splits milliseconds into hours, minutes and seconds. For 3723000 ms this gives "01:02:03".
     * Hours are not wrapped, so 100 hours or more print with more than two digits.
     */
    private String formatTimeRemaining(long remaining) {
        long hours = remaining / 3600000L;
        long minutes = (remaining % 3600000L) / 60000L;
        long seconds = (remaining % 60000L) / 1000L;
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    private enum Tab {
        HOME("Menu principal"),
        INFO("Informacion"),
        TEAMS("Equipos");

        private final String title;

        Tab(String title) {
            this.title = title;
        }
    }

    /**
     * A square button with a position, texture, tooltip label and click action, used both for hit
     * testing and for drawing.
     */
    private record IconButton(int x, int y, int size, ResourceLocation texture, String label, Runnable onClick) {
        private boolean contains(double mouseX, double mouseY) {
            // Both edges count, so a 58 px button at x 97 answers to mouse x from 97 to 155.
            return mouseX >= x && mouseX <= x + size && mouseY >= y && mouseY <= y + size;
        }

        private int centerX() {
            return x + size / 2;
        }

        /**
         * Draws the texture stretched to the button. While the mouse is over it, a 1 px gold
         * outline is drawn and the label appears centred in a dark box 16 px above the button.
         */
        private void render(GuiGraphics guiGraphics, Font font, int mouseX, int mouseY) {
            guiGraphics.blit(texture, x, y, size, size, 0.0F, 0.0F, 32, 32, 32, 32);
            if(contains(mouseX, mouseY)) {
                guiGraphics.fill(x, y, x + size, y + 1, COLOR_BORDER);
                guiGraphics.fill(x, y + size - 1, x + size, y + size, COLOR_BORDER);
                guiGraphics.fill(x, y, x + 1, y + size, COLOR_BORDER);
                guiGraphics.fill(x + size - 1, y, x + size, y + size, COLOR_BORDER);
                int textW = font.width(label);
                int boxX = centerX() - textW / 2;
                int boxY = y - 16;
                guiGraphics.fill(boxX - 4, boxY - 3, boxX + textW + 4, boxY + 11, 0xEE000000);
                guiGraphics.drawString(font, label, boxX, boxY, COLOR_TEXT, false);
            }
        }
    }
}
