// Stand-in for the game's RGB text colour.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

/**
 * Holds a 24-bit RGB colour with no name, so toString always gives #RRGGBB, unlike the game, which
 * names legacy colours.
 */
public final class TextColor {
    private final int value;

    private TextColor(int value) { this.value = value & 0xFFFFFF; }

    public static TextColor fromRgb(int rgb) { return new TextColor(rgb); }

    public static TextColor fromLegacyFormat(ChatFormatting formatting) {
        Integer c = formatting.getColor();
        return c == null ? null : new TextColor(c);
    }

    @Override
    public boolean equals(Object o) { return o instanceof TextColor t && t.value == value; }

    @Override
    public int hashCode() { return value; }

    @Override
    public String toString() { return String.format("#%06X", value); }
}
