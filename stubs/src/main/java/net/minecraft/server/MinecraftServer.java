// Stand-in for the game's server: the levels of a world folder, players, commands, rules and the tick.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import javax.annotation.Nullable;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Scoreboard;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import standin.Host;

/**
 * Runs levels, players and events on the caller's thread. The constructor reads server.dat and
 * creates the three levels, start posts command registration and the level loads, and each tick
 * call runs one game tick. The game's server instead loops on a thread of its own. Tick count,
 * game rules, the profile cache and player list data all share this one NBT file, where the game
 * keeps rules in level.dat and profiles in usercache.json.
 */
public class MinecraftServer {
    private final Path worldDir;
    private final boolean dedicated;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList;
    private final Commands commands = new Commands();
    private final GameRules gameRules = new GameRules();
    private final Scoreboard scoreboard = new Scoreboard();
    private final GameProfileCache profileCache = new GameProfileCache();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    /** What the console received (command feedback of console sources, system messages). */
    private final List<Component> consoleMessages = new ArrayList<>();
    private int tickCount;
    private boolean running;

    public MinecraftServer(Path worldDir) { this(worldDir, false); }

    public MinecraftServer(Path worldDir, boolean dedicated) {
        this.worldDir = worldDir;
        this.dedicated = dedicated;
        this.playerList = new PlayerList(this);
        loadServerData();
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD));
        levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER));
        levels.put(Level.END, new ServerLevel(this, Level.END));
    }

    /** Starts the server: fills the command dispatcher (RegisterCommandsEvent) and loads the levels (LevelEvent.Load). */
    public void start() {
        Host.server = this;
        running = true;
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
        for (ServerLevel level : getAllLevels()) NeoForge.EVENT_BUS.post(new LevelEvent.Load(level));
    }

    /** One game tick. */
    public void tick() {
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(this));
        runAllTasks();
        if (gameRules.getBoolean(GameRules.RULE_DO_IMMEDIATE_RESPAWN)) {
            // With immediate respawn the client skips the death screen and asks at once.
            for (ServerPlayer p : new ArrayList<>(playerList.getPlayers())) if (p.isDeadOrDying()) playerList.respawn(p, false);
        }
        for (ServerLevel level : getAllLevels()) level.tick();
        for (ServerPlayer player : new ArrayList<>(playerList.getPlayers())) {
            if (player.isRemoved()) continue;
            NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(player));
            player.tick();
            NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player));
        }
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
        runAllTasks();
        tickCount++;
        // Game time advances here, for every level at the end of the server tick, where the game
        // advances it inside each level's own tick.
        for (ServerLevel level : getAllLevels()) level.setGameTime(level.getGameTime() + 1);
    }

    /** Saves and stops: every player logs out (saved), levels' saved data and the server data are written. */
    public void stop() {
        if (!running) return;
        playerList.removeAll();
        saveEverything();
        running = false;
        if (Host.server == this) Host.server = null;
    }

    public boolean saveEverything() {
        playerList.saveAll();
        for (ServerLevel level : getAllLevels()) level.getDataStorage().save();
        saveServerData();
        return true;
    }

    private void runAllTasks() {
        Runnable r;
        while ((r = tasks.poll()) != null) r.run();
    }

    public Path getWorldPath() { return worldDir; }
    public PlayerList getPlayerList() { return playerList; }
    public Commands getCommands() { return commands; }
    public GameRules getGameRules() { return gameRules; }
    public Scoreboard getScoreboard() { return scoreboard; }
    public GameProfileCache getProfileCache() { return profileCache; }
    public int getTickCount() { return tickCount; }

    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }

    @Nullable
    public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }

    public Iterable<ServerLevel> getAllLevels() { return new ArrayList<>(levels.values()); }

    public java.util.Set<ResourceKey<Level>> levelKeys() { return levels.keySet(); }

    /** The console as a command source: permission 4, at the overworld spawn. */
    public CommandSourceStack createCommandSourceStack() {
        ServerLevel level = overworld();
        return new CommandSourceStack(this, level, Vec3.atLowerCornerOf(level.getSharedSpawnPos()), Vec2.ZERO, 4, "Server", null, false);
    }

    /** A message to the console: recorded and printed. */
    public void sendSystemMessage(Component message) {
        consoleMessages.add(message);
        System.out.println("[Server] " + message.getString());
    }

    public List<Component> getConsoleMessages() { return consoleMessages; }

    /** The op permission level of a profile, 0 when not an op. */
    public int getProfilePermissions(GameProfile profile) {
        var entry = playerList.getOps().get(profile);
        return entry == null ? 0 : entry.getLevel();
    }

    private Path serverDataFile() { return worldDir.resolve("server.dat"); }

    private void loadServerData() {
        CompoundTag tag = NbtIo.read(serverDataFile());
        if (tag == null) return;
        tickCount = tag.getInt("TickCount");
        gameRules.loadFrom(tag.getCompound("GameRules"));
        ListTag profiles = tag.getList("Profiles", 10);
        for (int i = 0; i < profiles.size(); i++) {
            CompoundTag p = profiles.getCompound(i);
            profileCache.add(new GameProfile(p.getUUID("Id"), p.getString("Name")));
        }
        playerList.load(tag.getCompound("Players"));
    }

    private void saveServerData() {
        CompoundTag tag = new CompoundTag();
        tag.putInt("TickCount", tickCount);
        tag.put("GameRules", gameRules.createTag());
        ListTag profiles = new ListTag();
        for (GameProfile profile : profileCache.getAll()) {
            CompoundTag p = new CompoundTag();
            p.putUUID("Id", profile.getId());
            p.putString("Name", profile.getName());
            profiles.add(p);
        }
        tag.put("Profiles", profiles);
        tag.put("Players", playerList.save());
        NbtIo.write(tag, serverDataFile());
    }
}
