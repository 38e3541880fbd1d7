// Stand-in for the loader's block events (a player breaking, an entity placing).
package net.neoforged.neoforge.event.level;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class BlockEvent extends Event {
    private final Level level;
    private final BlockPos pos;
    private final BlockState state;

    protected BlockEvent(Level level, BlockPos pos, BlockState state) {
        this.level = level;
        this.pos = pos;
        this.state = state;
    }

    public Level getLevel() { return level; }

    public BlockPos getPos() { return pos; }

    public BlockState getState() { return state; }

    /** Posted before a player breaks a block; cancelled → the block stays. */
    public static class BreakEvent extends BlockEvent implements ICancellableEvent {
        private final Player player;

        public BreakEvent(Level level, BlockPos pos, BlockState state, Player player) {
            super(level, pos, state);
            this.player = player;
        }

        public Player getPlayer() { return player; }
    }

    /** Posted after an entity placed a block; cancelled → the placement is undone. */
    public static class EntityPlaceEvent extends BlockEvent implements ICancellableEvent {
        @Nullable
        private final Entity entity;
        /**
         * The block clicked against has no getter here, unlike NeoForge's getPlacedAgainst.
         */
        private final BlockState placedAgainst;

        /**
         * NeoForge builds this event from a BlockSnapshot; here the level, position and placed
         * state are passed in directly.
         */
        public EntityPlaceEvent(Level level, BlockPos pos, BlockState placedBlock, BlockState placedAgainst, @Nullable Entity entity) {
            super(level, pos, placedBlock);
            this.entity = entity;
            this.placedAgainst = placedAgainst;
        }

        @Nullable
        public Entity getEntity() { return entity; }

        public BlockState getPlacedBlock() { return getState(); }

    }
}
