// Stand-in for the game's input constants (GLFW key codes).
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public static final int PRESS = 1, RELEASE = 0, REPEAT = 2;
    public static final int KEY_SPACE = 32, KEY_ESCAPE = 256, KEY_ENTER = 257, KEY_TAB = 258, KEY_BACKSPACE = 259;
    public static final int KEY_A = 65, KEY_D = 68, KEY_E = 69, KEY_G = 71, KEY_J = 74, KEY_S = 83, KEY_W = 87;

    public enum Type {
        KEYSYM, SCANCODE;

        public Key getOrCreate(int value) { return new Key(this, value); }
    }

    /** A key of one input type and code. */
    public record Key(Type type, int value) {
    }

    public static Key getKey(int keyCode, int scanCode) {
        return keyCode == -1 ? new Key(Type.SCANCODE, scanCode) : new Key(Type.KEYSYM, keyCode);
    }

    private InputConstants() {}
}
