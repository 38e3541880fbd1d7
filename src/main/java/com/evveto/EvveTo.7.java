package com.evveto;
import com.evveto.data.ChestLocksSavedData;
import com.evveto.data.LoginSavedData;
import com.evveto.data.QuestSavedData;
import com.evveto.data.RoleplayerSavedData;
import com.evveto.menu.LockedChestMenu;
import com.evveto.menu.SacoExtremoMenu;
import com.evveto.network.OpenChestKeypadPayload;
import com.evveto.network.SyncPabloBossCaptionPayload;
import com.evveto.network.SyncPabloBossLocationPayload;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@Mod("extremosinnombre")
public class EvveTo {
    /**
     * Maps a player to their opponents, each with an expiry time in milliseconds.
     */
    private static final Map<UUID, LinkedHashMap<UUID, Long>> ACTIVE_COMBATS = new HashMap<>();
    /**
     * Holds, per pending player, the spot and facing they are held at until login completes.
     */
    private static final Map<UUID, LoginFreezeSpot> LOGIN_FREEZE_SPOT = new HashMap<>();
    public static final Supplier<Item> LLAVE_DE_COFRE = EvveTo.ITEMS.register("llave_de_cofre",
            () -> new Item(new Item.Properties().stacksTo(1)));
    public static final Supplier<Item> FRUTO_DE_HOGAR = EvveTo.ITEMS.register("fruto_de_hogar",
            () -> new FrutoDeHogarItem(new Item.Properties().stacksTo(16)));
    private static MinecraftServer cachedServerRef;
    private static final ConcurrentLinkedQueue<String> PENDING_BOSS_CAPTIONS = new ConcurrentLinkedQueue<>();
    /**
     * Maps a Pablo player to the player they have swallowed.
     */
    private static final Map<UUID, UUID> PABLO_SWALLOWED = new HashMap<>();

    private record LoginFreezeSpot(ServerLevel level, double x, double y, double z, float yaw, float pitch) {}

    /**
     * Returns null when the fruit may be used, otherwise the reason text. The checks run in a
     * fixed order: own revenge, being the revenge target of another online player, then any combat
     * entry whose expiry in milliseconds is still in the future. Expired entries are ignored but
     * not removed here.
     */
    private static String blockedFrutoDeHogarReason(ServerPlayer player) {
        if (player.getPersistentData().contains("revenge_target")) {
            return "teniendo una venganza activa";
        }
        String uuidStr = player.getUUID().toString();
        for (ServerPlayer other : player.getServer().getPlayerList().getPlayers()) {
            if (other == player) continue;
            CompoundTag otherTag = other.getPersistentData();
            if (otherTag.contains("revenge_target") && uuidStr.equals(otherTag.getString("revenge_target"))) {
                return "mientras alguien te esta cazando";
            }
        }
        Map<UUID, Long> opponents = ACTIVE_COMBATS.get(player.getUUID());
        if (opponents != null) {
            long now = System.currentTimeMillis();
            for (long expiry : opponents.values()) {
                if (expiry > now) return "estando en combate";
            }
        }
        return null;
    }

    /**
     * Refuses the pickup if any fruit is already in the main inventory or offhand, so the
     * one-fruit rule also holds at pickup time. The action-bar message is sent only on the server
     * side.
     */
    public static void onFrutoDeHogarPickup(ItemEntityPickupEvent.Pre event) {
        if (!event.getItemEntity().getItem().is(FRUTO_DE_HOGAR.get())) return;
        net.minecraft.world.entity.player.Player player = event.getPlayer();
        net.minecraft.world.entity.player.Inventory inventory = player.getInventory();
        boolean alreadyHasOne = false;
        for (int i = 0; i < inventory.items.size(); i++) {
            if (inventory.items.get(i).is(FRUTO_DE_HOGAR.get())) { alreadyHasOne = true; break; }
        }
        if (!alreadyHasOne && inventory.offhand.get(0).is(FRUTO_DE_HOGAR.get())) alreadyHasOne = true;
        if (alreadyHasOne) {
            event.setCanPickup(net.neoforged.neoforge.common.util.TriState.FALSE);
            if (!player.level().isClientSide()) {
                player.displayClientMessage(Component.translatable("msg.evveto.evveto.044").withStyle(ChatFormatting.RED), true);
            }
        }
    }

    /**
     * Keeps the first fruit found, scanning the main inventory by index and then the offhand, and
     * drops every later one. Indices are collected first and cleared afterwards, so the scan never
     * sees a slot it has already changed.
     */
    private static void enforceSingleFrutoDeHogar(net.minecraft.world.entity.player.Player player) {
        net.minecraft.world.entity.player.Inventory inventory = player.getInventory();
        boolean foundOne = false;
        java.util.List<Integer> extraMainIndices = null;
        for (int i = 0; i < inventory.items.size(); i++) {
            if (inventory.items.get(i).is(FRUTO_DE_HOGAR.get())) {
                if (foundOne) {
                    if (extraMainIndices == null) extraMainIndices = new java.util.ArrayList<>();
                    extraMainIndices.add(i);
                } else {
                    foundOne = true;
                }
            }
        }
        boolean extraOffhand = false;
        if (inventory.offhand.get(0).is(FRUTO_DE_HOGAR.get())) {
            if (foundOne) extraOffhand = true;
            else foundOne = true;
        }
        // Returns without a message when there is at most one fruit.
        if ((extraMainIndices == null || extraMainIndices.isEmpty()) && !extraOffhand) return;
        if (extraMainIndices != null) {
            for (int index : extraMainIndices) {
                ItemStack extra = inventory.items.get(index);
                inventory.items.set(index, ItemStack.EMPTY);
                player.drop(extra, false);
            }
        }
        if (extraOffhand) {
            ItemStack extra = inventory.offhand.get(0);
            inventory.offhand.set(0, ItemStack.EMPTY);
            player.drop(extra, false);
        }
        player.sendSystemMessage(Component.translatable("msg.evveto.evveto.027").withStyle(ChatFormatting.RED));
    }

    public static void onPlayerTickPost(PlayerTickEvent.Post event) {
        net.minecraft.world.entity.player.Player player = event.getEntity();
        if (player.level().isClientSide()) return;
        // A player who has not finished logging in is only frozen and reminded. The inventory
        // checks, quests and stat backup are skipped until login completes.
        if (player instanceof ServerPlayer sp && isPendingLogin(sp.getUUID())) {
            holdPendingPlayer(sp);
            return;
        }
        // The menu only flags that it should close, and the close happens here on the next server
        // tick.
        if (player instanceof ServerPlayer sp
                && sp.containerMenu instanceof LockedChestMenu lockedChestMenu
                && lockedChestMenu.isPendingClose()) {
            sp.closeContainer();
        }
        // The checks below run once every 20 ticks, about once a second at normal tick rate. The
        // pending-close check above still runs every tick.
        if (player.tickCount % 20 != 0) return;
        enforceSingleSacoExtremo(player);
        enforceSingleFrutoDeHogar(player);
        enforceBlacklist(player);
        if (player instanceof ServerPlayer sp) { backupPlayerStats(sp); checkHaveQuests(sp); }
    }

    private static void holdPendingPlayer(ServerPlayer player) {
        LoginFreezeSpot spot = LOGIN_FREEZE_SPOT.get(player.getUUID());
        if (spot != null) {
            boolean wrongLevel = player.serverLevel() != spot.level();
            double dx = player.getX() - spot.x();
            double dy = player.getY() - spot.y();
            double dz = player.getZ() - spot.z();
            // The threshold is a squared distance, so the player is snapped back only after
            // drifting more than 0.1 blocks (0.1² = 0.01) or changing level. Small jitter does not
            // cause a teleport every tick.
            if (wrongLevel || (dx * dx + dy * dy + dz * dz) > 0.01) {
                player.teleportTo(spot.level(), spot.x(), spot.y(), spot.z(), spot.yaw(), spot.pitch());
            }
        }
        player.setDeltaMovement(net.minecraft.world.phys.Vec3.ZERO);
        if (player.tickCount % 100 == 0) {
            LoginSavedData loginData = LoginSavedData.get(player.serverLevel());
            if (loginData.isRegistered(player.getUUID())) {
                player.sendSystemMessage(Component.translatable("msg.evveto.evveto.008").withStyle(ChatFormatting.YELLOW));
            } else {
                player.sendSystemMessage(Component.translatable("msg.evveto.evveto.009").withStyle(ChatFormatting.YELLOW));
            }
        }
    }

    public static void onLivingUseItemStart(LivingEntityUseItemEvent.Start event) {
        // Players still logging in cannot start using items.
        if (event.getEntity() instanceof ServerPlayer sp && isPendingLogin(sp.getUUID())) {
            event.setCanceled(true);
        }
    }

    public static void onLoginGateRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // Block right-clicks are cancelled while login is pending.
        if (event.getEntity() instanceof ServerPlayer sp && isPendingLogin(sp.getUUID())) {
            event.setCanceled(true);
        }
    }

    public static void onLoginGateRightClickItem(PlayerInteractEvent.RightClickItem event) {
        // Item right-clicks are cancelled while login is pending.
        if (event.getEntity() instanceof ServerPlayer sp && isPendingLogin(sp.getUUID())) {
            event.setCanceled(true);
        }
    }

    public static void onLoginGateLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        // Block left-clicks are cancelled while login is pending.
        if (event.getEntity() instanceof ServerPlayer sp && isPendingLogin(sp.getUUID())) {
            event.setCanceled(true);
        }
    }

    private static void checkHaveQuests(ServerPlayer player) {
        QuestSavedData data = QuestSavedData.get(player.serverLevel());
        boolean changed = false;
        for (QuestSavedData.Quest quest : data.getVisibleQuestsOrdered()) {
            if (quest.objectiveType != QuestSavedData.ObjectiveType.HAVE) continue;
            if (data.isCompleted(player.getUUID(), quest.id)) continue;
            Item targetItem;
            // An objective id that fails to parse skips this quest instead of stopping the whole
            // check.
            try { targetItem = BuiltInRegistries.ITEM.get(ResourceLocation.parse(quest.objectiveTarget)); }
            catch (Exception e) { continue; }
            // Counts matching stacks in the main inventory only and stops once the target is
            // reached. For example, with a target of 10 and stacks of 6 and 5, remaining ends at
            // -1 and the quest completes. A count of zero or less completes at once.
            int remaining = quest.objectiveCount;
            for (ItemStack stack : player.getInventory().items) {
                if (remaining <= 0) break;
                if (stack.is(targetItem)) remaining -= stack.getCount();
            }
            if (remaining <= 0) { data.markCompleted(player.getUUID(), quest.id); grantQuestReward(player, quest); changed = true; }
        }
        // The client is synced once, and only if at least one quest was completed in this pass.
        if (changed) syncQuestsToPlayer(player);
    }

    /**
     * Uses the same keep-first, drop-the-rest rule as the fruit check, applied to the saco.
     */
    private static void enforceSingleSacoExtremo(net.minecraft.world.entity.player.Player player) {
        net.minecraft.world.entity.player.Inventory inventory = player.getInventory();
        boolean foundOne = false;
        java.util.List<Integer> extraMainIndices = null;
        for (int i = 0; i < inventory.items.size(); i++) {
            if (SacoExtremoMenu.isSaco(inventory.items.get(i))) {
                if (foundOne) {
                    if (extraMainIndices == null) extraMainIndices = new java.util.ArrayList<>();
                    extraMainIndices.add(i);
                } else {
                    foundOne = true;
                }
            }
        }
        boolean extraOffhand = false;
        if (SacoExtremoMenu.isSaco(inventory.offhand.get(0))) {
            if (foundOne) extraOffhand = true;
            else foundOne = true;
        }
        if ((extraMainIndices == null || extraMainIndices.isEmpty()) && !extraOffhand) return;
        if (extraMainIndices != null) {
            for (int index : extraMainIndices) {
                ItemStack extra = inventory.items.get(index);
                inventory.items.set(index, ItemStack.EMPTY);
                player.drop(extra, false);
            }
        }
        if (extraOffhand) {
            ItemStack extra = inventory.offhand.get(0);
            inventory.offhand.set(0, ItemStack.EMPTY);
            player.drop(extra, false);
        }
        player.sendSystemMessage(Component.translatable("msg.evveto.evveto.028").withStyle(ChatFormatting.RED));
    }

    public static void onChestKeyInteract(PlayerInteractEvent.RightClickBlock event) {
        // Right-click fires once per hand. Filtering to the main hand keeps a lock action from
        // running twice.
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        ServerLevel level = player.serverLevel();
        BlockPos clickedPos = event.getPos();
        BlockState clickedState = level.getBlockState(clickedPos);

        boolean isChest = level.getBlockEntity(clickedPos) instanceof ChestBlockEntity
                && clickedState.getBlock() instanceof ChestBlock;
        boolean isDoor = clickedState.getBlock() instanceof DoorBlock;
        if (!isChest && !isDoor) return;

        // Doors are locked and looked up under the position doorBasePos returns, not the clicked
        // half.
        BlockPos pos = isDoor ? doorBasePos(clickedState, clickedPos) : clickedPos;
        ChestLocksSavedData locks = ChestLocksSavedData.get(level);
        boolean locked = locks.isLocked(level.dimension(), pos);
        boolean holdingKey = player.getItemInHand(event.getHand()).is(LLAVE_DE_COFRE.get());
        boolean isDoubleChest = isChest && clickedState.hasProperty(ChestBlock.TYPE)
                && clickedState.getValue(ChestBlock.TYPE) != ChestType.SINGLE;

        // ── Puerta bloqueada: agachado y sin llave en mano, se saca la llave (la puerta debe estar abierta) ──
        if (isDoor && locked && !holdingKey && player.isShiftKeyDown()) {
            // The event is cancelled before the open check, so a refused attempt does not toggle
            // the door either.
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            DoorBlock doorBlock = (DoorBlock) clickedState.getBlock();
            if (!doorBlock.isOpen(clickedState)) {
                player.sendSystemMessage(Component.translatable("msg.evveto.evveto.011").withStyle(ChatFormatting.RED));
                return;
            }
            String originalId = locks.getOriginalDoorBlock(level.dimension(), pos);
            // Without a stored original id, the door is restored as an oak door.
            locks.unlock(level.dimension(), pos);
            Block originalBlock = originalId != null
                    ? BuiltInRegistries.BLOCK.get(ResourceLocation.parse(originalId))
                    : Blocks.OAK_DOOR;
            swapDoorBlock(level, pos, originalBlock);
            player.getInventory().placeItemBackInInventory(new ItemStack(LLAVE_DE_COFRE.get(), 1));
            player.sendSystemMessage(Component.translatable("msg.evveto.evveto.012").withStyle(ChatFormatting.GREEN));
            // Clients in this dimension are told about the change after the lock entry and block
            // are updated.
            broadcastChestLocks(level.getServer(), level.dimension());
            return;
        }

        // ── Con llave en mano: abre el teclado si aun no esta bloqueado ──
        if (holdingKey) {
            // Holding the key never opens the chest or door. An already locked target only gets a
            // message.
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            if (locked) {
                player.sendSystemMessage((isDoor
                        ? Component.translatable("msg.evveto.evveto.029").withStyle(ChatFormatting.RED)
                        : Component.translatable("msg.evveto.evveto.031").withStyle(ChatFormatting.RED)).copy());
                return;
            }
            // The position travels as a packed long.
            PacketDistributor.sendToPlayer(player, new OpenChestKeypadPayload(pos.asLong(), 0), new net.minecraft.network.protocol.common.custom.CustomPacketPayload[0]);
            return;
        }

        // ── Bloqueado y sin llave: abre el teclado del candado ──
        if (locked) {
            // Cancelling stops vanilla from opening the locked block, and the keypad is shown
            // instead.
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            PacketDistributor.sendToPlayer(player, new OpenChestKeypadPayload(pos.asLong(), 2), new net.minecraft.network.protocol.common.custom.CustomPacketPayload[0]);
        }
    }

    private static boolean isRoleplaying(net.minecraft.world.entity.player.Player player) {
        return player instanceof ServerPlayer sp
                && RoleplayerSavedData.get(sp.serverLevel()).getRole(sp.getUUID()) != null;
    }

    @Nullable
    private static String roleplayRole(net.minecraft.world.entity.player.Player player) {
        if (player instanceof ServerPlayer sp) {
            return RoleplayerSavedData.get(sp.serverLevel()).getRole(sp.getUUID());
        }
        return null;
    }

    private static boolean isPablo(net.minecraft.world.entity.player.Player player) {
        return "pablo".equals(roleplayRole(player));
    }

    /**
     * Returns null until the first server tick has stored the server reference. Otherwise it
     * returns the first online player whose role is pablo_boss.
     */
    public static UUID getCurrentPabloBossUuid() {
        MinecraftServer server = cachedServerRef;
        if (server == null) return null;
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            if ("pablo_boss".equals(roleplayRole(p))) return p.getUUID();
        }
        return null;
    }

    /**
     * Null or blank captions are dropped. The concurrent queue allows callers outside the server
     * tick, and the captions are sent on the next tick.
     */
    public static void queueBossCaption(String text) {
        if (text == null || text.isBlank()) return;
        PENDING_BOSS_CAPTIONS.add(text);
    }

    private static void tickPendingBossCaptions(MinecraftServer server) {
        // This is the only place the server reference used by getCurrentPabloBossUuid is set.
        cachedServerRef = server;
        String text;
        // Each queued caption is sent to every online player, in the order it was queued.
        while ((text = PENDING_BOSS_CAPTIONS.poll()) != null) {
            SyncPabloBossCaptionPayload payload = new SyncPabloBossCaptionPayload(text);
            for (ServerPlayer p : server.getPlayerList().getPlayers()) {
                PacketDistributor.sendToPlayer(p, payload, new net.minecraft.network.protocol.common.custom.CustomPacketPayload[0]);
            }
        }
    }

    private static void tickPabloBossLocationBroadcast(MinecraftServer server) {
        // Broadcasts every 10 ticks. Coordinates are floored, so -0.5 becomes -1 rather than 0.
        if (server.getTickCount() % 10 != 0) return;
        UUID bossUuid = getCurrentPabloBossUuid();
        ServerPlayer boss = bossUuid != null ? server.getPlayerList().getPlayer(bossUuid) : null;
        SyncPabloBossLocationPayload payload = boss != null
                ? new SyncPabloBossLocationPayload(true, (int) Math.floor(boss.getX()), (int) Math.floor(boss.getY()), (int) Math.floor(boss.getZ()))
                : new SyncPabloBossLocationPayload(false, 0, 0, 0);
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            PacketDistributor.sendToPlayer(
                    p, payload, new net.minecraft.network.protocol.common.custom.CustomPacketPayload[0]);
        }
    }

    public static void onPabloEatPlayer(PlayerInteractEvent.EntityInteract event) {
        net.minecraft.world.entity.player.Player playerEntity = event.getEntity();
        if (!isPablo(playerEntity) || playerEntity.isShiftKeyDown() || playerEntity.level().isClientSide()) return;
        if (!(playerEntity instanceof ServerPlayer pablo)) return;
        if (!(event.getTarget() instanceof ServerPlayer target) || pablo == target) return;
        event.setCanceled(true);
        // A Pablo holds at most one swallowed player, and a player can be inside only one Pablo.
        // The interaction stays cancelled even when the swallow is refused.
        if (PABLO_SWALLOWED.containsKey(pablo.getUUID()) || PABLO_SWALLOWED.containsValue(target.getUUID())) return;
        if (PABLO_SWALLOW_COOLDOWN.getOrDefault(pablo.getUUID(), 0) > 0) return;
        target.setInvisible(true);
        // Forced riding mounts the target on the Pablo player even when normal riding rules would
        // refuse it.
        target.startRiding(pablo, true);
        PABLO_SWALLOWED.put(pablo.getUUID(), target.getUUID());
        // The hit counter for the swallowed player starts at zero.
        PABLO_SWALLOW_HITS.put(target.getUUID(), 0);
    }

    public static void onPabloBossItemPickup(ItemEntityPickupEvent.Pre event) {
        // The boss role can never pick up items.
        if ("pablo_boss".equals(roleplayRole(event.getPlayer()))) {
            event.setCanPickup(net.neoforged.neoforge.common.util.TriState.FALSE);
        }
    }

    /**
     * Maps a swallowed player to a hit count, reset to zero on each swallow.
     */
    private static final Map<UUID, Integer> PABLO_SWALLOW_HITS = new HashMap<>();

    /**
     * A Pablo with a value above zero here cannot swallow anyone.
     */
    private static final Map<UUID, Integer> PABLO_SWALLOW_COOLDOWN = new HashMap<>();

}
