// Stand-in for the game's chat hover action.
package net.minecraft.network.chat;


public class HoverEvent {
    public static final class Action<T> {
        public static final Action<Component> SHOW_TEXT = new Action<>("show_text");
        private final String name;

        private Action(String name) { this.name = name; }

    }

    private final Action<?> action;
    private final Object value;

    public <T> HoverEvent(Action<T> action, T value) {
        this.action = action;
        this.value = value;
    }

    @Override
    public boolean equals(Object o) { return o instanceof HoverEvent h && h.action == action && h.value.equals(value); }

    @Override
    public int hashCode() { return value.hashCode(); }
}
