// Stand-in for the game's screen: a titled set of widgets, drawn and clicked through the stand-in client.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class Screen implements Renderable {
    protected final Component title;
    public int width, height;
    protected Minecraft minecraft;
    protected Font font;
    /** What the screen draws after its background, in order. */
    public final List<Renderable> renderables = new ArrayList<>();
    /** What receives its input. */
    public final List<GuiEventListener> children = new ArrayList<>();
    @Nullable private GuiEventListener focused;
    @Nullable private GuiEventListener initialFocus;

    protected Screen(Component title) {
        this.title = title;
        this.minecraft = Minecraft.getInstance();
        this.font = minecraft.font;
    }

    public Component getTitle() { return title; }

    /** Called by the client when the screen is shown or resized. */
    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        // The game runs init only on the first call and repositions widgets on later calls; this
        // stub clears every widget and reruns init each time.
        clearWidgets();
        focused = null;
        init();
        if (initialFocus != null) setFocused(initialFocus);
    }

    protected void init() {}

    public void added() {}

    public void removed() {}

    public void tick() {}

    protected <T extends GuiEventListener & Renderable> T addRenderableWidget(T widget) {
        renderables.add(widget);
        children.add(widget);
        return widget;
    }

    protected void removeWidget(GuiEventListener listener) {
        children.remove(listener);
        if (listener instanceof Renderable r) renderables.remove(r);
        if (focused == listener) focused = null;
    }

    protected void clearWidgets() { renderables.clear(); children.clear(); }

    protected void setInitialFocus(GuiEventListener listener) { initialFocus = listener; setFocused(listener); }

    public void setFocused(@Nullable GuiEventListener listener) {
        if (focused != null) focused.setFocused(false);
        focused = listener;
        if (listener != null) listener.setFocused(true);
    }

    public List<GuiEventListener> children() { return children; }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        renderBackground(guiGraphics, mouseX, mouseY, partialTick);
        for (Renderable r : new ArrayList<>(renderables)) r.render(guiGraphics, mouseX, mouseY, partialTick);
    }

    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // The game draws a textured or gradient backdrop here; this stub fills one flat
        // translucent colour over the screen.
        guiGraphics.fill(0, 0, width, height, 0xC0101010);
    }

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (GuiEventListener l : new ArrayList<>(children)) {
            if (l.mouseClicked(mouseX, mouseY, button)) {
                setFocused(l);
                return true;
            }
        }
        return false;
    }

    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        return focused != null && focused.mouseReleased(mouseX, mouseY, button);
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        for (GuiEventListener l : children) if (l.isMouseOver(mouseX, mouseY) && l.mouseScrolled(mouseX, mouseY, scrollX, scrollY)) return true;
        return false;
    }

    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256 && shouldCloseOnEsc()) {
            onClose();
            return true;
        }
        // The game's screen also moves focus with Tab and the arrow keys; this stub only forwards
        // keys to the focused listener.
        return focused != null && focused.keyPressed(keyCode, scanCode, modifiers);
    }

    public boolean charTyped(char c, int modifiers) { return focused != null && focused.charTyped(c, modifiers); }

    public boolean shouldCloseOnEsc() { return true; }

    public void onClose() { minecraft.setScreen(null); }

    public boolean isPauseScreen() { return true; }

}
