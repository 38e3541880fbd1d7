// Stand-in for the game's text field: a value kept under a length limit and a filter, typed into when focused.
package net.minecraft.client.gui.components;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private boolean editable = true;
    private Predicate<String> filter = Objects::nonNull;
    @Nullable private Consumer<String> responder;
    @Nullable private Component hint;
    @Nullable private String suggestion;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public String getValue() { return value; }

    public void setValue(String text) {
        if (!filter.test(text)) return;
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (responder != null) responder.accept(value);
    }

    public void setMaxLength(int length) {
        maxLength = length;
        if (value.length() > length) setValue(value.substring(0, length));
    }

    public void setFilter(Predicate<String> filter) { this.filter = filter; }
    public void setResponder(Consumer<String> responder) { this.responder = responder; }
    public void setHint(Component hint) { this.hint = hint; }
    public void setSuggestion(@Nullable String suggestion) { this.suggestion = suggestion; }
    public void setEditable(boolean editable) { this.editable = editable; }

    private boolean canConsumeInput() { return visible && isFocused() && editable; }

    /** Appends text at the end (the stand-in keeps the cursor at the end), dropping control characters. */
    public void insertText(String text) {
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) if (c >= ' ' && c != 127 && c != '§') sb.append(c);
        String next = value + sb;
        if (next.length() > maxLength) next = next.substring(0, maxLength);
        setValue(next);
    }

    @Override
    public boolean charTyped(char c, int modifiers) {
        if (!canConsumeInput()) return false;
        insertText(String.valueOf(c));
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!canConsumeInput()) return false;
        // The game's field also handles Delete, the arrow keys, Home, End, select-all, copy, cut
        // and paste; this stub handles only Backspace, which drops the last character.
        if (keyCode == 259 && !value.isEmpty()) { setValue(value.substring(0, value.length() - 1)); return true; }
        return keyCode != 256 && keyCode != 258;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (!visible || !isMouseOver(mouseX, mouseY)) return false;
        setFocused(true);
        return true;
    }

    /** Draws the value, or the hint when empty and unfocused; the suggestion follows the value. */
    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.fill(getX(), getY(), getX() + width, getY() + height, 0xFF000000);
        int tx = getX() + 4, ty = getY() + (height - 8) / 2;
        if (value.isEmpty() && hint != null && !isFocused()) {
            g.drawString(font, hint, tx, ty, 0x707070);
            return;
        }
        int end = g.drawString(font, value, tx, ty, editable ? 0xE0E0E0 : 0x707070);
        // The game shows the suggestion after the text whenever the cursor sits at the end and the
        // field isn't full; this stub shows it only while the value is empty.
        if (suggestion != null && value.isEmpty()) g.drawString(font, suggestion, end, ty, 0x808080);
    }
}
