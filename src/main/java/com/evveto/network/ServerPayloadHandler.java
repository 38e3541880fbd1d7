package com.evveto.network;

import com.evveto.EvveTo;
import com.evveto.data.ChestLocksSavedData;
import com.evveto.data.LootboxSavedData;
import com.evveto.data.QuestSavedData;
import com.evveto.data.TeamsSavedData;
import com.evveto.entity.ProteccionEntity;
import com.evveto.entity.VendingMachineEntity;
import com.evveto.gambling.GamblingManager;
import com.evveto.menu.LockedChestMenu;
import com.evveto.menu.VendingShopMenu;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * All server-side handlers for incoming client payloads. Each handler is invoked on the game
 * thread via {@code enqueueWork} and ignores payloads that are not flowing serverbound.
 */
public class ServerPayloadHandler {

    // ---- Coin payloads ----

    public static void handleDepositCoins(DepositCoinsPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.flow().isServerbound())) return;
            ServerPlayer player = (ServerPlayer) context.player();
            int amount = payload.amount();
            if (amount <= 0) return;
            Inventory inv = player.getInventory();
            int count = 0;
            for (int i = 0; i < inv.getContainerSize(); i++) {
                ItemStack stack = inv.getItem(i);
                if (stack.is(EvveTo.MINECOIN.get())) {
                    count += stack.getCount();
                }
            }
            if (count >= amount) {
                int remainingToRemove = amount;
                for (int i = 0; i < inv.getContainerSize(); i++) {
                    ItemStack stack = inv.getItem(i);
                    if (stack.is(EvveTo.MINECOIN.get())) {
                        int stackCount = stack.getCount();
                        if (stackCount > remainingToRemove) {
                            stack.shrink(remainingToRemove);
                            remainingToRemove = 0;
                            break;
                        } else {
                            remainingToRemove -= stackCount;
                            inv.setItem(i, ItemStack.EMPTY);
                        }
                    }
                }
                int currentCoins = player.getData(EvveTo.COINS.get());
                player.setData(EvveTo.COINS.get(), currentCoins + amount);
                PacketDistributor.sendToPlayer(player, new SyncCoinsPayload(currentCoins + amount));
            }
        });
    }

    public static void handleWithdrawCoins(WithdrawCoinsPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.flow().isServerbound())) return;
            ServerPlayer player = (ServerPlayer) context.player();
            int amount = payload.amount();
            if (amount <= 0) return;
            int currentCoins = player.getData(EvveTo.COINS.get());
            if (currentCoins >= amount) {
                player.setData(EvveTo.COINS.get(), currentCoins - amount);
                ItemStack minecoins = new ItemStack(EvveTo.MINECOIN.get(), amount);
                if (!player.getInventory().add(minecoins)) {
                    player.drop(minecoins, false);
                }
                PacketDistributor.sendToPlayer(player, new SyncCoinsPayload(currentCoins - amount));
            }
        });
    }

    // ---- Protección payloads ----

    public static void handleActivateProteccion(ActivateProteccionPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.flow().isServerbound())) return;
            ServerPlayer player = (ServerPlayer) context.player();
            Entity entity = player.level().getEntity(payload.entityId());
            if (!(entity instanceof ProteccionEntity proteccion)) return;
            if (player.distanceToSqr(proteccion) > 64.0D) return;
            ItemStack slotStack = proteccion.getItem(0);
            if (slotStack.isEmpty() || !slotStack.is(EvveTo.MINECOIN.get())) {
                player.sendSystemMessage(Component.translatable("msg.evveto.serverpayloadhandler.023")
                        .withStyle(net.minecraft.ChatFormatting.RED));
                return;
            }
            int minutes = slotStack.getCount();
            proteccion.removeItem(0, minutes);
            proteccion.addProtectionMinutes(player, minutes);
            player.level().playSound(null, proteccion.blockPosition(), net.minecraft.sounds.SoundEvents.AMETHYST_BLOCK_CHIME,
                    SoundSource.NEUTRAL, 1.0F, 1.4F);
            player.sendSystemMessage(Component.translatable("msg.evveto.serverpayloadhandler.001", minutes)
                    .withStyle(net.minecraft.ChatFormatting.AQUA).withStyle(net.minecraft.ChatFormatting.BOLD));
        });
    }

    public static void handleAddProteccionMember(AddProteccionMemberPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.flow().isServerbound())) return;
            ServerPlayer player = (ServerPlayer) context.player();
            Entity entity = player.level().getEntity(payload.entityId());
            if (!(entity instanceof ProteccionEntity proteccion)) return;
            if (player.distanceToSqr(proteccion) > 64.0D) return;
            UUID ownerUuid = proteccion.getProtectionOwnerUuid();
            if (ownerUuid == null || !ownerUuid.equals(player.getUUID())) {
                player.sendSystemMessage(Component.translatable("msg.evveto.serverpayloadhandler.024")
                        .withStyle(net.minecraft.ChatFormatting.RED));
                return;
            }
            String memberName = payload.memberName();
            if (memberName == null || memberName.isBlank()) return;
            MinecraftServer server = player.getServer();
            if (server == null) return;
            ServerPlayer targetPlayer = server.getPlayerList().getPlayerByName(memberName);
            UUID targetUuid = null;
            String targetName = memberName;
            if (targetPlayer != null) {
                targetUuid = targetPlayer.getUUID();
                targetName = targetPlayer.getGameProfile().getName();
            } else {
                java.util.Optional<com.mojang.authlib.GameProfile> profile = server.getProfileCache() != null
                        ? server.getProfileCache().get(memberName) : java.util.Optional.empty();
                if (profile.isPresent()) {
                    targetUuid = profile.get().getId();
                    targetName = profile.get().getName();
                }
            }
            if (targetUuid == null) {
                player.sendSystemMessage(Component.translatable("msg.evveto.serverpayloadhandler.002", memberName)
                        .withStyle(net.minecraft.ChatFormatting.RED));
                return;
            }
            if (targetUuid.equals(ownerUuid)) {
                player.sendSystemMessage(Component.translatable("msg.evveto.serverpayloadhandler.025")
                        .withStyle(net.minecraft.ChatFormatting.RED));
                return;
            }
            boolean added = proteccion.addMember(targetUuid, targetName);
            if (added) {
                player.level().playSound(null, proteccion.blockPosition(), net.minecraft.sounds.SoundEvents.AMETHYST_BLOCK_CHIME,
                        SoundSource.NEUTRAL, 1.0F, 1.4F);
                player.sendSystemMessage(Component.translatable("msg.evveto.serverpayloadhandler.003", targetName)
                        .withStyle(net.minecraft.ChatFormatting.AQUA).withStyle(net.minecraft.ChatFormatting.BOLD));
            } else {
                player.sendSystemMessage(Component.translatable("msg.evveto.serverpayloadhandler.004", targetName)
                        .withStyle(net.minecraft.ChatFormatting.YELLOW));
            }
        });
    }

    public static void handleRemoveProteccionMember(RemoveProteccionMemberPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.flow().isServerbound())) return;
            ServerPlayer player = (ServerPlayer) context.player();
            Entity entity = player.level().getEntity(payload.entityId());
            if (!(entity instanceof ProteccionEntity proteccion)) return;
            if (player.distanceToSqr(proteccion) > 64.0D) return;
            UUID ownerUuid = proteccion.getProtectionOwnerUuid();
            if (ownerUuid == null || !ownerUuid.equals(player.getUUID())) {
                player.sendSystemMessage(Component.translatable("msg.evveto.serverpayloadhandler.005")
                        .withStyle(net.minecraft.ChatFormatting.RED));
                return;
            }
            UUID targetUuid;
            try {
                targetUuid = UUID.fromString(payload.targetUuid());
            } catch (IllegalArgumentException badUuid) {
                return;
            }
            if (payload.owner()) {
                if (!targetUuid.equals(ownerUuid)) return;
                proteccion.clearProtectionOwner();
                player.sendSystemMessage(Component.translatable("msg.evveto.serverpayloadhandler.006")
                        .withStyle(net.minecraft.ChatFormatting.YELLOW));
            } else {
                if (proteccion.removeMember(targetUuid)) {
                    player.level().playSound(null, proteccion.blockPosition(), net.minecraft.sounds.SoundEvents.AMETHYST_BLOCK_CHIME,
                            SoundSource.NEUTRAL, 1.0F, 0.8F);
                    player.sendSystemMessage(Component.translatable("msg.evveto.serverpayloadhandler.007")
                            .withStyle(net.minecraft.ChatFormatting.YELLOW));
                }
            }
        });
    }

    // ---- Teams, Chests, Quests payloads ----

    public static void handleRequestTeamsStats(RequestTeamsStatsPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.flow().isServerbound())) return;
            ServerPlayer player = (ServerPlayer) context.player();
            MinecraftServer server = player.getServer();
            if (server == null) return;
            TeamsSavedData data = TeamsSavedData.get(player.serverLevel());
            StringBuilder sb = new StringBuilder();
            boolean first = true;
            for (TeamsSavedData.Team team : data.getAllTeamsOrdered()) {
                for (UUID uuid : team.members().keySet()) {
                    ServerPlayer target = server.getPlayerList().getPlayer(uuid);
                    boolean online = target != null;
                    int dangerLevel = online ? target.getData(EvveTo.DANGER_LEVEL.get()) : 0;
                    int lives = online ? target.getData(EvveTo.LIVES.get()) : -1;
                    if (!first) sb.append(';');
                    first = false;
                    sb.append(uuid).append('|').append(dangerLevel).append('|').append(lives).append('|').append(online ? 1 : 0);
                }
            }
            PacketDistributor.sendToPlayer(player, new SyncTeamsStatsPayload(sb.toString()));
        });
    }

    public static void handleSubmitChestCode(SubmitChestCodePayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.flow().isServerbound())) return;
            ServerPlayer player = (ServerPlayer) context.player();
            ServerLevel level = player.serverLevel();
            BlockPos pos = BlockPos.of(payload.pos());
            if (player.distanceToSqr(pos.getCenter()) > 64.0D) return;
            BlockEntity blockEntity = level.getBlockEntity(pos);
            net.minecraft.world.level.block.state.BlockState state = level.getBlockState(pos);
            boolean isChest = blockEntity instanceof ChestBlockEntity && state.getBlock() instanceof ChestBlock;
            boolean isDoor = state.getBlock() instanceof DoorBlock;
            if (!isChest && !isDoor) return;
            boolean isDoubleChest = isChest && state.hasProperty(ChestBlock.TYPE)
                    && state.getValue(ChestBlock.TYPE) != net.minecraft.world.level.block.state.properties.ChestType.SINGLE;
            ChestLocksSavedData locks = ChestLocksSavedData.get(level);
            ResourceKey<Level> dimension = level.dimension();
            switch (payload.mode()) {
                case 0 -> {
                    if (locks.isLocked(dimension, pos)) {
                        player.sendSystemMessage(Component.translatable("msg.evveto.serverpayloadhandler.026")
                                .withStyle(net.minecraft.ChatFormatting.RED));
                        return;
                    }
                    if (!consumeKey(player)) {
                        player.sendSystemMessage(Component.translatable("msg.evveto.serverpayloadhandler.027")
                                .withStyle(net.minecraft.ChatFormatting.RED));
                        return;
                    }
                    locks.lock(dimension, pos, payload.code());
                    if (isDoubleChest) {
                        Direction dir = ChestBlock.getConnectedDirection(state);
                        BlockPos otherHalf = pos.relative(dir);
                        if (!locks.isLocked(dimension, otherHalf)) {
                            locks.lock(dimension, otherHalf, payload.code());
                        }
                    }
                    if (isDoor) {
                        ResourceLocation originalId = BuiltInRegistries.BLOCK.getKey(state.getBlock());
                        locks.setOriginalDoorBlock(dimension, pos, originalId.toString());
                        EvveTo.swapDoorBlock(level, pos, EvveTo.LOCKED_DOOR_BLOCK.get());
                    }
                    player.sendSystemMessage((isDoor
                            ? Component.translatable("msg.evveto.serverpayloadhandler.008")
                                    .withStyle(net.minecraft.ChatFormatting.GREEN)
                            : Component.translatable("msg.evveto.serverpayloadhandler.010")
                                    .withStyle(net.minecraft.ChatFormatting.GREEN))
                            .copy().withStyle(net.minecraft.ChatFormatting.GREEN));
                    EvveTo.broadcastChestLocks(level.getServer(), dimension);
                }
                case 2 -> {
                    Integer code = locks.getCode(dimension, pos);
                    if (code == null) return;
                    if (code != payload.code()) {
                        player.sendSystemMessage(Component.translatable("msg.evveto.serverpayloadhandler.028")
                                .withStyle(net.minecraft.ChatFormatting.GREEN));
                        return;
                    }
                    if (isDoor) {
                        DoorBlock doorBlock = (DoorBlock) state.getBlock();
                        doorBlock.setOpen(player, level, state, pos, true);
                        EvveTo.scheduleDoorAutoClose(level, pos);
                    } else if (isDoubleChest) {
                        Block block = state.getBlock();
                        if (block instanceof ChestBlock chestBlock) {
                            Container combined = ChestBlock.getContainer(chestBlock, state, level, pos, false);
                            if (combined != null) {
                                net.minecraft.network.chat.Component title = blockEntity instanceof ChestBlockEntity cbe
                                        ? cbe.getDisplayName()
                                        : state.getBlock().getName();
                                player.openMenu(new SimpleMenuProvider(
                                        (id, inv, p) -> new LockedChestMenu(id, inv, combined, pos, 6), title),
                                        (java.util.function.Consumer<RegistryFriendlyByteBuf>) buf -> {
                                            buf.writeVarInt(6);
                                            buf.writeBlockPos(pos);
                                        });
                            }
                        }
                    } else if (blockEntity instanceof ChestBlockEntity chestBlockEntity) {
                        player.openMenu(new SimpleMenuProvider(
                                (id, inv, p) -> new LockedChestMenu(id, inv, chestBlockEntity, pos),
                                chestBlockEntity.getDisplayName()),
                                (java.util.function.Consumer<RegistryFriendlyByteBuf>) buf -> {
                                    buf.writeVarInt(3);
                                    buf.writeBlockPos(pos);
                                });
                    }
                }
                default -> { }
            }
        });
    }

    private static boolean consumeKey(ServerPlayer player) {
        ItemStack main = player.getMainHandItem();
        if (main.is(EvveTo.LLAVE_DE_COFRE.get())) {
            main.shrink(1);
            return true;
        }
        for (ItemStack stack : player.getInventory().items) {
            if (stack.is(EvveTo.LLAVE_DE_COFRE.get())) {
                stack.shrink(1);
                return true;
            }
        }
        ItemStack offhand = player.getInventory().offhand.get(0);
        if (offhand.is(EvveTo.LLAVE_DE_COFRE.get())) {
            offhand.shrink(1);
            return true;
        }
        return false;
    }

    public static void handleSubmitQuest(SubmitQuestPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.flow().isServerbound())) return;
            ServerPlayer player = (ServerPlayer) context.player();
            if (!player.createCommandSourceStack().hasPermission(2)) {
                player.sendSystemMessage(Component.translatable("msg.evveto.serverpayloadhandler.029")
                        .withStyle(net.minecraft.ChatFormatting.GREEN));
                return;
            }
            String[] f = payload.blob().split("\u0001", -1);
            if (f.length < 9) return;
            String id = f[0];
            int day, rewardCoins, objectiveCount;
            QuestSavedData.Type type;
            QuestSavedData.ObjectiveType objectiveType;
            try {
                day = Math.max(1, Integer.parseInt(f[1]));
                type = QuestSavedData.Type.valueOf(f[2]);
                objectiveType = QuestSavedData.ObjectiveType.valueOf(f[5]);
                objectiveCount = Integer.parseInt(f[7]);
                rewardCoins = Integer.parseInt(f[8]);
            } catch (Exception ex) {
                player.sendSystemMessage(Component.translatable("msg.evveto.serverpayloadhandler.030")
                        .withStyle(net.minecraft.ChatFormatting.GREEN));
                return;
            }
            String title = f[3].isBlank() ? id : f[3];
            String description = f[4];
            String objectiveTarget = f[6];
            // The objective target must exist in the registry matching the objective type
            if (objectiveType == QuestSavedData.ObjectiveType.MINE
                    && !BuiltInRegistries.BLOCK.containsKey(ResourceLocation.tryParse(objectiveTarget))
                    || objectiveType == QuestSavedData.ObjectiveType.KILL
                    && !BuiltInRegistries.ENTITY_TYPE.containsKey(ResourceLocation.tryParse(objectiveTarget))
                    || (objectiveType == QuestSavedData.ObjectiveType.CRAFT || objectiveType == QuestSavedData.ObjectiveType.HAVE)
                    && !BuiltInRegistries.ITEM.containsKey(ResourceLocation.tryParse(objectiveTarget))) {
                player.sendSystemMessage(Component.translatable("msg.evveto.serverpayloadhandler.011", objectiveTarget)
                        .withStyle(net.minecraft.ChatFormatting.RED));
                return;
            }
            QuestSavedData.get(player.serverLevel()).upsertQuest(
                    id, day, type, title, description, objectiveType, objectiveTarget, objectiveCount, rewardCoins);
            player.sendSystemMessage(Component.translatable("msg.evveto.serverpayloadhandler.012", id)
                    .withStyle(net.minecraft.ChatFormatting.GREEN));
            EvveTo.broadcastQuests(player.getServer());
        });
    }

    public static void handleDeleteQuest(DeleteQuestPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.flow().isServerbound())) return;
            ServerPlayer player = (ServerPlayer) context.player();
            if (!player.createCommandSourceStack().hasPermission(2)) return;
            if (QuestSavedData.get(player.serverLevel()).removeQuest(payload.questId())) {
                player.sendSystemMessage(Component.translatable("msg.evveto.serverpayloadhandler.013", payload.questId())
                        .withStyle(net.minecraft.ChatFormatting.GREEN));
                EvveTo.broadcastQuests(player.getServer());
            }
        });
    }

    public static void handleSetQuestDay(SetQuestDayPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.flow().isServerbound())) return;
            ServerPlayer player = (ServerPlayer) context.player();
            if (!player.createCommandSourceStack().hasPermission(2)) return;
            if (payload.day() < 1) return;
            QuestSavedData.get(player.serverLevel()).setCurrentDay(payload.day());
            player.sendSystemMessage(Component.translatable("msg.evveto.serverpayloadhandler.014", payload.day())
                    .withStyle(net.minecraft.ChatFormatting.GREEN));
            EvveTo.broadcastQuests(player.getServer());
        });
    }

    public static void handleExpireQuest(ExpireQuestPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.flow().isServerbound())) return;
            ServerPlayer player = (ServerPlayer) context.player();
            if (!player.createCommandSourceStack().hasPermission(2)) return;
            if (QuestSavedData.get(player.serverLevel()).expireQuest(payload.questId())) {
                player.sendSystemMessage(Component.translatable("msg.evveto.serverpayloadhandler.015", payload.questId())
                        .withStyle(net.minecraft.ChatFormatting.GREEN));
                EvveTo.broadcastQuests(player.getServer());
            }
        });
    }

    public static void handleSetLootboxDay(SetLootboxDayPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.flow().isServerbound())) return;
            ServerPlayer player = (ServerPlayer) context.player();
            if (!player.createCommandSourceStack().hasPermission(2)) return;
            LootboxSavedData data = LootboxSavedData.get(player.serverLevel());
            LootboxSavedData.Config config = data.get(payload.pos());
            config.day = Math.max(1, payload.day());
            data.markDirty();
            player.sendSystemMessage(Component.translatable("msg.evveto.serverpayloadhandler.016", config.day)
                    .withStyle(net.minecraft.ChatFormatting.GREEN));
        });
    }

    // ---- Vending payloads ----

    public static void handleSetVendingPrices(SetVendingPricesPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.flow().isServerbound())) return;
            ServerPlayer player = (ServerPlayer) context.player();
            if (!player.createCommandSourceStack().hasPermission(2)) return;
            String[] parts = payload.blob().split(",", -1);
            if (parts.length < 10) return;
            try {
                int entityId = Integer.parseInt(parts[0]);
                Entity entity = player.level().getEntity(entityId);
                if (!(entity instanceof VendingMachineEntity machine)) return;
                int[] prices = new int[VendingMachineEntity.SLOTS];
                for (int i = 0; i < VendingMachineEntity.SLOTS; i++) {
                    prices[i] = Integer.parseInt(parts[i + 1]);
                }
                for (int i = 0; i < VendingMachineEntity.SLOTS; i++) {
                    machine.setPrice(i, prices[i]);
                }
                player.sendSystemMessage(Component.translatable("msg.evveto.serverpayloadhandler.022")
                        .withStyle(net.minecraft.ChatFormatting.GREEN));
                EvveTo.sendVendingCatalog(player, machine);
            } catch (NumberFormatException badNumber) {
                player.sendSystemMessage(Component.translatable("msg.evveto.serverpayloadhandler.031")
                        .withStyle(net.minecraft.ChatFormatting.RED));
            }
        });
    }

    public static void handlePurchaseVendingItem(PurchaseVendingItemPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.flow().isServerbound())) return;
            ServerPlayer player = (ServerPlayer) context.player();
            AbstractContainerMenu menu = player.containerMenu;
            if (!(menu instanceof VendingShopMenu shopMenu)) return;
            if (payload.catalogSlot() < 0 || payload.catalogSlot() >= VendingMachineEntity.SLOTS) return;
            if (payload.mode() == 0) {
                shopMenu.purchaseWithCard(player, payload.catalogSlot());
            } else {
                shopMenu.beginCoinPurchase(payload.catalogSlot());
            }
        });
    }

    public static void handleCancelVendingPurchase(CancelVendingPurchasePayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.flow().isServerbound())) return;
            ServerPlayer player = (ServerPlayer) context.player();
            AbstractContainerMenu menu = player.containerMenu;
            if (menu instanceof VendingShopMenu shopMenu) {
                shopMenu.cancelCoinPurchase();
            }
        });
    }

    // ---- Waypoints & Gambling payloads ----

    public static void handleRequestWaypoints(RequestWaypointsPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.flow().isServerbound())) return;
            ServerPlayer player = (ServerPlayer) context.player();
            EvveTo.sendWaypointsTo(player);
            EvveTo.sendLiveLocationsTo(player);
        });
    }

    public static void handleBlackjackAction(BlackjackActionPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.flow().isServerbound())) return;
            GamblingManager.handleBlackjackAction((ServerPlayer) context.player(), payload);
        });
    }

    public static void handleRouletteBet(RouletteBetPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.flow().isServerbound())) return;
            GamblingManager.handleRouletteBet((ServerPlayer) context.player(), payload);
        });
    }

    public static void handleSlotsSpin(SlotsSpinPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.flow().isServerbound())) return;
            GamblingManager.handleSlotsSpin((ServerPlayer) context.player(), payload);
        });
    }

    public static void handleFranWhistle(FranWhistlePayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.flow().isServerbound())) return;
            EvveTo.handleFranWhistle((ServerPlayer) context.player());
        });
    }

    public static void handleGalletaCaseraRequest(GalletaCaseraRequestPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.flow().isServerbound())) return;
            EvveTo.handleGalletaCaseraRequest((ServerPlayer) context.player());
        });
    }

    public static void handleChanclaCastigadoraRequest(ChanclaCastigadoraRequestPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.flow().isServerbound())) return;
            EvveTo.handleChanclaCastigadoraRequest((ServerPlayer) context.player());
        });
    }

    // ---- Ticket de Bus ----

    public static void handleTicketDeBus(TicketDeBusPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.flow().isServerbound())) return;
            EvveTo.handleTicketDeBus((ServerPlayer) context.player(), payload.targetUuid());
        });
    }

    // ---- Silla de Ruedas ----

    public static void handleSillaDeRuedasRequest(SillaDeRuedasRequestPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.flow().isServerbound())) return;
            EvveTo.handleSillaDeRuedasRequest((ServerPlayer) context.player());
        });
    }

    // ---- Amethyst Core payloads ----

    public static void handleClaimAmethystCore(ClaimAmethystCorePayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.flow().isServerbound())) return;
            EvveTo.handleClaimAmethystCore((ServerPlayer) context.player(),
                    payload.pos(), payload.name(), payload.icon(), payload.color());
        });
    }

    public static void handleNucleoExtremoStopPress(NucleoExtremoStopPressPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.flow().isServerbound())) return;
            EvveTo.handleNucleoExtremoStopPress((ServerPlayer) context.player(), payload.pos());
        });
    }

    public static void handleCloseNucleoExtremoMenu(CloseNucleoExtremoMenuPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.flow().isServerbound())) return;
            EvveTo.closeNucleoExtremoMenu((ServerPlayer) context.player(), payload.pos());
        });
    }

    public static void handlePabloLaunchRequest(PabloLaunchRequestPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.flow().isServerbound())) return;
            EvveTo.handlePabloLaunchRequest((ServerPlayer) context.player());
        });
    }

    public static void handlePabloBossBlockThrowRequest(PabloBossBlockThrowRequestPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.flow().isServerbound())) return;
            EvveTo.handlePabloBossBlockThrow((ServerPlayer) context.player());
        });
    }

    public static void handleQteKeyPress(QteKeyPressPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.flow().isServerbound())) return;
            EvveTo.handleQteKeyPress((ServerPlayer) context.player(), payload.key());
        });
    }

    public static void handleSpaceMashPress(SpaceMashPressPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.flow().isServerbound())) return;
            EvveTo.handleSpaceMashPress((ServerPlayer) context.player());
        });
    }

}
