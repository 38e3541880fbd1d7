// Stand-in for the game's font: every character is 6 px wide, a line is 9 px high.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public class Font {
    public static final int CHAR_WIDTH = 6;
    public final int lineHeight = 9;
    /** Where strings drawn into the world (name tags) are recorded while a frame is drawn; null = nowhere. */
    @Nullable public static List<GuiGraphics.DrawnString> worldSink;

    public enum DisplayMode { NORMAL, SEE_THROUGH, POLYGON_OFFSET }

    /** The plain text of a sequence. */
    public static String text(FormattedCharSequence seq) {
        return seq.getText();
    }

    /**
     * Counts every code point at 6 px, including § formatting codes, which the game leaves out of
     * a width, so "§6ab" measures 24 px here rather than the width of "ab".
     */
    public int width(String s) { return s == null ? 0 : s.codePointCount(0, s.length()) * CHAR_WIDTH; }
    public int width(Component t) { return width(t.getString()); }
    public int width(FormattedCharSequence seq) { return width(text(seq)); }

    /** The longest prefix of s that fits in maxWidth. */
    public String plainSubstrByWidth(String s, int maxWidth) {
        int n = Math.max(0, Math.min(s.length(), maxWidth / CHAR_WIDTH));
        return s.substring(0, n);
    }

    /** Word-wraps the text into lines no wider than maxWidth (a longer word is cut). */
    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        List<FormattedCharSequence> out = new ArrayList<>();
        // Each line gets Style.EMPTY, so the colours and formats of the text are dropped, whereas
        // the game keeps each piece's style.
        for (String line : wrap(text.getString(), maxWidth)) out.add(FormattedCharSequence.forward(line, Style.EMPTY));
        return out;
    }

    public static List<String> wrap(String text, int maxWidth) {
        int maxChars = Math.max(1, maxWidth / CHAR_WIDTH);
        List<String> lines = new ArrayList<>();
        for (String para : text.split("\n", -1)) {
            StringBuilder cur = new StringBuilder();
            for (String word : para.split(" ", -1)) {
                while (word.length() > maxChars) {
                    if (cur.length() > 0) { lines.add(cur.toString()); cur.setLength(0); }
                    lines.add(word.substring(0, maxChars));
                    word = word.substring(maxChars);
                }
                if (cur.length() > 0 && cur.length() + 1 + word.length() > maxChars) { lines.add(cur.toString()); cur.setLength(0); }
                if (cur.length() > 0) cur.append(' ');
                cur.append(word);
            }
            lines.add(cur.toString());
        }
        return lines;
    }

    public int drawInBatch(String text, float x, float y, int color, boolean shadow, Matrix4f pose,
                           MultiBufferSource buffer, DisplayMode mode, int backgroundColor, int packedLight) {
        if (worldSink != null) {
            Vector3f p = pose.transformPosition(x, y, 0, new Vector3f());
            worldSink.add(new GuiGraphics.DrawnString(text, Math.round(p.x), Math.round(p.y), color));
        }
        return (int) x + width(text);
    }

    public int drawInBatch(Component text, float x, float y, int color, boolean shadow, Matrix4f pose,
                           MultiBufferSource buffer, DisplayMode mode, int backgroundColor, int packedLight) {
        return drawInBatch(text.getString(), x, y, color, shadow, pose, buffer, mode, backgroundColor, packedLight);
    }

}
