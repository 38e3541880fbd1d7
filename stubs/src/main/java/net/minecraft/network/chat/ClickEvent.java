// Stand-in for the game's chat click action.
package net.minecraft.network.chat;

public class ClickEvent {
    public enum Action { OPEN_URL, OPEN_FILE, RUN_COMMAND, SUGGEST_COMMAND, CHANGE_PAGE, COPY_TO_CLIPBOARD }

    private final Action action;
    private final String value;

    public ClickEvent(Action action, String value) {
        this.action = action;
        this.value = value;
    }

    @Override
    public boolean equals(Object o) { return o instanceof ClickEvent c && c.action == action && c.value.equals(value); }

    @Override
    public int hashCode() { return action.hashCode() * 31 + value.hashCode(); }
}
