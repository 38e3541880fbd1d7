// Stand-in for the game's server-side player: connection, messages, menus, game mode, teleport, the client's movement, saved data.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import io.netty.buffer.Unpooled;
import java.util.OptionalInt;
import java.util.function.Consumer;
import javax.annotation.Nullable;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import standin.Host;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public ServerGamePacketListenerImpl connection;
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode();
    @Nullable private BlockPos respawnPosition;
    private ResourceKey<Level> respawnDimension = Level.OVERWORLD;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, level.getSharedSpawnPos(), 0.0f, profile);
        this.server = server;
        this.connection = new ServerGamePacketListenerImpl(this);
    }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }

    @Override
    public MinecraftServer getServer() { return server; }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(server, serverLevel(), position(), new Vec2(getXRot(), getYRot()),
                server.getProfilePermissions(getGameProfile()), getGameProfile().getName(), this, false);
    }

    // ---- messages (recorded per player on its connection) ----

    @Override
    public void sendSystemMessage(Component message) { sendSystemMessage(message, false); }

    public void sendSystemMessage(Component message, boolean overlay) {
        connection.recordMessage(message, overlay);
        // The local player's client shows it (chat or overlay), as the system chat packet would.
        var client = net.minecraft.client.Minecraft.getInstance().player;
        if (client != null && getUUID().equals(standin.Network.localPlayer) && client.getUUID().equals(getUUID())) {
            client.displayClientMessage(message, overlay);
        }
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) { sendSystemMessage(message, actionBar); }

    // ---- game mode ----

    public boolean setGameMode(GameType type) {
        if (gameMode.getGameModeForPlayer() == type) return false;
        gameMode.set(type);
        getAbilities().flying = getAbilities().flying && type != GameType.SURVIVAL && type != GameType.ADVENTURE;
        getAbilities().mayfly = type == GameType.CREATIVE || type == GameType.SPECTATOR;
        getAbilities().invulnerable = type == GameType.CREATIVE || type == GameType.SPECTATOR;
        getAbilities().instabuild = type == GameType.CREATIVE;
        onUpdateAbilities();
        return true;
    }

    @Override
    public boolean isSpectator() { return gameMode.getGameModeForPlayer() == GameType.SPECTATOR; }

    @Override
    public boolean isCreative() { return gameMode.getGameModeForPlayer() == GameType.CREATIVE; }

    // ---- experience ----

    /** Sets the level through the level change (PlayerXpEvent.LevelChange fires). */
    public void setExperienceLevels(int level) { giveExperienceLevels(level - experienceLevel); }

    // ---- death ----

    @Override
    public void die(DamageSource source) {
        super.die(source);
        if (dead && serverLevel().getGameRules().getBoolean(GameRules.RULE_SHOWDEATHMESSAGES)) {
            server.getPlayerList().broadcastSystemMessage(source.getLocalizedDeathMessage(this), false);
        }
    }

    // ---- movement ----

    /** Moves the player, to another level if needed (PlayerChangedDimensionEvent then). */
    public void teleportTo(ServerLevel newLevel, double x, double y, double z, float yRot, float xRot) {
        ServerLevel from = serverLevel();
        if (newLevel == from) {
            moveTo(x, y, z, yRot, xRot);
            return;
        }
        stopRiding();
        from.removePlayerImmediately(this);
        setLevel(newLevel);
        moveTo(x, y, z, yRot, xRot);
        newLevel.addNewPlayer(this);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, from.dimension(), newLevel.dimension()));
    }

    /** A server tick of the player, then the move its client makes from the motion it has. */
    @Override
    public void tick() {
        super.tick();
        if (!isPassenger() && !isSpectator() && !getAbilities().flying && !isDeadOrDying()) moveByMotion();
    }

    /**
     * The client's movement: gravity 0.08, the motion applied, landing on the first solid block top passed on the
     * way down (or the level's floor, the bottom of the build height, where the spawn of an empty world stands);
     * falling adds to the fall distance; then drag (0.98 vertical, 0.91 horizontal, 0.546 on the ground).
     */
    private void moveByMotion() {
        Vec3 d = getDeltaMovement();
        if (!isNoGravity()) d = d.add(0, -0.08, 0);
        Vec3 from = position();
        Vec3 next = from.add(d);
        boolean landed = false;
        if (d.y <= 0) {
            int floor = level().getMinBuildHeight();
            for (int by = (int) Math.ceil(from.y) - 1; by >= (int) Math.floor(next.y) && !landed; by--) {
                if (by + 1 > from.y) continue;
                if (by < floor || level().getBlockState(BlockPos.containing(next.x, by, next.z)).isSolid()) {
                    next = new Vec3(next.x, Math.max(by + 1, floor), next.z);
                    landed = true;
                }
            }
        }
        if (!landed && d.y < 0) fallDistance -= (float) d.y;
        setOnGround(landed);
        setPos(next);
        double h = landed ? 0.546 : 0.91;
        setDeltaMovement(d.x * h, landed ? 0 : d.y * 0.98, d.z * h);
    }

    /** Puts the player at the level's shared spawn. */
    public void moveToSpawn(ServerLevel level) {
        BlockPos spawn = level.getSharedSpawnPos();
        moveTo(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5, 0f, 0f);
    }

    @Nullable
    public BlockPos getRespawnPosition() { return respawnPosition; }

    public ResourceKey<Level> getRespawnDimension() { return respawnDimension; }

    // ---- menus ----

    @Override
    public OptionalInt openMenu(@Nullable MenuProvider provider) { return openMenu(provider, (Consumer<RegistryFriendlyByteBuf>) null); }

    public OptionalInt openMenu(MenuProvider provider, BlockPos pos) { return openMenu(provider, buf -> buf.writeBlockPos(pos)); }

    /**
     * Makes the server menu; the extra data are written once and, for the local player, the client copy is made
     * through the menu type's factory from the same bytes and handed to the client side to open its screen.
     */
    public OptionalInt openMenu(@Nullable MenuProvider provider, @Nullable Consumer<RegistryFriendlyByteBuf> extraData) {
        if (provider == null) return OptionalInt.empty();
        if (containerMenu != inventoryMenu) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        if (extraData != null) extraData.accept(buf);
        byte[] bytes = new byte[buf.readableBytes()];
        buf.readBytes(bytes);
        containerMenu = menu;
        if (getUUID().equals(standin.Network.localPlayer) && Host.onClientMenuOpened != null) {
            Inventory clientInventory = Host.clientInventory != null ? Host.clientInventory.get() : null;
            AbstractContainerMenu clientMenu = menu.getType().create(containerCounter,
                    clientInventory != null ? clientInventory : getInventory(),
                    new RegistryFriendlyByteBuf(Unpooled.wrappedBuffer(bytes)));
            Host.onClientMenuOpened.accept(clientMenu, provider.getDisplayName());
        }
        return OptionalInt.of(containerCounter);
    }

    @Override
    public void closeContainer() {
        if (containerMenu != inventoryMenu) containerMenu.removed(this);
        containerMenu = inventoryMenu;
        if (getUUID().equals(standin.Network.localPlayer) && Host.onClientMenuClosed != null) Host.onClientMenuClosed.run();
    }

    // ---- respawn copy and saved data ----

    /** Carries the copy-on-death attachments (and, when kept, the inventory and levels) from the dead player. */
    public void restoreFrom(ServerPlayer old, boolean keepEverything) {
        old.copyOnDeathTo(this);
        setGameMode(old.gameMode.getGameModeForPlayer());
        respawnPosition = old.respawnPosition;
        respawnDimension = old.respawnDimension;
        if (keepEverything) {
            for (int i = 0; i < old.getInventory().getContainerSize(); i++) {
                getInventory().setItem(i, old.getInventory().getItem(i).copy());
            }
            experienceLevel = old.experienceLevel;
        }
    }

    /** Everything of this player that survives leaving, rejoining and a restart. */
    public CompoundTag savePlayerData() {
        CompoundTag tag = new CompoundTag();
        saveWithoutId(tag);
        tag.putString("Dimension", level().dimension().location().toString());
        tag.putInt("GameMode", gameMode.getGameModeForPlayer().getId());
        if (respawnPosition != null) {
            tag.putLong("RespawnPos", respawnPosition.asLong());
            tag.putString("RespawnDimension", respawnDimension.location().toString());
        }
        return tag;
    }

    public void loadPlayerData(CompoundTag tag) {
        load(tag);
        setGameMode(GameType.byId(tag.getInt("GameMode")));
        if (tag.contains("RespawnPos")) {
            respawnPosition = BlockPos.of(tag.getLong("RespawnPos"));
            respawnDimension = ResourceKey.create(net.minecraft.core.registries.Registries.DIMENSION,
                    ResourceLocation.parse(tag.getString("RespawnDimension")));
        }
    }
}
