// Stand-in for the game's server-side level of one dimension.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    @Nullable
    private DimensionDataStorage dataStorage;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() { return server; }

    @Override
    public ServerLevel getLevel() { return this; }

    @Override
    public GameRules getGameRules() { return server.getGameRules(); }

    /** This dimension's folder inside the world folder: the world folder itself, DIM-1 or DIM1. */
    public Path getDimensionPath() {
        Path world = server.getWorldPath();
        return dimension().equals(NETHER) ? world.resolve("DIM-1") : dimension().equals(END) ? world.resolve("DIM1") : world;
    }

    /** Saved data of this dimension, kept in its data folder. */
    public DimensionDataStorage getDataStorage() {
        if (dataStorage == null) dataStorage = new DimensionDataStorage(getDimensionPath().resolve("data"), registryAccess());
        return dataStorage;
    }

    /** One tick of the level: its non-player entities tick, removed ones leave; the day advances. Players are ticked by the server. */
    public void tick() {
        for (Entity e : new ArrayList<>(entities.values())) {
            if (!e.isRemoved() && !(e instanceof ServerPlayer)) e.tick();
        }
        entities.values().removeIf(Entity::isRemoved);
        setDayTime(getDayTime() + 1);
        standin.NaturalSpawner.tick(this);
    }

    @Override
    public List<ServerPlayer> players() { return players; }

    public List<ServerPlayer> getPlayers(Predicate<? super ServerPlayer> filter) {
        List<ServerPlayer> out = new ArrayList<>();
        for (ServerPlayer p : players) if (filter.test(p)) out.add(p);
        return out;
    }

    /** A player enters this level (login, respawn, dimension change); EntityJoinLevelEvent is posted. */
    public void addNewPlayer(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(player, this));
        if (!players.contains(player)) players.add(player);
        entities.put(player.getId(), player);
    }

    public void removePlayerImmediately(ServerPlayer player) {
        players.remove(player);
        entities.remove(player.getId(), player);
    }

    @Nullable
    public Entity getEntity(UUID uuid) {
        for (Entity e : entities.values()) if (!e.isRemoved() && e.getUUID().equals(uuid)) return e;
        return null;
    }

    /** Particles sent to the players nearby: recorded only. Returns how many were sent. */
    public <T extends ParticleOptions> int sendParticles(T options, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        particles.add(new ShownParticle(options, x, y, z, count, dx, dy, dz, speed));
        return count;
    }

    @Override
    public String toString() { return "ServerLevel[" + dimension().location() + "]"; }
}
