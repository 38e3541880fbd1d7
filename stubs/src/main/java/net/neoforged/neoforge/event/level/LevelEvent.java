// Stand-in for the loader's level load event.
package net.neoforged.neoforge.event.level;

import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;

/**
 * Only Load exists here; NeoForge also has Unload and Save.
 */
public abstract class LevelEvent extends Event {
    private final Level level;

    protected LevelEvent(Level level) { this.level = level; }

    public Level getLevel() { return level; }

    public static class Load extends LevelEvent {
        public Load(Level level) { super(level); }
    }

}
