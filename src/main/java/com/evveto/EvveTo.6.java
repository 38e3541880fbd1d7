package com.evveto;
import com.evveto.command.AnnouncementCommand;
import com.evveto.command.BlacklistCommand;
import com.evveto.command.CoinsCommand;
import com.evveto.command.DangerCommand;
import com.evveto.command.FinalPvPCommand;
import com.evveto.command.LoginCommand;
import com.evveto.command.MaintenanceCommand;
import com.evveto.command.MbCommand;
import com.evveto.command.Phase2TestCommand;
import com.evveto.command.PvPCommand;
import com.evveto.command.QteTestCommand;
import com.evveto.command.QuestCommand;
import com.evveto.command.QuestEditCommand;
import com.evveto.command.RecoverLoginCommand;
import com.evveto.command.RegisterCommand;
import com.evveto.command.ResetPabloAnimCommand;
import com.evveto.command.RoleplayerCommand;
import com.evveto.command.SetDungeonProtectionCommand;
import com.evveto.command.SetLoginCommand;
import com.evveto.command.SetSpawnProtectionCommand;
import com.evveto.command.SetSpawnVillageCommand;
import com.evveto.command.SitCommand;
import com.evveto.command.SpawnBossCommand;
import com.evveto.command.TeamsCommand;
import com.evveto.data.BlacklistSavedData;
import com.evveto.data.ChestLocksSavedData;
import com.evveto.data.DungeonBlockSavedData;
import com.evveto.data.DungeonProtectionSavedData;
import com.evveto.data.QuestSavedData;
import com.evveto.data.SpawnProtectionSavedData;
import com.evveto.entity.CreeperExtremoEntity;
import com.evveto.entity.PozoVillagerEntity;
import com.evveto.entity.ProteccionEntity;
import com.evveto.entity.VendingMachineEntity;
import com.evveto.menu.SacoExtremoMenu;
import com.evveto.network.SyncSpawnProtectionPayload;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;

@Mod("extremosinnombre")
public class EvveTo {

    /**
     * Hardness 2 with blast resistance 6.
     */
    public static final Supplier<Block> BLOQUEODUNGEON_BLOCK = BLOCKS.register("bloqueodungeon",
        () -> new Block(BlockBehaviour.Properties.of()
            .strength(2.0f, 6.0f)
            .sound(SoundType.STONE)));

    public static final Supplier<EntityType<PozoVillagerEntity>> POZO_VILLAGER =
        ENTITY_TYPES.register("pozo_villager",
            () -> EntityType.Builder.of(PozoVillagerEntity::new, MobCategory.MISC)
                .sized(0.6f, 1.95f)
                .clientTrackingRange(10)
                .build("pozo_villager"));

    public static final Supplier<EntityType<ProteccionEntity>> PROTECCION =
        ENTITY_TYPES.register("proteccion",
            () -> EntityType.Builder.of(ProteccionEntity::new, MobCategory.MISC)
                .sized(0.95f, 0.95f)
                .clientTrackingRange(10)
                .build("proteccion"));

    public static final Supplier<EntityType<VendingMachineEntity>> VENDING_MACHINE_ENTITY =
        ENTITY_TYPES.register("vending_machine",
            () -> EntityType.Builder.of(VendingMachineEntity::new, MobCategory.MISC)
                .sized(1.0f, 1.6f)
                .clientTrackingRange(10)
                .build("vending_machine"));

    public static final Supplier<EntityType<CreeperExtremoEntity>> CREEPER_EXTREMO =
        ENTITY_TYPES.register("creeper_extremo",
            () -> EntityType.Builder.of(CreeperExtremoEntity::new, MobCategory.MONSTER)
                .sized(0.6f, 1.7f)
                .clientTrackingRange(10)
                .build("creeper_extremo"));

    // ─── Registration events ────────────────────────────────────────────────

    public static void onRegisterCommands(RegisterCommandsEvent event) {
        PvPCommand.register(event.getDispatcher());
        SetSpawnProtectionCommand.register(event.getDispatcher());
        SetDungeonProtectionCommand.register(event.getDispatcher());
        MaintenanceCommand.register(event.getDispatcher());
        QuestEditCommand.register(event.getDispatcher());
        SitCommand.register(event.getDispatcher());
        MbCommand.register(event.getDispatcher());
        AnnouncementCommand.register(event.getDispatcher());
        DangerCommand.register(event.getDispatcher());
        CoinsCommand.register(event.getDispatcher());
        SpawnBossCommand.register(event.getDispatcher());
        TeamsCommand.register(event.getDispatcher());
        SetSpawnVillageCommand.register(event.getDispatcher());
        BlacklistCommand.register(event.getDispatcher());
        QuestCommand.register(event.getDispatcher());
        SetLoginCommand.register(event.getDispatcher());
        RegisterCommand.register(event.getDispatcher());
        LoginCommand.register(event.getDispatcher());
        RecoverLoginCommand.register(event.getDispatcher());
        RoleplayerCommand.register(event.getDispatcher());
        QteTestCommand.register(event.getDispatcher());
        Phase2TestCommand.register(event.getDispatcher());
        FinalPvPCommand.register(event.getDispatcher());
        ResetPabloAnimCommand.register(event.getDispatcher());
    }

    /**
     * Every living entity type registered above needs its attributes supplied here, or it cannot
     * be created. POZO_VILLAGER reuses the vanilla villager attributes.
     */
    public static void onEntityAttributeCreation(EntityAttributeCreationEvent event) {
        event.put(POZO_VILLAGER.get(), Villager.createAttributes().build());
        event.put(PROTECCION.get(), ProteccionEntity.createAttributes().build());
        event.put(CREEPER_EXTREMO.get(), CreeperExtremoEntity.createAttributes().build());
        event.put(VENDING_MACHINE_ENTITY.get(), VendingMachineEntity.createAttributes().build());
    }

    public static void onRegisterSpawnPlacements(RegisterSpawnPlacementsEvent event) {
        // Solo bajo Y 30, sin cielo visible, fuera del Deep Dark y con un 15% de probabilidad,
        // combinado con Monster.checkMonsterSpawnRules.
        event.register(
            CREEPER_EXTREMO.get(),
            SpawnPlacementTypes.ON_GROUND,
            Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
            (type, level, spawnType, pos, random) -> {
                // The checks run cheapest first. The 15% roll (nextFloat() < 0.15) only happens
                // for positions below Y 30, out of sky view and outside the Deep Dark.
                if (pos.getY() >= 30) return false;
                if (level.canSeeSky(pos)) return false;
                if (level.getBiome(pos).is(Biomes.DEEP_DARK)) return false;
                if (random.nextFloat() >= 0.15f) return false;
                return Monster.checkMonsterSpawnRules(type, level, spawnType, pos, random);
            },
            RegisterSpawnPlacementsEvent.Operation.AND
        );
    }

    // ─── Protection events ──────────────────────────────────────────────────

    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (!(event.getLevel() instanceof ServerLevel serverLevel)) return;
        BlockPos pos = event.getPos();
        Player playerTmp = event.getPlayer();
        // Players still waiting to log in cannot break anything, and they get no message.
        if (playerTmp instanceof ServerPlayer __sp && isPendingLogin(__sp.getUUID())) {
            event.setCanceled(true);
            return;
        }
        // Both protection areas are checked by X and Z only, so they cover every height of the
        // column.
        if (SpawnProtectionSavedData.get(serverLevel).contains(pos.getX(), pos.getZ())) {
            event.setCanceled(true);
            if (playerTmp != null) {
                playerTmp.sendSystemMessage(Component.translatable("msg.evveto.evveto.001")
                    .withStyle(ChatFormatting.RED));
            }
            return;
        }
        if (DungeonProtectionSavedData.get(serverLevel).contains(pos.getX(), pos.getZ())) {
            event.setCanceled(true);
            if (playerTmp != null) {
                playerTmp.sendSystemMessage(Component.translatable("msg.evveto.evveto.001")
                    .withStyle(ChatFormatting.RED));
            }
            return;
        }
        // For doors the lock is looked up at the position doorBasePos returns instead of at the
        // broken half.
        BlockPos lockCheckPos = event.getState().getBlock() instanceof DoorBlock
            ? doorBasePos(event.getState(), pos) : pos;
        if (ChestLocksSavedData.get(serverLevel).isLocked(serverLevel.dimension(), lockCheckPos)) {
            event.setCanceled(true);
            if (playerTmp != null) {
                playerTmp.sendSystemMessage(Component.translatable("msg.evveto.evveto.002")
                    .withStyle(ChatFormatting.RED));
            }
            return;
        }
        // Only ProteccionEntity instances whose boxes fall within 17 blocks of the position on
        // each axis are consulted.
        AABB searchArea = new AABB(pos).inflate(17);
        for (ProteccionEntity prot : serverLevel.getEntitiesOfClass(ProteccionEntity.class, searchArea)) {
            if (prot.isBreakBlocked(pos, playerTmp)) {
                event.setCanceled(true);
                if (playerTmp != null) {
                    playerTmp.sendSystemMessage(Component.translatable("msg.evveto.evveto.003")
                        .withStyle(ChatFormatting.RED));
                }
                return;
            }
        }
        // Quest progress and registry cleanup only run once every cancelling check has passed. A
        // cancelled break leaves both unchanged.
        if (playerTmp instanceof ServerPlayer serverPlayer) {
            ResourceLocation brokenBlockId =
                BuiltInRegistries.BLOCK.getKey(event.getState().getBlock());
            addQuestProgress(serverPlayer, QuestSavedData.ObjectiveType.MINE, brokenBlockId);
        }
        // Clean up dungeon block registry when a bloqueodungeon block is broken
        if (event.getState().getBlock() == BLOQUEODUNGEON_BLOCK.get()) {
            DungeonBlockSavedData.get(serverLevel).remove(pos);
        }
    }

    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        if (!(event.getLevel() instanceof ServerLevel serverLevel)) return;
        BlockPos pos = event.getPos();
        // Non-player entities give a null player. They are still subject to the protection checks,
        // but no message is sent.
        Player playerTmp = event.getEntity() instanceof Player p ? p : null;
        if (playerTmp instanceof ServerPlayer __sp && isPendingLogin(__sp.getUUID())) {
            event.setCanceled(true);
            return;
        }
        if (SpawnProtectionSavedData.get(serverLevel).contains(pos.getX(), pos.getZ())) {
            event.setCanceled(true);
            if (playerTmp != null) {
                playerTmp.sendSystemMessage(Component.translatable("msg.evveto.evveto.004")
                    .withStyle(ChatFormatting.RED));
            }
            return;
        }
        if (DungeonProtectionSavedData.get(serverLevel).contains(pos.getX(), pos.getZ())) {
            event.setCanceled(true);
            if (playerTmp != null) {
                playerTmp.sendSystemMessage(Component.translatable("msg.evveto.evveto.004")
                    .withStyle(ChatFormatting.RED));
            }
            return;
        }
        ResourceLocation blockId = BuiltInRegistries.BLOCK.getKey(event.getPlacedBlock().getBlock());
        // Register bloqueodungeon block placements
        if (event.getPlacedBlock().getBlock() == BLOQUEODUNGEON_BLOCK.get()) {
            DungeonBlockSavedData.get(serverLevel).add(pos);
        }
        if (BlacklistSavedData.get(serverLevel).isBlockBlacklisted(blockId)) {
            event.setCanceled(true);
            if (playerTmp != null) {
                playerTmp.sendSystemMessage(Component.translatable("msg.evveto.evveto.005")
                    .withStyle(ChatFormatting.RED));
            }
            return;
        }
        AABB searchArea = new AABB(pos).inflate(17);
        for (ProteccionEntity prot : serverLevel.getEntitiesOfClass(ProteccionEntity.class, searchArea)) {
            // Placement reuses the break rule of ProteccionEntity, with its own message.
            if (prot.isBreakBlocked(pos, playerTmp)) {
                event.setCanceled(true);
                if (playerTmp != null) {
                    playerTmp.sendSystemMessage(Component.translatable("msg.evveto.evveto.006")
                        .withStyle(ChatFormatting.RED));
                }
                return;
            }
        }
        // If the placed chest joined a locked neighbour, give it the neighbour's lock code.
        BlockState placedState = serverLevel.getBlockState(pos);
        if (placedState.getBlock() instanceof ChestBlock
                && placedState.hasProperty(ChestBlock.TYPE)
                && placedState.getValue(ChestBlock.TYPE) != ChestType.SINGLE) {
            Direction dir = ChestBlock.getConnectedDirection(placedState);
            BlockPos neighborPos = pos.relative(dir);
            ChestLocksSavedData locks = ChestLocksSavedData.get(serverLevel);
            Integer neighborCode = locks.getCode(serverLevel.dimension(), neighborPos);
            // An existing lock on the new half is never overwritten. Only a neighbour that has a
            // code passes that code on.
            if (neighborCode != null && !locks.isLocked(serverLevel.dimension(), pos)) {
                locks.lock(serverLevel.dimension(), pos, neighborCode);
                if (playerTmp != null) {
                    playerTmp.sendSystemMessage(Component.translatable("msg.evveto.evveto.022")
                        .withStyle(ChatFormatting.RED));
                }
                // Clients of this dimension are told about the new lock right away.
                broadcastChestLocks(serverLevel.getServer(), serverLevel.dimension());
            }
        }
    }

    public static void onExplosionDetonate(ExplosionEvent.Detonate event) {
        if (!(event.getLevel() instanceof ServerLevel serverLevel)) return;
        ChestLocksSavedData chestLocks = ChestLocksSavedData.get(serverLevel);
        // Positions removed here are not destroyed by the blast. This covers locked chests and
        // blocks any nearby ProteccionEntity blocks when no player is given.
        event.getAffectedBlocks().removeIf(pos -> {
            if (chestLocks.isLocked(serverLevel.dimension(), pos)) return true;
            AABB searchArea = new AABB(pos).inflate(17);
            for (ProteccionEntity prot : serverLevel.getEntitiesOfClass(ProteccionEntity.class, searchArea)) {
                if (prot.isBreakBlocked(pos, null)) return true;
            }
            return false;
        });

        // Heart-shape the explosion for extremo creeper
        if (event.getExplosion().getDirectSourceEntity() instanceof CreeperExtremoEntity) {
            carveHeartShapedHole(serverLevel, event);
        }
    }

    /** Heart bitmap seen from above ('1' = carved, '0' = untouched). */
    private static final String[] HEART_BITMAP = {
        "0110110",
        "1111111",
        "1111111",
        "1111111",
        "0111110",
        "0011100",
        "0001000",
    };

    /**
     * Maps an offset in [-r, r] onto the 7x7 bitmap. With r = 4, dx = -4 gives u = 0 and column 0,
     * dx = 0 gives u = 0.5 and column 3, and dx = 4 gives u = 1.0, which would be column 7, so it
     * is clamped to 6. Nine offsets share seven columns, so some columns are used twice.
     */
    private static boolean isInHeartBitmap(int dx, int dz, int r) {
        int bh = HEART_BITMAP.length;
        int bw = HEART_BITMAP[0].length();
        double u = (double) (dx + r) / (2 * r);
        double v = (double) (dz + r) / (2 * r);
        int col = Math.min(bw - 1, Math.max(0, (int) (u * bw)));
        // Rows are flipped, so positive dz reads the top row and negative dz reads the tip. With r
        // = 4, dz = 4 gives row 0 and dz = -4 gives row 7, which is clamped to the tip row 6.
        int row = Math.min(bh - 1, Math.max(0, (int) ((1.0 - v) * bh)));
        return HEART_BITMAP[row].charAt(col) == '1';
    }

    /**
     * Replaces the explosion's block list with a heart-shaped slab. Everything the vanilla blast
     * would have destroyed is dropped, including blocks outside the heart.
     */
    private static void carveHeartShapedHole(ServerLevel serverLevel,
            ExplosionEvent.Detonate event) {
        Vec3 center = event.getExplosion().center();
        double radius = 4.0;
        List<BlockPos> heartShape = new ArrayList<>();
        // A radius of 4 gives a 9x9 grid of offsets around the rounded explosion center.
        int r = (int) Math.ceil(radius);
        int cx = (int) Math.round(center.x);
        int cy = (int) Math.round(center.y);
        int cz = (int) Math.round(center.z);
        // Blocks carved above and below the center for every heart cell
        int depth = Math.max(1, (int) Math.round(radius * 0.35));
        for (int dx = -r; dx <= r; dx++) {
            for (int dz = -r; dz <= r; dz++) {
                if (isInHeartBitmap(dx, dz, r)) {
                    for (int dy = -depth; dy <= depth; dy++) {
                        BlockPos bp = new BlockPos(cx + dx, cy + dy, cz + dz);
                        heartShape.add(bp);
                    }
                }
            }
        }
        // Filter locked chests / protected blocks
        ChestLocksSavedData chestLocks = ChestLocksSavedData.get(serverLevel);
        // The list is built fresh here, so the filtering done earlier in onExplosionDetonate does
        // not apply to it. Locked chests and protected blocks must be removed again.
        heartShape.removeIf(pos -> {
            if (chestLocks.isLocked(serverLevel.dimension(), pos)) return true;
            AABB searchArea = new AABB(pos).inflate(17);
            for (ProteccionEntity prot : serverLevel.getEntitiesOfClass(ProteccionEntity.class, searchArea)) {
                if (prot.isBreakBlocked(pos, null)) return true;
            }
            return false;
        });

        // Clearing before adding makes the heart the only set of blocks destroyed.
        event.getAffectedBlocks().clear();
        event.getAffectedBlocks().addAll(heartShape);

        AreaEffectCloud poisonCloud = new AreaEffectCloud(serverLevel, center.x, center.y, center.z);
        poisonCloud.setParticle(ParticleTypes.CLOUD);
        // The cloud starts at radius 6, two blocks wider than the carved area.
        poisonCloud.setRadius(r + 2);
        poisonCloud.setDuration(100);
        poisonCloud.setWaitTime(0);
        // A shrink of -6 / 100 = -0.06 per tick brings the radius to zero exactly when the
        // 100-tick duration ends.
        poisonCloud.setRadiusPerTick(-poisonCloud.getRadius() / (float) poisonCloud.getDuration());
        poisonCloud.addEffect(new MobEffectInstance(MobEffects.POISON, 100, 0));
        serverLevel.addFreshEntity(poisonCloud);
    }

    public static void onItemCrafted(PlayerEvent.ItemCraftedEvent event) {
        Player player = event.getEntity();
        // The blacklist and quest data live only on the server.
        if (player.level().isClientSide()) return;

        ItemStack crafted = event.getCrafting();
        BlacklistSavedData blacklist =
            BlacklistSavedData.get(player.level().getServer().overworld());
        if (isBlacklistedStack(crafted, blacklist)) {
            // A count of zero turns the crafted result into an empty stack. The isEmpty check
            // below then skips quest progress.
            crafted.setCount(0);
            player.sendSystemMessage(Component.translatable("msg.evveto.evveto.007").withStyle(ChatFormatting.RED));
            return;
        }

        if (player instanceof ServerPlayer serverPlayer && !crafted.isEmpty()) {
            ResourceLocation craftedId =
                BuiltInRegistries.ITEM.getKey(crafted.getItem());
            // Progress counts once per crafted item. Crafting a stack of 4 adds 4 CRAFT steps.
            for (int i = 0; i < crafted.getCount(); i++) {
                addQuestProgress(serverPlayer, QuestSavedData.ObjectiveType.CRAFT, craftedId);
            }
        }
    }

    public static void onBlacklistedItemPickup(ItemEntityPickupEvent.Pre event) {
        Player player = event.getPlayer();
        if (player.level().isClientSide()) return;

        BlacklistSavedData blacklist =
            BlacklistSavedData.get(player.level().getServer().overworld());
        if (isBlacklistedStack(event.getItemEntity().getItem(), blacklist)) {
            // FALSE denies the pickup outright, whatever other handlers decide.
            event.setCanPickup(TriState.FALSE);
            // The true flag shows the message on the action bar instead of in chat.
            player.displayClientMessage(
                Component.translatable("msg.evveto.evveto.023").withStyle(ChatFormatting.RED), true);
        }
    }

    /**
     * A null or empty stack is never blacklisted.
     */
    private static boolean isBlacklistedStack(ItemStack stack, BlacklistSavedData data) {
        if (stack == null || stack.isEmpty()) return false;
        Item item = stack.getItem();
        ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(item);
        if (data.isItemBlacklisted(itemId)) return true;
        // Block items also count when their block is blacklisted
        if (item instanceof BlockItem blockItem) {
            ResourceLocation blockId = BuiltInRegistries.BLOCK.getKey(blockItem.getBlock());
            return data.isBlockBlacklisted(blockId);
        }
        return false;
    }

    private static void enforceBlacklist(Player player) {
        // On the client there is no server, so nothing is enforced there.
        if (player.level().getServer() == null) return;

        BlacklistSavedData data = BlacklistSavedData.get(player.level().getServer().overworld());
        Inventory inventory = player.getInventory();
        boolean removedAny = false;
        // Only the main inventory and the single offhand slot are swept. Armor slots are not
        // checked.
        for (int i = 0; i < inventory.items.size(); i++) {
            if (isBlacklistedStack(inventory.items.get(i), data)) {
                inventory.items.set(i, ItemStack.EMPTY);
                removedAny = true;
            }
        }
        if (isBlacklistedStack(inventory.offhand.get(0), data)) {
            inventory.offhand.set(0, ItemStack.EMPTY);
            removedAny = true;
        }
        // One message is sent however many stacks were removed.
        if (removedAny) {
            player.sendSystemMessage(Component.translatable("msg.evveto.evveto.024").withStyle(ChatFormatting.RED));
        }
    }

    /**
     * This handler runs on both sides so the pickup is denied on each. The message is only sent
     * from the server.
     */
    public static void onSacoExtremoPickup(ItemEntityPickupEvent.Pre event) {
        if (!SacoExtremoMenu.isSaco(event.getItemEntity().getItem())) return;

        // Only one saco may be carried at a time
        Player player = event.getPlayer();
        // A non-empty result from findSaco means the player already carries a saco.
        if (!SacoExtremoMenu.findSaco(player).isEmpty()) {
            event.setCanPickup(TriState.FALSE);
            if (!player.level().isClientSide()) {
                player.displayClientMessage(
                    Component.translatable("msg.evveto.evveto.025").withStyle(ChatFormatting.RED), true);
            }
        }
    }

    /**
     * Packs the spawn protection state and its X/Z bounds into one payload to sync with clients.
     */
    public static SyncSpawnProtectionPayload buildSyncSpawnProtectionPayload(
        SpawnProtectionSavedData data) {
        return new SyncSpawnProtectionPayload(
            data.isSet(), data.getMinX(), data.getMaxX(), data.getMinZ(), data.getMaxZ());
    }

}
