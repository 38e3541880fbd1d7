// Stand-in for the game's chat colours and formats.
package net.minecraft;

import javax.annotation.Nullable;

public enum ChatFormatting {
    GOLD('6', 0xFFAA00), GRAY('7', 0xAAAAAA), DARK_GRAY('8', 0x555555), GREEN('a', 0x55FF55), AQUA('b', 0x55FFFF),
    RED('c', 0xFF5555), YELLOW('e', 0xFFFF55),
    OBFUSCATED('k', -1), BOLD('l', -1), STRIKETHROUGH('m', -1), UNDERLINE('n', -1), ITALIC('o', -1), RESET('r', -1);

    private final char code;
    private final int color;

    ChatFormatting(char code, int color) {
        this.code = code;
        this.color = color;
    }

    @Nullable
    public Integer getColor() { return color >= 0 ? color : null; }

    @Override
    public String toString() { return "\u00a7" + code; }
}
