/*
 * Client screen where the player picks a name, one of ten icon glyphs and one of ten ARGB colours
 * for the Amethyst Core at pos. The constructor maps the current icon and colour back to palette
 * indices, and init lays out a name box plus two grids of five-by-two buttons whose handlers only
 * store the clicked index. render paints each colour button as a swatch and outlines the selected
 * entries every frame. Confirm sends the trimmed name and the chosen values in a
 * ClaimAmethystCorePayload and closes the screen.
 */
package com.evveto.client;

import com.evveto.network.ClaimAmethystCorePayload;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Name + icon + colour picker for the Amethyst Core; confirming sends the choice to the server.
 */
public class AmethystCoreScreen extends Screen {
    /**
     * selectedIcon indexes this array; position i sets button placement as column i % 5, row i /
     * 5.
     */
    private static final String[] ICONS =  {"★", "♦", "●", "▲", "✚", "✖", "☠", "⚑", "⌂", "◆"};
    /**
     * Same length and layout rule as ICONS; each value is both the fill of the matching button and
     * the exact int sent to the server.
     */
    private static final int[] COLORS = {
        0xFFFF5555, 0xFFFFAA00, 0xFFFFFF55, 0xFF55FF55, 0xFF55FFFF,
        0xFF5555FF, 0xFFFF55FF, 0xFFFFFFFF, 0xFFAAAAAA, 0xFF000000,
    };

    /**
     * All layout and drawing take the panel's top-left as the screen centre minus half of these
     * sizes.
     */
    private static final int PANEL_W = 210;
    private static final int PANEL_H = 176;

    private final BlockPos pos;
    /**
     * Caller's name, used to prefill the edit box in init; null becomes an empty box.
     */
    private final String pendingName;
    private int selectedIcon;
    private int selectedColor;

    private EditBox nameBox;
    private List<Button> iconButtons = new ArrayList<>();
    private List<Button> colorButtons = new ArrayList<>();

    public AmethystCoreScreen(BlockPos pos, String existingName, String existingIcon, int existingColor) {
        super(Component.translatable("msg.evveto.amethystcorescreen.001"));
        this.pos = pos;
        // indexOf gives -1 for an icon not in ICONS, including null, and Math.max turns that into
        // 0, so an unknown icon selects the first glyph.
        int iconIdx = Arrays.asList(ICONS).indexOf(existingIcon);
        this.selectedIcon = Math.max(0, iconIdx);
        int colorIdx = -1;
        // Exact int match against the palette; a colour not listed leaves -1, which is clamped to
        // index 0.
        for (int i = 0; i < COLORS.length; i++) if (COLORS[i] == existingColor) { colorIdx = i; break; }
        this.selectedColor = Math.max(0, colorIdx);
        this.pendingName = existingName;
    }

    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Full-screen dim first, then a panel 8 px larger than PANEL_W by PANEL_H on each side,
        // then a 1 px accent line along its top edge.
        guiGraphics.fill(0, 0, this.width, this.height, 0xD0000000);
        int x = (this.width - PANEL_W) / 2;
        int y = (this.height - PANEL_H) / 2;
        guiGraphics.fill(x - 8, y - 8, x + PANEL_W + 8, y + PANEL_H + 8, 0xE01A140E);
        guiGraphics.fill(x - 8, y - 8, x + PANEL_W + 8, y - 7, 0xFFB565E9);
    }

    @Override
    protected void init() {
        int x = (this.width - PANEL_W) / 2;
        int y = (this.height - PANEL_H) / 2;

        nameBox = new EditBox(this.font, x + 14, y + 26, PANEL_W - 28, 18,
                Component.translatable("msg.evveto.amethystcorescreen.002"));
        nameBox.setMaxLength(24);
        nameBox.setHint(Component.translatable("msg.evveto.amethystcorescreen.002"));
        nameBox.setValue(pendingName == null ? "" : pendingName);
        addRenderableWidget(nameBox);
        setInitialFocus(nameBox);

        /* 10 icon swatches, 2 rows of 5 */
        iconButtons.clear();
        // Example: i = 7 gives column 2 and row 1, so the button sits at x + 86, y + 84.
        for (int i = 0; i < ICONS.length; i++) {
            final int index = i;
            Button button = Button.builder(Component.literal(ICONS[i]), b -> selectedIcon = index)
                .bounds(x + 12 + (i % 5) * 37, y + 60 + (i / 5) * 24, 32, 20)
                .build();
            iconButtons.add(button);
            addRenderableWidget(button);
        }

        /* 10 colour swatches, 2 rows of 5 */
        colorButtons.clear();
        for (int i = 0; i < COLORS.length; i++) {
            final int index = i;
            // The label is empty because render paints the colour over the button body.
            Button button = Button.builder(Component.literal(""), b -> selectedColor = index)
                .bounds(x + 12 + (i % 5) * 37, y + 118 + (i / 5) * 20, 32, 16)
                .build();
            colorButtons.add(button);
            addRenderableWidget(button);
        }

        addRenderableWidget(Button.builder(Component.translatable("msg.evveto.amethystcorescreen.003"), b -> onConfirm())
            .bounds(x + PANEL_W / 2 - 60, y + PANEL_H - 26, 120, 20).build());
    }

    private void onConfirm() {
        String name = nameBox.getValue().trim();
        // A blank or whitespace-only name does nothing and leaves the screen open.
        if (name.isEmpty()) return;
        // Both indices are in range because they come from the clamped constructor search or from
        // a button's own index.
        PacketDistributor.sendToServer(new ClaimAmethystCorePayload(pos, name, ICONS[selectedIcon], COLORS[selectedColor]));
        onClose();
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Widgets are drawn first so the swatch fills and selection borders land on top of them.
        super.render(guiGraphics, mouseX, mouseY, partialTick);

        int x = (this.width - PANEL_W) / 2;
        int y = (this.height - PANEL_H) / 2;
        guiGraphics.drawCenteredString(this.font, this.getTitle(), x + PANEL_W / 2, y - 4, 0xFFF2F2F2);
        guiGraphics.drawString(this.font, Component.translatable("msg.evveto.amethystcorescreen.004"),
            x + 14, y + 48, 0xFFAAAAAA, false);
        guiGraphics.drawString(this.font, Component.translatable("msg.evveto.amethystcorescreen.005"),
            x + 14, y + 106, 0xFFAAAAAA, false);

        /* Border around selected icon + colour */
        for (int i = 0; i < iconButtons.size(); i++) {
            Button b = iconButtons.get(i);
            if (i == selectedIcon) drawSelectionBorder(guiGraphics, b.getX() - 2, b.getY() - 2, b.getWidth() + 4, b.getHeight() + 4);
        }
        for (int i = 0; i < colorButtons.size(); i++) {
            Button b = colorButtons.get(i);
            /* Paint the button as a solid colour swatch, scaled to button bounds */
            guiGraphics.fill(b.getX() + 3, b.getY() + 2, b.getX() + b.getWidth() - 3, b.getY() + b.getHeight() - 2, COLORS[i]);
            if (i == selectedColor) drawSelectionBorder(guiGraphics, b.getX() - 2, b.getY() - 2, b.getWidth() + 4, b.getHeight() + 4);
        }
    }

    /**
     * Four 1 px fills trace the rectangle's outline; callers pass the button bounds grown by 2 px
     * on each side.
     */
    private void drawSelectionBorder(GuiGraphics guiGraphics, int x, int y, int width, int height) {
        int color = 0xFFFFFF55;
        guiGraphics.fill(x, y, x + width, y + 1, color);
        guiGraphics.fill(x, y + height - 1, x + width, y + height, color);
        guiGraphics.fill(x, y, x + 1, y + height, color);
        guiGraphics.fill(x + width - 1, y, x + width, y + height, color);
    }

    @Override
    public boolean isPauseScreen() { return false; }
}
