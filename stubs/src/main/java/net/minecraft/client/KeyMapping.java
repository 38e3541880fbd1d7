// Stand-in for the game's key binding: a named key that counts its clicks.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class KeyMapping {
    /** Every mapping made, by name. */
    public static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();

    private final String name;
    private final String category;
    private final InputConstants.Key defaultKey;
    private InputConstants.Key key;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, int keyCode, String category) { this(name, InputConstants.Type.KEYSYM, keyCode, category); }

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.category = category;
        this.defaultKey = this.key = type.getOrCreate(keyCode);
        ALL.put(name, this);
    }

    /** A press of this key: every mapping bound to it gets one click. */
    public static void click(InputConstants.Key key) {
        // The game keeps one mapping per key and clicks only that one.
        for (KeyMapping m : mappingsFor(key)) m.clickCount++;
    }

    public static void set(InputConstants.Key key, boolean down) {
        for (KeyMapping m : mappingsFor(key)) m.setDown(down);
    }

    private static List<KeyMapping> mappingsFor(InputConstants.Key key) {
        List<KeyMapping> out = new ArrayList<>();
        for (KeyMapping m : ALL.values()) if (m.key.equals(key)) out.add(m);
        return out;
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public void setDown(boolean down) { isDown = down; }
    public boolean isActiveAndMatches(InputConstants.Key key) { return this.key.equals(key); }
    /**
     * Ignores scanCode, so scancode-bound keys never match, whereas the game checks scanCode when
     * keyCode is unknown.
     */
    public boolean matches(int keyCode, int scanCode) { return key.type() == InputConstants.Type.KEYSYM && key.value() == keyCode; }
}
