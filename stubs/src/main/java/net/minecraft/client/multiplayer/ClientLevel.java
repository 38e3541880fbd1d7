// Stand-in for the game's client level: client-side; blocks, time and entities are read from the server level of its
// dimension, with the local player and client copies of the other players in place of the server players.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import standin.Host;

public class ClientLevel extends Level {
    private final Map<UUID, RemotePlayer> copies = new HashMap<>();

    public ClientLevel(ResourceKey<Level> dimension) { super(dimension, true); }

    /** The server level this client level shows, or null when the server is gone. */
    @Nullable
    public ServerLevel serverLevel() { return Host.server == null ? null : Host.server.getLevel(dimension()); }

    /** What the client sees for a server entity: the local player, a client copy of another player, else the entity. */
    private Entity view(Entity e) {
        if (!(e instanceof ServerPlayer sp)) return e;
        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null && mc.player.getUUID().equals(sp.getUUID())) return mc.player;
        // One copy is kept per UUID and synced again on every lookup, so it matches the server at
        // that moment, whereas the game's copies change only when packets arrive.
        RemotePlayer copy = copies.computeIfAbsent(sp.getUUID(), k -> new RemotePlayer(this, sp.getGameProfile()));
        copy.syncFrom(sp);
        return copy;
    }

    @Override
    @Nullable
    public Entity getEntity(int id) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null && mc.player.getId() == id) return mc.player;
        ServerLevel sl = serverLevel();
        Entity e = sl == null ? null : sl.getEntity(id);
        return e == null ? null : view(e);
    }

    @Override
    public List<AbstractClientPlayer> players() {
        List<AbstractClientPlayer> out = new ArrayList<>();
        ServerLevel sl = serverLevel();
        if (sl != null) for (Player p : sl.players()) if (view(p) instanceof AbstractClientPlayer c) out.add(c);
        return out;
    }

    @Override
    public List<Entity> getAllEntities() {
        List<Entity> out = new ArrayList<>();
        ServerLevel sl = serverLevel();
        if (sl != null) for (Entity e : sl.getAllEntities()) out.add(view(e));
        return out;
    }

    @Override
    public List<Entity> getEntities(@Nullable Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        // Parts of multipart entities are not tested here, unlike the game's Level, which also
        // adds each matching part.
        for (Entity e : getAllEntities()) if (e != except && e.getBoundingBox().intersects(box) && filter.test(e)) out.add(e);
        return out;
    }

    @Override
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> clazz, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : getAllEntities()) {
            if (clazz.isInstance(e) && e.getBoundingBox().intersects(box) && filter.test(clazz.cast(e))) out.add(clazz.cast(e));
        }
        return out;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        ServerLevel sl = serverLevel();
        // Read straight from the server level, so a block change shows at once, without the game's
        // wait for a client chunk update.
        return sl == null ? super.getBlockState(pos) : sl.getBlockState(pos);
    }

    @Override
    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        ServerLevel sl = serverLevel();
        return sl == null ? super.getBlockEntity(pos) : sl.getBlockEntity(pos);
    }

    @Override
    public List<BlockEntity> getAllBlockEntities() {
        ServerLevel sl = serverLevel();
        return sl == null ? super.getAllBlockEntities() : sl.getAllBlockEntities();
    }

    @Override
    public long getGameTime() { ServerLevel sl = serverLevel(); return sl == null ? super.getGameTime() : sl.getGameTime(); }

    @Override
    public long getDayTime() { ServerLevel sl = serverLevel(); return sl == null ? super.getDayTime() : sl.getDayTime(); }
}
