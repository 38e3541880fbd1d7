// Stand-in for the game's chat text component.
package net.minecraft.network.chat;


public interface Component {
    /** Literals as written; a translatable as its key, then its arguments in parentheses; siblings follow. */
    String getString();

    Style getStyle();

    /** A deep copy that can be changed. */
    MutableComponent copy();

    /** A copy of this component without style and siblings. */
    MutableComponent plainCopy();

    static MutableComponent literal(String text) { return MutableComponent.ofLiteral(text); }

    static MutableComponent translatable(String key) { return MutableComponent.ofTranslatable(key, new Object[0]); }

    static MutableComponent translatable(String key, Object... args) { return MutableComponent.ofTranslatable(key, args); }

    static MutableComponent empty() { return MutableComponent.ofLiteral(""); }

}
