// Stand-in for the game's changeable chat text component (literal or translatable, style, siblings).
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import javax.annotation.Nullable;
import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    /** Literal text, or null for a translatable. */
    @Nullable private final String text;
    /** Translation key, or null for a literal. */
    @Nullable private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    private MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    static MutableComponent ofLiteral(String text) { return new MutableComponent(text == null ? "" : text, null, new Object[0]); }

    static MutableComponent ofTranslatable(String key, Object[] args) { return new MutableComponent(null, key, args == null ? new Object[0] : args); }

    /** Own contents without siblings. */
    public String getContentsString() {
        if (key == null) return text;
        if (args.length == 0) return key;
        StringBuilder sb = new StringBuilder(key).append('(');
        for (int i = 0; i < args.length; i++) {
            if (i > 0) sb.append(", ");
            Object a = args[i];
            sb.append(a instanceof Component c ? c.getString() : String.valueOf(a));
        }
        return sb.append(')').toString();
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(getContentsString());
        for (Component c : siblings) sb.append(c.getString());
        return sb.toString();
    }

    @Override public Style getStyle() { return style; }

    public MutableComponent setStyle(Style style) {
        this.style = style;
        return this;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent withStyle(Style added) { return setStyle(added.applyTo(style)); }
    public MutableComponent withStyle(ChatFormatting format) { return setStyle(style.applyFormat(format)); }

    @Override
    public MutableComponent plainCopy() { return new MutableComponent(text, key, args.clone()); }

    @Override
    public MutableComponent copy() {
        MutableComponent c = plainCopy();
        c.style = style;
        for (Component s : siblings) c.siblings.add(s.copy());
        return c;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MutableComponent m && Objects.equals(text, m.text) && Objects.equals(key, m.key)
                && Arrays.equals(args, m.args) && style.equals(m.style) && siblings.equals(m.siblings);
    }

    @Override
    public int hashCode() { return Objects.hash(text, key, Arrays.hashCode(args), style, siblings); }

    @Override
    public String toString() { return getString(); }
}
