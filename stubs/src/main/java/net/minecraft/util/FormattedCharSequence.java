// Stand-in for the game's styled line of text (as the font splits it).
package net.minecraft.util;

import net.minecraft.network.chat.Style;

public interface FormattedCharSequence {
    FormattedCharSequence EMPTY = forward("", Style.EMPTY);

    /** The plain text of this line. */
    String getText();

    /** The style the line is drawn with. */
    default Style getStyle() { return Style.EMPTY; }

    static FormattedCharSequence forward(String text, Style style) {
        return new FormattedCharSequence() {
            @Override public String getText() { return text; }
            @Override public Style getStyle() { return style; }
            @Override public String toString() { return text; }
        };
    }
}
