// Stand-in for the loader's input events.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class InputEvent extends Event {
    /** A keyboard key was pressed, repeated or released. */
    public static class Key extends InputEvent {
        private final int key, scanCode, action, modifiers;

        public Key(int key, int scanCode, int action, int modifiers) {
            this.key = key; this.scanCode = scanCode; this.action = action; this.modifiers = modifiers;
        }

        public int getKey() { return key; }
        public int getAction() { return action; }
    }
}
