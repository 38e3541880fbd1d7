/*
 * Client screen for a protection entity's container menu, split into three tabs chosen by
 * selectedTab: status with the deposit slot and player inventory, members with remove buttons, and
 * compass for picking a HUD waypoint icon and color. init builds every widget for the current
 * layout, then updateWidgetVisibility shows the ones for the active tab and calls
 * rebuildMemberButtons. Deposit, add and remove send payloads to the server keyed by the menu's
 * entity id, while the compass accept only calls HUDOverlay locally. containerTick repeats the
 * activity checks and member rebuild each tick, because slot contents and the entity's synced data
 * can change while the screen is open.
 */
package com.evveto.client;

import com.evveto.entity.ProteccionEntity;
import com.evveto.menu.ProteccionMenu;
import com.evveto.network.ActivateProteccionPayload;
import com.evveto.network.AddProteccionMemberPayload;
import com.evveto.network.RemoveProteccionMemberPayload;
import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.PlayerFaceRenderer;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

public class ProteccionScreen extends AbstractContainerScreen<ProteccionMenu> {

    /**
     * Parallel to waypointIconButtons and waypointColorButtons; selectedWaypointIcon and
     * selectedWaypointColor index both an array and its button list, so each array's length sets
     * how many buttons init builds, five per grid row.
     */
    private static final String[] WAYPOINT_ICONS = {"★", "♦", "●", "▲", "✚", "✖", "☠", "⚑", "⌂", "◆"};
    /**
     * Opaque ARGB values, used both as the swatch fill in renderBrujulaLabels and as the color
     * handed to HUDOverlay.
     */
    private static final int[] WAYPOINT_COLORS = {
            0xFFFF5555, 0xFFFFAA00, 0xFFFFFF55, 0xFF55FF55, 0xFF55FFFF,
            0xFF5555FF, 0xFFFF55FF, 0xFFFFFFFF, 0xFFAAAAAA, 0xFF000000
    };

    private int selectedTab = 0; // 0=Estado, 1=Miembros, 2=Brujula
    private int selectedWaypointIcon = 0;
    private int selectedWaypointColor = 0;
    private Button tabEstadoButton;
    private Button tabMiembrosButton;
    private Button tabBrujulaButton;
    private Button depositarButton;
    private EditBox memberNameBox;
    private Button agregarMiembroButton;
    private final ArrayList<Button> removeMemberButtons = new ArrayList<>();
    private final ArrayList<Button> waypointIconButtons = new ArrayList<>();
    private final ArrayList<Button> waypointColorButtons = new ArrayList<>();
    private Button aceptarBrujulaButton;
    /**
     * Signature of the member rows the current remove buttons were built from;
     * rebuildMemberButtons compares against it to skip rebuilding when nothing changed.
     */
    private String memberRowsSignature = "";
    /**
     * Cached entity; resolveProteccion looks it up again whenever this is null or no longer alive.
     */
    private ProteccionEntity proteccion;

    /**
     * The panel is 262 by 190, so the inventory label sits at y 190 - 94 = 96, just above the
     * player inventory grid that renderBg draws from y 107.
     */
    public ProteccionScreen(ProteccionMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.imageWidth = 262;
        this.imageHeight = 190;
        this.inventoryLabelX = 97;
        this.inventoryLabelY = this.imageHeight - 94;
        this.titleLabelX = 8;
        this.titleLabelY = 30;
    }

    @Override
    protected void init() {
        super.init();
        int x = this.leftPos;
        int y = this.topPos;

        // init se repite al redimensionar; los widgets anteriores ya se quitaron
        waypointIconButtons.clear();
        waypointColorButtons.clear();
        removeMemberButtons.clear();
        // Clearing the signature forces the next rebuildMemberButtons to create remove buttons for
        // the new layout, since the previous ones went away with the old widgets.
        memberRowsSignature = "";

        // Tab buttons are 82 wide at x offsets 4, 88 and 172, leaving 2-pixel gaps between them.
        tabEstadoButton = Button.builder(Component.translatable("msg.evveto.proteccionscreen.001"), b -> selectTab(0)).bounds(x + 4, y + 4, 82, 20).build();
        tabMiembrosButton = Button.builder(Component.translatable("msg.evveto.proteccionscreen.002"), b -> selectTab(1)).bounds(x + 88, y + 4, 82, 20).build();
        tabBrujulaButton = Button.builder(Component.translatable("msg.evveto.proteccionscreen.003"), b -> selectTab(2)).bounds(x + 172, y + 4, 82, 20).build();

        depositarButton = Button.builder(Component.translatable("msg.evveto.proteccionscreen.004"), b -> onDepositar()).bounds(x + 120, y + 62, 110, 20).build();

        memberNameBox = new EditBox(this.font, x + 12, y + imageHeight - 30, 160, 20, Component.translatable("msg.evveto.proteccionscreen.005"));
        memberNameBox.setMaxLength(16);
        memberNameBox.setHint(Component.translatable("msg.evveto.proteccionscreen.006"));
        // Re-evaluating visibility on each edit enables the add button as soon as the field holds
        // non-blank text.
        memberNameBox.setResponder(s -> updateWidgetVisibility());

        agregarMiembroButton = Button.builder(Component.translatable("msg.evveto.proteccionscreen.007"), b -> onAgregarMiembro())
                .bounds(x + 178, y + imageHeight - 30, 76, 20).build();
        // Shares the bottom row with agregarMiembroButton; they belong to different tabs, so only
        // one of them is ever visible.
        aceptarBrujulaButton = Button.builder(Component.translatable("msg.evveto.proteccionscreen.008"), b -> onAceptarBrujula())
                .bounds(x + 176, y + imageHeight - 30, 78, 20).build();

        addRenderableWidget(tabEstadoButton);
        addRenderableWidget(tabMiembrosButton);
        addRenderableWidget(tabBrujulaButton);
        addRenderableWidget(depositarButton);
        addRenderableWidget(memberNameBox);
        addRenderableWidget(agregarMiembroButton);
        addRenderableWidget(aceptarBrujulaButton);
        // Icons go in a 5-column grid: index i takes column i % 5 and row i / 5, so index 7 lands
        // at column 2, row 1, offset (18 + 64, 50 + 26) = (82, 76).
        for (int i = 0; i < WAYPOINT_ICONS.length; i++) {
            final int index = i;
            Button button = Button.builder(Component.literal(WAYPOINT_ICONS[i]), b -> {
                selectedWaypointIcon = index;
                updateWidgetVisibility();
            }).bounds(x + 18 + (i % 5) * 32, y + 50 + (i / 5) * 26, 26, 20).build();
            waypointIconButtons.add(button);
            addRenderableWidget(button);
        }
        for (int i = 0; i < WAYPOINT_COLORS.length; i++) {
            final int index = i;
            // Empty label on purpose: renderBrujulaLabels paints each button's color swatch over
            // it.
            Button button = Button.builder(Component.literal(""), b -> {
                selectedWaypointColor = index;
                updateWidgetVisibility();
            }).bounds(x + 18 + (i % 5) * 32, y + 116 + (i / 5) * 20, 26, 14).build();
            waypointColorButtons.add(button);
            addRenderableWidget(button);
        }
        // Runs last because it dereferences depositarButton, memberNameBox and the other widgets
        // created above.
        updateWidgetVisibility();
    }

    private void selectTab(int tab) {
        selectedTab = tab;
        updateWidgetVisibility();
    }

    private void updateWidgetVisibility() {
        boolean estadoTab = selectedTab == 0;
        boolean miembrosTab = selectedTab == 1;
        boolean brujulaTab = selectedTab == 2;

        // The menu's slots are hidden on every tab except status, so the deposit and inventory
        // slots don't overlap the other tabs' widgets.
        menu.setSlotsVisible(estadoTab);
        depositarButton.visible = estadoTab;
        depositarButton.active = estadoTab && hasMinecoinDeposited();

        memberNameBox.visible = miembrosTab;
        agregarMiembroButton.visible = miembrosTab;
        agregarMiembroButton.active = miembrosTab && !memberNameBox.getValue().isBlank();
        aceptarBrujulaButton.visible = brujulaTab;
        aceptarBrujulaButton.active = brujulaTab;
        for (Button button : waypointIconButtons) {
            button.visible = brujulaTab;
        }
        for (Button button : waypointColorButtons) {
            button.visible = brujulaTab;
        }

        // On the members tab this builds the rows at once; on other tabs the row list is empty, so
        // any existing remove buttons are dropped.
        rebuildMemberButtons();
    }

    /**
     * True when the menu's slot 0 holds any non-empty stack; the item's type is not checked here.
     */
    private boolean hasMinecoinDeposited() {
        ItemStack stack = menu.getSlot(0).getItem();
        return !stack.isEmpty() && stack.getCount() >= 1;
    }

    private void onDepositar() {
        // Rechecked at click time, so no payload goes out if the slot was emptied after the button
        // was last enabled.
        if (!hasMinecoinDeposited()) return;
        PacketDistributor.sendToServer(new ActivateProteccionPayload(menu.getEntityId()));
    }

    private void onAgregarMiembro() {
        // Trimming first means a name made only of spaces sends nothing. The field is cleared
        // right after sending, and the list changes only once the entity's synced members change.
        String name = memberNameBox.getValue().trim();
        if (name.isEmpty()) return;
        PacketDistributor.sendToServer(new AddProteccionMemberPayload(menu.getEntityId(), name));
        memberNameBox.setValue("");
        rebuildMemberButtons();
    }

    private void onRemoveMember(ProteccionEntity.DisplayMember member, boolean owner) {
        // Rows without a uuid can't be removed; rebuildMemberButtons also disables their buttons.
        // The row's owner flag is forwarded in the payload.
        if (member.uuid() == null) return;
        PacketDistributor.sendToServer(new RemoveProteccionMemberPayload(menu.getEntityId(), member.uuid().toString(), owner));
    }

    private void onAceptarBrujula() {
        // Client-only: stores the chosen icon string and ARGB color for this entity id in
        // HUDOverlay and sends nothing to the server.
        HUDOverlay.setProteccionWaypoint(menu.getEntityId(), WAYPOINT_ICONS[selectedWaypointIcon], WAYPOINT_COLORS[selectedWaypointColor]);
    }

    private ProteccionEntity resolveProteccion() {
        // Retries the lookup while the cached entity is missing or dead; returns null as long as
        // the level holds no ProteccionEntity with that id, so every caller checks for null.
        if (proteccion == null || !proteccion.isAlive()) {
            Entity entity = this.minecraft.level.getEntity(menu.getEntityId());
            if (entity instanceof ProteccionEntity found) proteccion = found;
        }
        return proteccion;
    }

    private static String formatRemainingTime(int ticks) {
        // 20 ticks per second with leftover ticks truncated: 2450 ticks gives 122 seconds, shown
        // as "02:02". Minutes aren't capped, so 7200 seconds prints "120:00".
        int totalSeconds = ticks / 20;
        int minutes = totalSeconds / 60;
        int seconds = totalSeconds % 60;
        return String.format("%02d:%02d", minutes, seconds);
    }

    /**
     * Owner row first when known, then members in the entity's order, cut to three rows. The panel
     * fits three 36-pixel rows at y 32, 72 and 112, ending at 148, before the bottom bar at 156.
     */
    private ArrayList<MemberRow> getVisibleMemberRows() {
        ArrayList<MemberRow> rows = new ArrayList<>();
        ProteccionEntity entity = resolveProteccion();
        if (entity != null) {
            ProteccionEntity.DisplayMember owner = entity.getOwnerDisplayMember();
            if (owner != null) rows.add(new MemberRow(owner, true));
            for (ProteccionEntity.DisplayMember member : entity.getMemberDisplayMembers()) {
                rows.add(new MemberRow(member, false));
            }
        }
        while (rows.size() > 3) {
            rows.remove(rows.size() - 1);
        }
        return rows;
    }

    private void rebuildMemberButtons() {
        // Off the members tab the list is empty, giving an empty signature that removes any
        // existing remove buttons.
        ArrayList<MemberRow> rows = selectedTab == 1 ? getVisibleMemberRows() : new ArrayList<>();
        StringBuilder signatureBuilder = new StringBuilder();
        for (MemberRow row : rows) {
            // Each row adds "owner:uuid:name;", so any change in order, membership, owner flag or
            // name yields a new signature and a rebuild.
            signatureBuilder.append(row.owner())
                    .append(':')
                    .append(row.member().uuid())
                    .append(':')
                    .append(row.member().name())
                    .append(';');
        }
        String signature = signatureBuilder.toString();
        // Unchanged rows keep their buttons and only sync visibility, so the per-tick call from
        // containerTick does not recreate widgets every tick.
        if (signature.equals(memberRowsSignature)) {
            for (Button button : removeMemberButtons) {
                button.visible = selectedTab == 1;
            }
            return;
        }

        // Old buttons must leave the screen before the list is cleared; otherwise they would stay
        // drawn and clickable, bound to stale rows.
        for (Button button : removeMemberButtons) {
            this.removeWidget(button);
        }
        removeMemberButtons.clear();

        memberRowsSignature = signature;
        for (int i = 0; i < rows.size(); i++) {
            MemberRow row = rows.get(i);
            // The lambda captures this row, so each button acts on the member it was built for
            // even if the entity's list changes later.
            Button button = Button.builder(Component.literal("-"), b -> onRemoveMember(row.member(), row.owner()))
                    .bounds(this.leftPos + 226, this.topPos + 39 + i * 40, 24, 20).build();
            button.active = row.member().uuid() != null;
            button.visible = selectedTab == 1;
            removeMemberButtons.add(button);
            addRenderableWidget(button);
        }
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        // Recomputed each tick because slot contents can change without any widget event firing.
        depositarButton.active = selectedTab == 0 && hasMinecoinDeposited();
        agregarMiembroButton.active = selectedTab == 1 && !memberNameBox.getValue().isBlank();
        rebuildMemberButtons();
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Swallows the inventory key, which container screens otherwise treat as close, so typing
        // that letter into the member name box doesn't shut the screen.
        if (this.minecraft != null && this.minecraft.options.keyInventory.isActiveAndMatches(InputConstants.getKey(keyCode, scanCode)))
            return true;
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        int x = this.leftPos;
        int y = this.topPos;

        // A larger dark fill drawn first and then covered by the panel leaves a 3-pixel frame
        // around it.
        guiGraphics.fill(x - 3, y - 3, x + this.imageWidth + 3, y + this.imageHeight + 3, 0xFF3A3A3A);
        guiGraphics.fill(x, y, x + this.imageWidth, y + this.imageHeight, 0xFF1E1E1E);
        guiGraphics.fill(x + 2, y + 2, x + this.imageWidth - 2, y + 26, 0xFF262626);

        if (selectedTab == 2) {
            guiGraphics.fill(x + 4, y + 28, x + imageWidth - 4, y + imageHeight - 36, 0xFF2B2B2B);
            guiGraphics.fill(x + 4, y + imageHeight - 34, x + imageWidth - 4, y + imageHeight - 6, 0xFF262626);
        } else if (selectedTab == 1) {
            guiGraphics.fill(x + 4, y + 28, x + this.imageWidth - 4, y + this.imageHeight - 36, 0xFF2B2B2B);
            guiGraphics.fill(x + 4, y + imageHeight - 34, x + this.imageWidth - 4, y + imageHeight - 6, 0xFF262626);
            // Uses the same row list and 32 + 40i spacing as renderMiembrosLabels, so each
            // background lines up with its face and name.
            for (int i = 0; i < getVisibleMemberRows().size(); i++) {
                renderMemberRowBackground(guiGraphics, x + 8, y + 32 + i * 40, this.imageWidth - 16, 36);
            }
        } else {
            // Status tab: info column up to x + 88, then a 2-pixel divider.
            guiGraphics.fill(x + 4, y + 28, x + 88, y + this.imageHeight - 4, 0xFF2B2B2B);
            guiGraphics.fill(x + 88, y + 28, x + 90, y + this.imageHeight - 4, 0xFF3A3A3A);

            guiGraphics.fill(x + 92, y + 102, x + this.imageWidth - 4, y + 103, 0xFF3A3A3A);
            // Deposit slot outline: a gray square one pixel larger on each side around a black 16
            // by 16 interior.
            int slotX = x + 165, slotY = y + 35;
            guiGraphics.fill(slotX - 1, slotY - 1, slotX + 18, slotY + 18, 0xFF8B8B8B);
            guiGraphics.fill(slotX, slotY, slotX + 16, slotY + 16, 0xFF000000);

            // 3 by 9 inventory grid at 18-pixel pitch from (96, 107); it ends at 107 + 54 = 161.
            for (int row = 0; row < 3; row++) {
                for (int col = 0; col < 9; col++) {
                    int sx = x + 96 + col * 18, sy = y + 107 + row * 18;
                    guiGraphics.fill(sx, sy, sx + 18, sy + 18, 0xFF8B8B8B);
                    guiGraphics.fill(sx + 1, sy + 1, sx + 17, sy + 17, 0xFF000000);
                }
            }
            // The hotbar row sits at 165, a 4-pixel gap below the grid.
            for (int col = 0; col < 9; col++) {
                int sx = x + 96 + col * 18, sy = y + 165;
                guiGraphics.fill(sx, sy, sx + 18, sy + 18, 0xFF8B8B8B);
                guiGraphics.fill(sx + 1, sy + 1, sx + 17, sy + 17, 0xFF000000);
            }
        }
    }

    @Override
    protected void renderLabels(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // Label coordinates are relative to leftPos and topPos, unlike renderBg, which works in
        // absolute screen coordinates.
        if (selectedTab == 2) {
            renderBrujulaLabels(guiGraphics);
        } else if (selectedTab == 1) {
            renderMiembrosLabels(guiGraphics);
        } else {
            guiGraphics.drawString(font, "Protección", 12, 34, 0xFFFFFF, false);
            int leftPanelWidth = 68;
            int textY = 52;
            // Each call returns the y for the next label, so wrapped lines stack without
            // overlapping.
            textY = drawWrappedLabel(guiGraphics, "1 minecoin/min", 12, textY, leftPanelWidth, 0xAAAAAA);
            textY = drawWrappedLabel(guiGraphics, "32x32 bloques", 12, textY, leftPanelWidth, 0xAAAAAA);
            textY = drawWrappedLabel(guiGraphics, "500 hp.", 12, textY, leftPanelWidth, 0xAAAAAA);
            textY += 4;

            guiGraphics.drawString(font, "Minecoin:", 145, 24, 0xFFFFFF, false);

            ProteccionEntity entity = resolveProteccion();
            // An unresolved entity is shown as deactivated.
            boolean active = entity != null && entity.isProtectionActiveSynced();
            String statusText = active ? "Activada" : "Desactivada";
            int statusColor = active ? 0x55FF55 : 0xFF5555;

            guiGraphics.drawString(font, "Estado:", 12, 152, 0xFFFFFF, false);
            guiGraphics.drawString(font, statusText, 12, 162, statusColor, false);
            if (active) {
                String remaining = formatRemainingTime(entity.getRemainingProtectionTicks());
                guiGraphics.drawString(font, "Fin: " + remaining, 12, 174, 0xAAAAAA, false);
            }
            guiGraphics.drawString(font, this.playerInventoryTitle, this.inventoryLabelX, this.inventoryLabelY, 0x404040, false);
        }
    }

    private int drawWrappedLabel(GuiGraphics guiGraphics, String text, int x, int y, int width, int color) {
        Component component = Component.literal(text);
        guiGraphics.drawWordWrap(font, component, x, y, width, color);
        // Next y is y + lines * 9 + 2: a label wrapping to two lines at y 52 returns 52 + 18 + 2 =
        // 72.
        return y + font.split(component, width).size() * 9 + 2;
    }

    private void renderBrujulaLabels(GuiGraphics guiGraphics) {
        guiGraphics.drawString(font, "Icono:", 18, 34, 0xFFFFFF, false);
        guiGraphics.drawString(font, "Color:", 18, 100, 0xFFFFFF, false);
        guiGraphics.drawString(font, "Waypoint a esta proteccion", 18, 156, 0xAAAAAA, false);

        for (int i = 0; i < waypointIconButtons.size(); i++) {
            Button button = waypointIconButtons.get(i);
            // Button positions are absolute, so subtracting leftPos and topPos converts them to
            // label coordinates.
            int x = button.getX() - leftPos;
            int y = button.getY() - topPos;
            if (i == selectedWaypointIcon) {
                // The border sits 2 pixels outside the button: for a 26 by 20 button it is a 30 by
                // 24 frame.
                drawSelectionBorder(guiGraphics, x - 2, y - 2, button.getWidth() + 4, button.getHeight() + 4, 0xFFFFFF55);
            }
        }

        for (int i = 0; i < waypointColorButtons.size(); i++) {
            Button button = waypointColorButtons.get(i);
            int x = button.getX() - leftPos;
            int y = button.getY() - topPos;
            // The swatch is inset 5 pixels horizontally and 3 vertically, so a 26 by 14 button
            // shows a 16 by 8 patch.
            guiGraphics.fill(x + 5, y + 3, x + button.getWidth() - 5, y + button.getHeight() - 3, WAYPOINT_COLORS[i]);
            if (i == selectedWaypointColor) {
                drawSelectionBorder(guiGraphics, x - 2, y - 2, button.getWidth() + 4, button.getHeight() + 4, 0xFFFFFF55);
            }
        }

    }

    /**
     * Four 1-pixel fills for the top, bottom, left and right edges, which overlap at the corners.
     */
    private void drawSelectionBorder(GuiGraphics guiGraphics, int x, int y, int width, int height, int color) {
        guiGraphics.fill(x, y, x + width, y + 1, color);
        guiGraphics.fill(x, y + height - 1, x + width, y + height, color);
        guiGraphics.fill(x, y, x + 1, y + height, color);
        guiGraphics.fill(x + width - 1, y, x + width, y + height, color);
    }

    private void renderMiembrosLabels(GuiGraphics guiGraphics) {
        ArrayList<MemberRow> rows = getVisibleMemberRows();
        if (rows.isEmpty()) {
            // Shown when the entity isn't resolved or has neither owner nor members.
            guiGraphics.drawCenteredString(font, "Sin miembros", this.imageWidth / 2, 76, 0xAAAAAA);
            return;
        }
        for (int i = 0; i < rows.size(); i++) {
            renderMemberRow(guiGraphics, rows.get(i), 8, 32 + i * 40);
        }
    }

    private void renderMemberRowBackground(GuiGraphics guiGraphics, int x, int y, int width, int height) {
        // A black outer rectangle with a white interior inset 3 pixels, which is why member names
        // are drawn in black.
        guiGraphics.fill(x, y, x + width, y + height, 0xFF000000);
        guiGraphics.fill(x + 3, y + 3, x + width - 3, y + height - 3, 0xFFFFFFFF);
    }

    private void renderMemberRow(GuiGraphics guiGraphics, MemberRow row, int x, int y) {
        ProteccionEntity.DisplayMember member = row.member();
        PlayerFaceRenderer.draw(guiGraphics, getSkin(member), x + 12, y + 6, 24);
        // Names are cut to 122 pixels, so text starting at x + 50 ends well before the remove
        // button at panel x 226.
        String label = this.font.plainSubstrByWidth(member.name(), 122);
        guiGraphics.drawString(font, label, x + 50, y + 14, 0xFF000000, false);
    }

    /**
     * Lookup order: the connection's player info when online, the default skin for rows without a
     * uuid, otherwise the skin manager queried with a profile built from the uuid and name.
     */
    private PlayerSkin getSkin(ProteccionEntity.DisplayMember member) {
        if (member.uuid() != null && minecraft.getConnection() != null) {
            PlayerInfo info = minecraft.getConnection().getPlayerInfo(member.uuid());
            if (info != null) return info.getSkin();
        }
        if (member.uuid() == null) return DefaultPlayerSkin.getDefaultSkin();
        GameProfile profile = new GameProfile(member.uuid(), member.name());
        return minecraft.getSkinManager().getInsecureSkin(profile);
    }

    /**
     * Pairs a displayed member with whether it is the owner row; used both for rendering and for
     * the remove payload.
     */
    private record MemberRow(ProteccionEntity.DisplayMember member, boolean owner) {
    }
}
