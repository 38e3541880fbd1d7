package com.evveto;

import com.evveto.block.AmethystCoreBlock;
import com.evveto.block.GamblingMachineBlock;
import com.evveto.block.LockedDoorBlock;
import com.evveto.block.LootboxBlock;
import com.evveto.block.LootboxBlockEntity;
import com.evveto.block.NucleoExtremoBlock;
import com.evveto.client.ClientSetup;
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
import com.evveto.data.DangerSavedData;
import com.evveto.data.DungeonBlockSavedData;
import com.evveto.data.DungeonProtectionSavedData;
import com.evveto.data.HomeVillageSavedData;
import com.evveto.data.LoginSavedData;
import com.evveto.data.NucleoExtremoSavedData;
import com.evveto.data.PlayerStatsSavedData;
import com.evveto.data.PvPSavedData;
import com.evveto.data.QuestSavedData;
import com.evveto.data.RoleplayerSavedData;
import com.evveto.data.SpawnProtectionSavedData;
import com.evveto.data.TeamsSavedData;
import com.evveto.data.WaypointSavedData;
import com.evveto.effect.DecepcionATusMayoresEffect;
import com.evveto.effect.HechoConCarinoEffect;
import com.evveto.entity.ChanclaProjectile;
import com.evveto.entity.CreeperExtremoEntity;
import com.evveto.entity.PozoVillagerEntity;
import com.evveto.entity.ProteccionEntity;
import com.evveto.entity.VendingMachineEntity;
import com.evveto.item.CajaDeGalletasItem;
import com.evveto.item.CerbezaItem;
import com.evveto.item.ChanclaItem;
import com.evveto.item.EsmeraldArmorItem;
import com.evveto.item.EsmeraldTier;
import com.evveto.item.FrutoExtremoItem;
import com.evveto.item.LatigoItem;
import com.evveto.item.PabloBossAbsorbItem;
import com.evveto.item.PabloBossBlockThrowItem;
import com.evveto.item.PabloBossBombJumpItem;
import com.evveto.item.PabloBossDashItem;
import com.evveto.item.PabloBossMachineGunItem;
import com.evveto.item.PabloBossMeteorItem;
import com.evveto.item.PabloBossSpinDashItem;
import com.evveto.item.SacoExtremoItem;
import com.evveto.item.SacoPolvorientoExtremoItem;
import com.evveto.item.SpawnDeProteccionItem;
import com.evveto.menu.LockedChestMenu;
import com.evveto.menu.LootboxMenu;
import com.evveto.menu.ProteccionMenu;
import com.evveto.menu.SacoExtremoMenu;
import com.evveto.menu.SacoPolvorientoExtremoMenu;
import com.evveto.menu.VendingRestockMenu;
import com.evveto.menu.VendingShopMenu;
import com.evveto.network.ActivateProteccionPayload;
import com.evveto.network.AddProteccionMemberPayload;
import com.evveto.network.AnnouncementPayload;
import com.evveto.network.BlackjackActionPayload;
import com.evveto.network.BlackjackStatePayload;
import com.evveto.network.CancelVendingPurchasePayload;
import com.evveto.network.ChanclaCastigadoraRequestPayload;
import com.evveto.network.ClaimAmethystCorePayload;
import com.evveto.network.ClientPayloadHandler;
import com.evveto.network.CloseNucleoExtremoMenuPayload;
import com.evveto.network.DeleteQuestPayload;
import com.evveto.network.DepositCoinsPayload;
import com.evveto.network.ExpireQuestPayload;
import com.evveto.network.FranWhistlePayload;
import com.evveto.network.GalletaCaseraRequestPayload;
import com.evveto.network.NucleoExtremoStopPressPayload;
import com.evveto.network.OpenAmethystCoreMenuPayload;
import com.evveto.network.OpenChestKeypadPayload;
import com.evveto.network.OpenGamblingLobbyPayload;
import com.evveto.network.OpenNucleoExtremoMenuPayload;
import com.evveto.network.OpenPozoScreenPayload;
import com.evveto.network.PabloBossBlockThrowRequestPayload;
import com.evveto.network.PabloLaunchRequestPayload;
import com.evveto.network.PurchaseVendingItemPayload;
import com.evveto.network.QteKeyPressPayload;
import com.evveto.network.RemoveProteccionMemberPayload;
import com.evveto.network.RequestTeamsStatsPayload;
import com.evveto.network.RequestWaypointsPayload;
import com.evveto.network.ResetAllPabloAnimStatesPayload;
import com.evveto.network.RouletteBetPayload;
import com.evveto.network.RouletteResultPayload;
import com.evveto.network.ScreenShakePayload;
import com.evveto.network.ServerPayloadHandler;
import com.evveto.network.SetLootboxDayPayload;
import com.evveto.network.SetQuestDayPayload;
import com.evveto.network.SetVendingPricesPayload;
import com.evveto.network.SillaDeRuedasRequestPayload;
import com.evveto.network.SlotsResultPayload;
import com.evveto.network.SlotsSpinPayload;
import com.evveto.network.SpaceMashPressPayload;
import com.evveto.network.StartDeathAnimationPayload;
import com.evveto.network.SubmitChestCodePayload;
import com.evveto.network.SubmitQuestPayload;
import com.evveto.network.SyncAnyoneHasDecepcionPayload;
import com.evveto.network.SyncBossWaypointPayload;
import com.evveto.network.SyncBrokenHeartsPayload;
import com.evveto.network.SyncChestLockPayload;
import com.evveto.network.SyncCoinsPayload;
import com.evveto.network.SyncCombatPayload;
import com.evveto.network.SyncCompassMessagePayload;
import com.evveto.network.SyncDangerPayload;
import com.evveto.network.SyncDeathNotificationPayload;
import com.evveto.network.SyncDungeonNucleoListPayload;
import com.evveto.network.SyncFinalPvPSplashPayload;
import com.evveto.network.SyncFranAngryPayload;
import com.evveto.network.SyncLatigoSwingPayload;
import com.evveto.network.SyncLiveLocationsPayload;
import com.evveto.network.SyncLivesPayload;
import com.evveto.network.SyncNucleoExtremoStatePayload;
import com.evveto.network.SyncPabloBossAbsorbBarPayload;
import com.evveto.network.SyncPabloBossAnimStatePayload;
import com.evveto.network.SyncPabloBossCaptionPayload;
import com.evveto.network.SyncPabloBossHealthPayload;
import com.evveto.network.SyncPabloBossLocationPayload;
import com.evveto.network.SyncPabloBossQtePayload;
import com.evveto.network.SyncPabloBossSpawnSplashPayload;
import com.evveto.network.SyncPlayerElimPayload;
import com.evveto.network.SyncPlayerVitalsPayload;
import com.evveto.network.SyncPvPPayload;
import com.evveto.network.SyncQuestEditModePayload;
import com.evveto.network.SyncQuestsPayload;
import com.evveto.network.SyncRevengePayload;
import com.evveto.network.SyncRoleplayersPayload;
import com.evveto.network.SyncSpawnProtectionPayload;
import com.evveto.network.SyncTeamsPayload;
import com.evveto.network.SyncTeamsStatsPayload;
import com.evveto.network.SyncVendingCatalogPayload;
import com.evveto.network.SyncVendingPurchaseProgressPayload;
import com.evveto.network.SyncWaypointsPayload;
import com.evveto.network.TicketDeBusPayload;
import com.evveto.network.WithdrawCoinsPayload;
import com.evveto.voice.PabloBossVoiceAddon;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Supplier;
import javax.annotation.Nullable;
import com.mojang.authlib.GameProfile;
import com.mojang.serialization.Codec;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.UserBanListEntry;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.goat.Goat;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.vehicle.Minecart;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.damagesource.DamageContainer;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.EntityEvent;
import net.neoforged.neoforge.event.entity.EntityTeleportEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.event.entity.item.ItemTossEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;
import net.neoforged.neoforge.event.entity.living.LivingHealEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import org.joml.Vector3f;
import su.plo.voice.api.server.PlasmoVoiceServer;

/**
 * The annotation value must match the mod id in the metadata for the loader to construct this
 * class.
 */
@Mod(EvveTo.MODID)
public class EvveTo {

    /**
     * This id is the namespace for every registry entry and ResourceLocation in this class, and
     * for the sound and texture paths. It must equal the mod id in the mod metadata. Changing it
     * renames every registered id, so saved worlds lose their blocks, items and entities.
     */
    public static final String MODID = "extremosinnombre";

    /**
     * Blocks are registered under MODID. Every block Supplier in this class resolves only after
     * this register has been filled.
     */
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(BuiltInRegistries.BLOCK, MODID);

    /**
     * Block entity types go in a separate registry, which is filled after blocks, so their
     * builders can call block getters.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES =
            DeferredRegister.create(BuiltInRegistries.BLOCK_ENTITY_TYPE, MODID);

    // -------------------------------------------------------------------------
    // Creative tabs
    // -------------------------------------------------------------------------

    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(BuiltInRegistries.CREATIVE_MODE_TAB, MODID);

    // -------------------------------------------------------------------------
    // Entidades
    // -------------------------------------------------------------------------

    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(BuiltInRegistries.ENTITY_TYPE, MODID);

    // -------------------------------------------------------------------------
    // Recipe Serializers
    // -------------------------------------------------------------------------

    public static final DeferredRegister<net.minecraft.world.item.crafting.RecipeSerializer<?>> RECIPE_SERIALIZERS =
            DeferredRegister.create(BuiltInRegistries.RECIPE_SERIALIZER, MODID);

    // -------------------------------------------------------------------------
    // Mob Effects
    // -------------------------------------------------------------------------

    public static final DeferredRegister<MobEffect> MOB_EFFECTS =
            DeferredRegister.create(BuiltInRegistries.MOB_EFFECT, MODID);

    // -------------------------------------------------------------------------
    // Armor Materials
    // -------------------------------------------------------------------------

    public static final DeferredRegister<ArmorMaterial> ARMOR_MATERIALS =
            DeferredRegister.create(BuiltInRegistries.ARMOR_MATERIAL, MODID);

    // -------------------------------------------------------------------------
    // Vidas
    // -------------------------------------------------------------------------
    
    /**
     * Static fields initialize from top to bottom, so each register must be declared above its
     * first register call. Otherwise that call runs against a null field.
     */
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES = DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, "extremosinnombre");

    // -------------------------------------------------------------------------
    // Items
    // -------------------------------------------------------------------------
    
    /**
     * This must stay above the first ITEMS.register call below. A field that reads ITEMS before
     * this line runs gets null.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(BuiltInRegistries.ITEM, "extremosinnombre");

    // -------------------------------------------------------------------------
    // Menús
    // -------------------------------------------------------------------------
    public static final DeferredRegister<MenuType<?>> MENU_TYPES = DeferredRegister.create(BuiltInRegistries.MENU, "extremosinnombre");

    // -------------------------------------------------------------------------
    // Sonidos
    // -------------------------------------------------------------------------
    public static final DeferredRegister<SoundEvent>          SOUND_EVENTS          = DeferredRegister.create(BuiltInRegistries.SOUND_EVENT, "extremosinnombre");

    /**
     * Lives start at 5 for any player who has never had the attachment set. Codec.INT makes the
     * value persist with the player data. copyOnDeath carries it to the respawned player; without
     * it, every death would reset the count to 5.
     */
    public static final Supplier<AttachmentType<Integer>> LIVES =
            ATTACHMENT_TYPES.register("lives", () ->
                    AttachmentType.builder(() -> 5)
                            .serialize(Codec.INT)
                            .copyOnDeath()
                            .build()
            );

    /**
     * The value defaults to 0 and is saved as an int. Because of copyOnDeath, the respawned player
     * keeps the level instead of going back to 0.
     */
    public static final Supplier<AttachmentType<Integer>> DANGER_LEVEL = ATTACHMENT_TYPES.register(
            "danger_level", () -> AttachmentType.builder(() -> 0)
                    .serialize(com.mojang.serialization.Codec.INT)
                    .copyOnDeath()
                    .build());

    /**
     * This is saved as a long and defaults to 0L. Like DANGER_LEVEL it is copied on death, so the
     * two values stay together across respawns.
     */
    public static final Supplier<AttachmentType<Long>> DANGER_EXPIRY = ATTACHMENT_TYPES.register(
            "danger_expiry", () -> AttachmentType.builder(() -> 0L)
                    .serialize(com.mojang.serialization.Codec.LONG)
                    .copyOnDeath()
                    .build());

    // ── ESTRELLAS ──────────────────────────────────────────────────────────
    public static final Supplier<AttachmentType<Integer>> COINS =
            ATTACHMENT_TYPES.register("coins", () ->
                    AttachmentType.builder(() -> 0)
                            .serialize(Codec.INT)
                            .copyOnDeath()
                            .build()
            );

    // ── QUEST EDIT MODE (per player) ────────────────────────────────────────
    public static final Supplier<AttachmentType<Boolean>> QUEST_EDIT_MODE =
            ATTACHMENT_TYPES.register("quest_edit_mode", () ->
                    AttachmentType.builder(() -> false)
                            .serialize(Codec.BOOL)
                            .build()
            );

    // =====================================================================
    //  ATACHMENT: pendiente de matar al desertor (sobrevive a deslogueos)
    // =====================================================================

    /** Guarda la desercion pendiente.
     *  Valor: "" (vacio) si no hay desercion pendiente, o nombre del oponente. */
    public static final java.util.function.Supplier<AttachmentType<String>> PENDING_COMBAT_DESERTION =
        ATTACHMENT_TYPES.register("pending_combat_desertion",
            () -> AttachmentType.builder(() -> "")
                .serialize(com.mojang.serialization.Codec.STRING)
                .build());

    /** Cooldown del Fruto de Hogar. Timestamp (ms) hasta el cual el jugador NO
     *  puede usarlo de nuevo. 0 = sin cooldown. Se fija al desloguearse
     *  mientras se esta usando el fruto. */
    public static final java.util.function.Supplier<AttachmentType<Long>> FRUTO_COOLDOWN_EXPIRY =
        ATTACHMENT_TYPES.register("fruto_cooldown_expiry",
            () -> AttachmentType.builder(() -> 0L)
                .serialize(com.mojang.serialization.Codec.LONG)
                .build());

    /** Atributo dinamico para corazones rotos: -1 vida maxima por cada uno. */
    public static final Supplier<AttachmentType<Integer>> BROKEN_HEARTS = ATTACHMENT_TYPES.register("broken_hearts", () ->
        AttachmentType.builder(() -> 0)
            .serialize(Codec.INT)
            .copyOnDeath()
            .build()
    );

    /** Sonido reproducido cuando el jugador está eliminado. */
    public static final Supplier<net.minecraft.sounds.SoundEvent> ELIMINATED_SOUND =
            SOUND_EVENTS.register("eliminated", () ->
                    net.minecraft.sounds.SoundEvent.createVariableRangeEvent(
                            net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(MODID, "eliminated")
                    )
            );

    /** Sonido reproducido cuando el PvP se desactiva. */
    public static final Supplier<net.minecraft.sounds.SoundEvent> PVP_OFF_SOUND =
            SOUND_EVENTS.register("pvp_off", () ->
                    net.minecraft.sounds.SoundEvent.createVariableRangeEvent(
                            net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(MODID, "pvp_off")
                    )
            );

    /** Sonido de dinero. */
    public static final Supplier<net.minecraft.sounds.SoundEvent> MONEY_SOUND =
            SOUND_EVENTS.register("money", () ->
                    net.minecraft.sounds.SoundEvent.createVariableRangeEvent(
                            net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(MODID, "money")
                    )
            );

    /** Sonido de anuncio. */
    public static final Supplier<net.minecraft.sounds.SoundEvent> ANNOUNCEMENT_SOUND =
            SOUND_EVENTS.register("announcement", () ->
                    net.minecraft.sounds.SoundEvent.createVariableRangeEvent(
                            net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(MODID, "announcement")
                    )
            );

    /** Sonido de aviso de peligro de muerte. */
    public static final Supplier<net.minecraft.sounds.SoundEvent> DANGER_DEATH_SOUND =
            SOUND_EVENTS.register("danger_death", () ->
                    net.minecraft.sounds.SoundEvent.createVariableRangeEvent(
                            net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(MODID, "danger_death")
                    )
            );

    /** Sonido de notificación. */
    public static final Supplier<net.minecraft.sounds.SoundEvent> NOTIFICATION_SOUND =
            SOUND_EVENTS.register("notification", () ->
                    net.minecraft.sounds.SoundEvent.createVariableRangeEvent(
                            net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(MODID, "notification")
                    )
            );

    /** Sonido de jugadores eliminados. */
    public static final Supplier<net.minecraft.sounds.SoundEvent> ELIMINATED_PLAYERS_SOUND =
            SOUND_EVENTS.register("eliminated_players", () ->
                    net.minecraft.sounds.SoundEvent.createVariableRangeEvent(
                            net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(MODID, "eliminated_players")
                    )
            );

    /** Sonido de muerte de jugadores. */
    public static final Supplier<net.minecraft.sounds.SoundEvent> DEATH_PLAYERS_SOUND =
            SOUND_EVENTS.register("death_players", () ->
                    net.minecraft.sounds.SoundEvent.createVariableRangeEvent(
                            net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(MODID, "death_players")
                    )
            );

    /** Sonido de peligro de muerte de jugadores. */
    public static final Supplier<net.minecraft.sounds.SoundEvent> DANGER_DEATH_PLAYERS_SOUND =
            SOUND_EVENTS.register("dangerdeath_players", () ->
                    net.minecraft.sounds.SoundEvent.createVariableRangeEvent(
                            net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(MODID, "dangerdeath_players")
                    )
            );

    /** Sonido de rebote */
    public static final Supplier<net.minecraft.sounds.SoundEvent> BOING_SOUND =
            SOUND_EVENTS.register("boing", () ->
                    net.minecraft.sounds.SoundEvent.createVariableRangeEvent(
                            net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(MODID, "boing")
                    )
            );

    /** Sonido de silbato */
    public static final Supplier<net.minecraft.sounds.SoundEvent> WHISTLE_SOUND =
            SOUND_EVENTS.register("whistle", () ->
                    net.minecraft.sounds.SoundEvent.createVariableRangeEvent(
                            net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(MODID, "whistle")
                    )
            );

    /** Sonido de latido */
    public static final Supplier<net.minecraft.sounds.SoundEvent> HEARTBEAT_SOUND =
            SOUND_EVENTS.register("heartbeat", () ->
                    net.minecraft.sounds.SoundEvent.createVariableRangeEvent(
                            net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(MODID, "heartbeat")
                    )
            );

    /** Sonido de latigazo */
    public static final Supplier<net.minecraft.sounds.SoundEvent> LATIGO_SOUND =
            SOUND_EVENTS.register("latigo", () ->
                    net.minecraft.sounds.SoundEvent.createVariableRangeEvent(
                            net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(MODID, "latigo")
                    )
            );

    /** Música de la intro del boss Pablo - Fase 1 */
    public static final Supplier<net.minecraft.sounds.SoundEvent> PABLO_BOSS_MUSIC_P1_INTRO =
            SOUND_EVENTS.register("pablo_bossp1_intro", () ->
                    net.minecraft.sounds.SoundEvent.createVariableRangeEvent(
                            net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(MODID, "pablo_bossp1_intro")
                    )
            );

    /** Música del duelo final */
    public static final Supplier<net.minecraft.sounds.SoundEvent> FINAL_DUEL_MUSIC =
            SOUND_EVENTS.register("finalduel", () ->
                    net.minecraft.sounds.SoundEvent.createVariableRangeEvent(
                            net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(MODID, "finalduel")
                    )
            );

    /** Música del loop del boss Pablo - Fase 1 */
    public static final Supplier<net.minecraft.sounds.SoundEvent> PABLO_BOSS_MUSIC_P1_LOOP =
            SOUND_EVENTS.register("pablo_bossp1_loop", () ->
                    net.minecraft.sounds.SoundEvent.createVariableRangeEvent(
                            net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(MODID, "pablo_bossp1_loop")
                    )
            );

    /** Música de la intro del boss Pablo - Fase 2 */
    public static final Supplier<net.minecraft.sounds.SoundEvent> PABLO_BOSS_MUSIC_P2_INTRO =
            SOUND_EVENTS.register("pablo_bossp2_intro", () ->
                    net.minecraft.sounds.SoundEvent.createVariableRangeEvent(
                            net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(MODID, "pablo_bossp2_intro")
                    )
            );

    /** Música del loop del boss Pablo - Fase 2 */
    public static final Supplier<net.minecraft.sounds.SoundEvent> PABLO_BOSS_MUSIC_P2_LOOP =
            SOUND_EVENTS.register("pablo_bossp2_loop", () ->
                    net.minecraft.sounds.SoundEvent.createVariableRangeEvent(
                            net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(MODID, "pablo_bossp2_loop")
                    )
            );

    // ── SOUND EVENTS ────────────────────────────────────────────────────────

    public static final Supplier<SoundEvent> LIFE_LOST_SOUND = SOUND_EVENTS.register("life_lost",
            () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("extremosinnombre", "life_lost")));

    // ── Sound events ───────────────────────────────────────────────
    public static final Supplier<SoundEvent> PVP_SOUND = EvveTo.SOUND_EVENTS.register("pvp",
            () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath(
                    "extremosinnombre", "pvp")));

    /**
     * The block entity type is passed as a supplier because LOOTBOX_BLOCK_ENTITY_TYPE is declared
     * further down and is built from this block. The lambda is only called after registration,
     * when the holder is filled. The qualified name EvveTo.LOOTBOX_BLOCK_ENTITY_TYPE is what
     * lets the lambda refer to a static field declared later without a forward-reference compile
     * error.
     */
    public static final Supplier<Block> LOOTBOX_BLOCK =
            BLOCKS.register("lootbox", () -> new LootboxBlock(
                    BlockBehaviour.Properties.of().strength(3.0f).noOcclusion().sound(SoundType.WOOD),
                    () -> EvveTo.LOOTBOX_BLOCK_ENTITY_TYPE.get()
            ));

    /**
     * Light level 7 for every state of the block, since the lambda ignores the state.
     */
    public static final Supplier<Block> GAMBLING_MACHINE_BLOCK =
            BLOCKS.register("gambling_machine", () -> new GamblingMachineBlock(
                    BlockBehaviour.Properties.of()
                            .strength(4.0f)
                            .noOcclusion()
                            .sound(SoundType.METAL)
                            .lightLevel(state -> 7)
            ));

    /** Bloque de puerta bloqueada. */
    public static final Supplier<Block> LOCKED_DOOR_BLOCK =
            BLOCKS.register("locked_door", () -> new com.evveto.block.LockedDoorBlock(
                    BlockBehaviour.Properties.of()
                            .strength(3.0f)
                            .noOcclusion()
                            .sound(net.minecraft.world.level.block.SoundType.METAL)
            ));

    /** Bloque Amethyst Core (emite luz). */
    public static final Supplier<Block> AMETHYST_CORE_BLOCK =
            BLOCKS.register("amethyst_core", () -> new com.evveto.block.AmethystCoreBlock(
                    BlockBehaviour.Properties.of()
                            .strength(2.0f)
                            .noOcclusion()
                            .sound(net.minecraft.world.level.block.SoundType.AMETHYST)
                            .lightLevel(state -> 8)
            ));

    /**
     * A destroy time of -1 makes the block unbreakable by mining in survival. A resistance of
     * 3,600,000 is the vanilla bedrock value, so explosions cannot remove it either.
     */
    public static final Supplier<Block> NUCLEO_EXTREMO_BLOCK =
            BLOCKS.register("nucleo_extremo", () -> new NucleoExtremoBlock(
                    BlockBehaviour.Properties.of()
                            .strength(-1.0F, 3600000.0F)
                            .noOcclusion()
                            .sound(SoundType.AMETHYST)
            ));

    /**
     * A plain Block with no custom class: hardness 2.0, explosion resistance 6.0 and stone sounds.
     */
    public static final Supplier<Block> BLOQUEODUNGEON_BLOCK =
            BLOCKS.register("bloqueodungeon", () -> new Block(
                    BlockBehaviour.Properties.of()
                            .strength(2.0F, 6.0F)
                            .sound(SoundType.STONE)
            ));

    /**
     * LOOTBOX_BLOCK.get() runs only when the block entity registry is filled, after blocks are
     * registered, so the holder is already bound. The valid-block list holds only the lootbox
     * block, so this block entity is accepted only at that block. The null argument means no
     * data-fixer type.
     */
    public static final Supplier<BlockEntityType<LootboxBlockEntity>> LOOTBOX_BLOCK_ENTITY_TYPE =
            BLOCK_ENTITY_TYPES.register("lootbox", () ->
                    BlockEntityType.Builder.of(LootboxBlockEntity::new, LOOTBOX_BLOCK.get()).build(null)
            );

    // -------------------------------------------------------------------------
    // Pozo Villager (NPC)
    // -------------------------------------------------------------------------

    public static final Supplier<EntityType<com.evveto.entity.PozoVillagerEntity>> POZO_VILLAGER =
            ENTITY_TYPES.register("pozo_villager",
                    () -> EntityType.Builder.of(
                                    com.evveto.entity.PozoVillagerEntity::new,
                                    MobCategory.MISC)
                            .sized(0.6F, 1.95F)
                            .clientTrackingRange(10)
                            .build("pozo_villager"));

    /**
     * Hitbox is a 0.95 by 0.95 cube. In the MISC category it is never picked for natural mob
     * spawning.
     */
    public static final Supplier<EntityType<com.evveto.entity.ProteccionEntity>> PROTECCION =
            ENTITY_TYPES.register("proteccion",
                    () -> EntityType.Builder.of(
                                    com.evveto.entity.ProteccionEntity::new,
                                    MobCategory.MISC)
                            .sized(0.95F, 0.95F)
                            .clientTrackingRange(10)
                            .build("proteccion"));

    /**
     * Hitbox is 1.0 wide and 1.6 tall. It is a MISC entity, so it never spawns naturally.
     */
    public static final Supplier<EntityType<com.evveto.entity.VendingMachineEntity>> VENDING_MACHINE_ENTITY =
            ENTITY_TYPES.register("vending_machine",
                    () -> EntityType.Builder.of(
                                    com.evveto.entity.VendingMachineEntity::new,
                                    MobCategory.MISC)
                            .sized(1.0F, 1.6F)
                            .clientTrackingRange(10)
                            .build("vending_machine"));

    // -------------------------------------------------------------------------
    // Creeper Extremo (mob)
    // -------------------------------------------------------------------------

    public static final Supplier<EntityType<com.evveto.entity.CreeperExtremoEntity>> CREEPER_EXTREMO =
            ENTITY_TYPES.register("creeper_extremo",
                    () -> EntityType.Builder.of(
                                    com.evveto.entity.CreeperExtremoEntity::new,
                                    MobCategory.MONSTER)
                            .sized(0.6F, 1.7F)
                            .clientTrackingRange(10)
                            .build("creeper_extremo"));

    // Chancla Projectile entity type
    public static final Supplier<EntityType<ChanclaProjectile>> CHANCLA_PROJECTILE = ENTITY_TYPES.register("chancla_projectile",
            () -> EntityType.Builder.<ChanclaProjectile>of(ChanclaProjectile::new, MobCategory.MISC)
                    .sized(0.5f, 0.5f)
                    .clientTrackingRange(4)
                    .updateInterval(20)
                    .build("chancla_projectile"));

    /** Efecto "Decepción a tus Mayores". */
    public static final DeferredHolder<MobEffect, com.evveto.effect.DecepcionATusMayoresEffect> DECEPCION_A_TUS_MAYORES =
            MOB_EFFECTS.register("decepcion_a_tus_mayores", com.evveto.effect.DecepcionATusMayoresEffect::new);

    // -------------------------------------------------------------------------
    // Effects (Efectos de poción)
    // -------------------------------------------------------------------------
    /**
     * The cookie's food properties use this holder for its effect. They apply it for 4 * 50 = 200
     * ticks (10 s at 20 ticks per second), at amplifier 0, with probability 1.0.
     */
    public static final DeferredHolder<MobEffect, HechoConCarinoEffect> HECHO_CON_CARINO = EvveTo.MOB_EFFECTS.register("hecho_con_carino",
        HechoConCarinoEffect::new);

    /**
     * The registry name "esmerald" is also the texture layer path under this mod's namespace.
     * Renaming one without the other leaves the armor layer pointing at a missing texture.
     */
    public static final DeferredHolder<ArmorMaterial, ArmorMaterial> ESMERALD_ARMOR_MATERIAL =
            ARMOR_MATERIALS.register("esmerald", () -> {
                // EnumMap keyed by ArmorItem.Type, with one defense value per slot. The four
                // humanoid pieces add up to 2 + 4 + 3 + 2 = 11 armor points for a full set.
                var defense = new java.util.EnumMap<ArmorItem.Type, Integer>(ArmorItem.Type.class);
                defense.put(ArmorItem.Type.HELMET, 2);
                defense.put(ArmorItem.Type.CHESTPLATE, 4);
                defense.put(ArmorItem.Type.LEGGINGS, 3);
                defense.put(ArmorItem.Type.BOOTS, 2);
                // BODY is the slot used for animal body armor, not for a player armor piece. It is
                // given its own value of 4.
                defense.put(ArmorItem.Type.BODY, 4);
                // The arguments in order are: defense per slot, enchantability 10, the diamond
                // equip sound, repair with emeralds, one texture layer, toughness 2.0, and
                // knockback resistance 0.0.
                return new ArmorMaterial(
                        defense,
                        10,
                        net.minecraft.sounds.SoundEvents.ARMOR_EQUIP_DIAMOND,
                        () -> net.minecraft.world.item.crafting.Ingredient.of(net.minecraft.world.item.Items.EMERALD),
                        java.util.List.of(new ArmorMaterial.Layer(
                                net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(MODID, "esmerald")
                        )),
                        2.0f,
                        0.0f
                );
            });

    /**
     * The block is looked up when the item is constructed, which happens after the block registry
     * is filled. The item and block share the id "amethyst_core", so the item places that block.
     */
    public static final Supplier<Item> AMETHYST_CORE_ITEM =
            ITEMS.register("amethyst_core", () -> new BlockItem(
                    AMETHYST_CORE_BLOCK.get(),
                    new Item.Properties()
            ));

    /**
     * Block item sharing the id "bloqueodungeon" with its block.
     */
    public static final Supplier<Item> BLOQUEODUNGEON_ITEM =
            ITEMS.register("bloqueodungeon", () -> new BlockItem(
                    BLOQUEODUNGEON_BLOCK.get(),
                    new Item.Properties()
            ));

    /**
     * stacksTo(1) keeps each fruit in its own slot.
     */
    public static final Supplier<Item> FRUTO_EXTREMO =
            ITEMS.register("fruto_extremo", () -> new FrutoExtremoItem(
                    new Item.Properties().stacksTo(1)
            ));

    /**
     * The boss attacks are numbered 1 to 7 in their registry ids. Attack 1 is the block throw.
     * Changing a number renames the item in saved inventories.
     */
    public static final Supplier<Item> PABLO_BOSS_ATTACK_1 =
            ITEMS.register("pablo_boss_attack_1", () -> new PabloBossBlockThrowItem(
                    new Item.Properties().stacksTo(1)
            ));

    /**
     * Attack 2 is the dash. It holds one per slot, like every boss attack item.
     */
    public static final Supplier<Item> PABLO_BOSS_ATTACK_2 =
            ITEMS.register("pablo_boss_attack_2", () -> new PabloBossDashItem(
                    new Item.Properties().stacksTo(1)
            ));

    /**
     * Attack 3 is the bomb jump.
     */
    public static final Supplier<Item> PABLO_BOSS_ATTACK_3 =
            ITEMS.register("pablo_boss_attack_3", () -> new PabloBossBombJumpItem(
                    new Item.Properties().stacksTo(1)
            ));

    /**
     * Attack 5 is the spin dash.
     */
    public static final Supplier<Item> PABLO_BOSS_ATTACK_5 =
            ITEMS.register("pablo_boss_attack_5", () -> new PabloBossSpinDashItem(
                    new Item.Properties().stacksTo(1)
            ));

    /**
     * Attack 6 is the meteor.
     */
    public static final Supplier<Item> PABLO_BOSS_ATTACK_6 =
            ITEMS.register("pablo_boss_attack_6", () -> new PabloBossMeteorItem(
                    new Item.Properties().stacksTo(1)
            ));

    /**
     * Attack 7 is the machine gun.
     */
    public static final Supplier<Item> PABLO_BOSS_ATTACK_7 =
            ITEMS.register("pablo_boss_attack_7", () -> new PabloBossMachineGunItem(
                    new Item.Properties().stacksTo(1)
            ));

    /** Elixir de la Redención. */
    public static final Supplier<Item> REDEMPTION_ELIXIR = ITEMS.register(
            "elixir_de_la_redencion",
            () -> new RedemptionElixirItem(new Item.Properties().stacksTo(1))
    );

    // -------------------------------------------------------------------------
    // Moneda y bebida
    // -------------------------------------------------------------------------

    /** Minecoin: moneda de juego. */
    public static final Supplier<Item> MINECOIN = ITEMS.register(
            "minecoin",
            () -> new Item(new Item.Properties())
    );

    /** Cerbeza: bebida. */
    public static final Supplier<Item> CERBEZA = ITEMS.register(
            "cerbeza",
            () -> new com.evveto.item.CerbezaItem(
                    new Item.Properties().stacksTo(1)
            )
    );

    /**
     * SpawnEggItem takes the entity type, then the base color, then the spot color, as packed
     * 0xRRGGBB values. The entity type is read through POZO_VILLAGER.get() at the moment the item
     * is built.
     */
    public static final Supplier<Item> POZO_VILLAGER_SPAWN_EGG =
            ITEMS.register("pozo_villager_spawn_egg",
                    () -> new net.minecraft.world.item.SpawnEggItem(
                            POZO_VILLAGER.get(), 0x5C4631, 0x1A1F2A,
                            new Item.Properties()));

    /**
     * Same layout as the other spawn egg: entity type, base color 0xB03050, spot color 0x1A0004.
     */
    public static final Supplier<Item> CREEPER_EXTREMO_SPAWN_EGG =
            ITEMS.register("creeper_extremo_spawn_egg",
                    () -> new net.minecraft.world.item.SpawnEggItem(
                            CREEPER_EXTREMO.get(), 0xB03050, 0x1A0004,
                            new Item.Properties()));

    /**
     * The item that creates the protection entity. It has no stack limit set, so the default stack
     * size applies.
     */
    public static final Supplier<Item> SPAWN_DE_PROTECCION =
            ITEMS.register("spawn_de_proteccion",
                    () -> new com.evveto.item.SpawnDeProteccionItem(
                            new Item.Properties()));

    /**
     * The block is only looked up inside the supplier. It therefore has to exist when the item
     * registry fires, not when this field is initialized.
     */
    public static final Supplier<Item> NUCLEO_EXTREMO_ITEM = ITEMS.register("nucleo_extremo",
            () -> new BlockItem(NUCLEO_EXTREMO_BLOCK.get(), new Item.Properties()));

    // Saco Extremo
    public static final Supplier<Item> SACO_EXTREMO = ITEMS.register("saco_extremo",
            () -> new SacoExtremoItem(new Item.Properties().stacksTo(1)));

    // Pólvora Extrema
    public static final Supplier<Item> POLVORA_EXTREMA = ITEMS.register("polvora_extrema",
            () -> new Item(new Item.Properties()));

    // Saco Polvoriento Extremo
    public static final Supplier<Item> SACO_POLVORIENTO_EXTREMO = ITEMS.register("saco_polvoriento_extremo",
            () -> new SacoPolvorientoExtremoItem(new Item.Properties().stacksTo(1)));

    // Caja de Galletas
    public static final Supplier<Item> CAJA_DE_GALLETAS = ITEMS.register("caja_de_galletas",
            () -> new CajaDeGalletasItem(new Item.Properties().stacksTo(1)));

    // Galleta de la Abuelita
    public static final Supplier<Item> GALLETA_DE_LA_ABUELITA = ITEMS.register("galleta_de_la_abuelita",
            () -> new Item(new Item.Properties()
                    .food(new FoodProperties.Builder()
                            .nutrition(2).saturationModifier(0.4f)
                            .effect(() -> new MobEffectInstance(HECHO_CON_CARINO, 4 * 50, 0), 1.0f)
                            .build())));

    // Látigo
    public static final Supplier<Item> LATIGO = ITEMS.register("latigo",
            () -> new LatigoItem(new Item.Properties().stacksTo(1)));

    // Esmerald armor
    public static final Supplier<Item> ESMERALD_HELMET = ITEMS.register("esmerald_helmet",
            () -> new EsmeraldArmorItem(ESMERALD_ARMOR_MATERIAL, ArmorItem.Type.HELMET,
                    new Item.Properties().durability(ArmorItem.Type.HELMET.getDurability(37)), 2.5));

    /**
     * All four pieces pass 37 to getDurability, which scales the per-slot base durability. With
     * the vanilla bases of 11, 16, 15 and 13, that gives 407, 592, 555 and 481 uses. Changing 37
     * in one place only makes the set inconsistent.
     */
    public static final Supplier<Item> ESMERALD_CHESTPLATE = ITEMS.register("esmerald_chestplate",
            () -> new EsmeraldArmorItem(ESMERALD_ARMOR_MATERIAL, ArmorItem.Type.CHESTPLATE,
                    new Item.Properties().durability(ArmorItem.Type.CHESTPLATE.getDurability(37)), 2.5));

    public static final Supplier<Item> ESMERALD_LEGGINGS = ITEMS.register("esmerald_leggings",
            () -> new EsmeraldArmorItem(ESMERALD_ARMOR_MATERIAL, ArmorItem.Type.LEGGINGS,
                    new Item.Properties().durability(ArmorItem.Type.LEGGINGS.getDurability(37)), 2.5));

    public static final Supplier<Item> ESMERALD_BOOTS = ITEMS.register("esmerald_boots",
            () -> new EsmeraldArmorItem(ESMERALD_ARMOR_MATERIAL, ArmorItem.Type.BOOTS,
                    new Item.Properties().durability(ArmorItem.Type.BOOTS.getDurability(37)), 2.5));

    // Esmerald tools
    public static final Supplier<Item> ESMERALD_SWORD = ITEMS.register("esmerald_sword",
            () -> new SwordItem(EsmeraldTier.ESMERALD,
                    new Item.Properties().attributes(SwordItem.createAttributes(EsmeraldTier.ESMERALD, 3, -2.4f))));

    /**
     * The attack speed argument is added to the player's base of 4.0. A sword at -2.4 gives 1.6
     * swings per second and a pickaxe at -2.8 gives 1.2.
     */
    public static final Supplier<Item> ESMERALD_PICKAXE = ITEMS.register("esmerald_pickaxe",
            () -> new PickaxeItem(EsmeraldTier.ESMERALD,
                    new Item.Properties().attributes(PickaxeItem.createAttributes(EsmeraldTier.ESMERALD, 1.0f, -2.8f))));

    /**
     * With a speed of -3.0, the axe and shovel both come out at 1.0 swing per second. The damage
     * argument is added on top of the tier's own bonus.
     */
    public static final Supplier<Item> ESMERALD_AXE = ITEMS.register("esmerald_axe",
            () -> new AxeItem(EsmeraldTier.ESMERALD,
                    new Item.Properties().attributes(AxeItem.createAttributes(EsmeraldTier.ESMERALD, 5.0f, -3.0f))));

    public static final Supplier<Item> ESMERALD_SHOVEL = ITEMS.register("esmerald_shovel",
            () -> new ShovelItem(EsmeraldTier.ESMERALD,
                    new Item.Properties().attributes(ShovelItem.createAttributes(EsmeraldTier.ESMERALD, 1.5f, -3.0f))));

    /**
     * A speed of 0.0 leaves the hoe at the full 4.0 swings per second. A damage of -4.0 subtracts
     * from the tier bonus instead of adding to it.
     */
    public static final Supplier<Item> ESMERALD_HOE = ITEMS.register("esmerald_hoe",
            () -> new HoeItem(EsmeraldTier.ESMERALD,
                    new Item.Properties().attributes(HoeItem.createAttributes(EsmeraldTier.ESMERALD, -4.0f, 0.0f))));

    // Llave de Cofre
    public static final Supplier<Item> LLAVE_DE_COFRE = ITEMS.register("llave_de_cofre",
            () -> new Item(new Item.Properties().stacksTo(1)));

    /**
     * As with the other block items, the block is resolved lazily inside the supplier.
     */
    public static final Supplier<Item> LOOTBOX_BLOCK_ITEM = ITEMS.register("lootbox",
            () -> new BlockItem(LOOTBOX_BLOCK.get(), new Item.Properties()));

    // Gambling Machine block item
    public static final Supplier<Item> GAMBLING_MACHINE_BLOCK_ITEM = ITEMS.register("gambling_machine",
            () -> new BlockItem(GAMBLING_MACHINE_BLOCK.get(), new Item.Properties()));

    // Vending Machine item
    public static final Supplier<Item> VENDING_MACHINE = ITEMS.register("vending_machine",
            () -> new VendingMachineItem(new Item.Properties().stacksTo(16)));

    // Vending Machine Key item
    public static final Supplier<Item> VENDING_MACHINE_KEY = ITEMS.register("vending_machine_key",
            () -> new Item(new Item.Properties().stacksTo(1)));

    /** Ítem del cuarto ataque del pabloboss (absorción). */
    public static final Supplier<Item> PABLO_BOSS_ATTACK_4 = ITEMS.register("pablo_boss_attack_4",
            () -> new PabloBossAbsorbItem(new Item.Properties().stacksTo(1)));

    /** Chancla Castigadora: solo se entrega si alguien tiene Decepción. */
    public static final Supplier<Item> CHANCLA = ITEMS.register("chancla",
            () -> new ChanclaItem(new Item.Properties().stacksTo(1)));

    // ── ITEMS ───────────────────────────────────────────────────────────────

    public static final Supplier<Item> FRUTO_DE_HOGAR = ITEMS.register(
            "fruto_de_hogar", () -> new FrutoDeHogarItem(new Item.Properties().stacksTo(16)));

    /** Llave especial para abrir los lootboxes. */
    public static final Supplier<Item> LLAVE_DE_LOOTBOX = ITEMS.register("llave_de_lootbox", () ->
        new Item(new Item.Properties().stacksTo(64))
    );

    /**
     * IMenuTypeExtension.create takes a factory that also receives the opening packet's buffer.
     * Data the server writes when it opens the menu can then be read back on the client, so the
     * menu constructor must accept that buffer.
     */
    public static final Supplier<MenuType<ProteccionMenu>> PROTECCION_MENU = MENU_TYPES.register(
        "proteccion_menu",
        () -> IMenuTypeExtension.create(ProteccionMenu::new)
    );

    /**
     * This uses the same buffer-reading factory as the other menus. The client-side menu is built
     * from whatever the server wrote when it opened it.
     */
    public static final Supplier<MenuType<SacoExtremoMenu>> SACO_EXTREMO_MENU = MENU_TYPES.register(
            "saco_extremo_menu",
            () -> IMenuTypeExtension.create(SacoExtremoMenu::new)
    );

    public static final Supplier<MenuType<SacoPolvorientoExtremoMenu>> SACO_POLVORIENTO_EXTREMO_MENU = MENU_TYPES.register(
            "saco_polvoriento_extremo_menu",
            () -> IMenuTypeExtension.create(SacoPolvorientoExtremoMenu::new)
    );

    // Lootbox menu
    public static final Supplier<MenuType<LootboxMenu>> LOOTBOX_MENU = MENU_TYPES.register(
        "lootbox_menu",
        () -> IMenuTypeExtension.create(LootboxMenu::new)
    );

    // Vending machine menus
    public static final Supplier<MenuType<VendingRestockMenu>> VENDING_RESTOCK_MENU = MENU_TYPES.register("vending_restock_menu",
            () -> IMenuTypeExtension.create(VendingRestockMenu::new));

    public static final Supplier<MenuType<VendingShopMenu>> VENDING_SHOP_MENU = MENU_TYPES.register("vending_shop_menu",
            () -> IMenuTypeExtension.create(VendingShopMenu::new));

    // Locked Chest menu
    public static final Supplier<MenuType<LockedChestMenu>> LOCKED_CHEST_MENU = MENU_TYPES.register(
            "locked_chest_menu",
            () -> IMenuTypeExtension.create(LockedChestMenu::new)
    );

    // -------------------------------------------------------------------------
    // Recipe Serializers registrados
    // -------------------------------------------------------------------------

    public static final Supplier<net.minecraft.world.item.crafting.RecipeSerializer<com.evveto.recipe.SacoUpgradeRecipe>> SACO_UPGRADE_RECIPE_SERIALIZER =
            RECIPE_SERIALIZERS.register("saco_upgrade", com.evveto.recipe.SacoUpgradeRecipe.Serializer::new);

    // Creative tab
    public static final Supplier<CreativeModeTab> EXTREMO_TAB = CREATIVE_MODE_TABS.register("extremo_tab",
            () -> CreativeModeTab.builder()
                    .icon(() -> new ItemStack(MINECOIN.get()))
                    .title(Component.translatable("creativetab.extremo_tab"))
                    .displayItems((parameters, output) -> {
                        // The tab lists entries in the order of these accept calls, so reordering
                        // them reorders the creative tab.
                        output.accept(REDEMPTION_ELIXIR.get());
                        output.accept(MINECOIN.get());
                        output.accept(CERBEZA.get());
                        output.accept(CREEPER_EXTREMO_SPAWN_EGG.get());
                        output.accept(POLVORA_EXTREMA.get());
                        output.accept(SACO_POLVORIENTO_EXTREMO.get());
                        output.accept(CAJA_DE_GALLETAS.get());
                        output.accept(GALLETA_DE_LA_ABUELITA.get());
                        output.accept(CHANCLA.get());
                        output.accept(LATIGO.get());
                        // Esmerald armor
                        output.accept(ESMERALD_HELMET.get());
                        output.accept(ESMERALD_CHESTPLATE.get());
                        output.accept(ESMERALD_LEGGINGS.get());
                        output.accept(ESMERALD_BOOTS.get());
                        // Esmerald tools
                        output.accept(ESMERALD_SWORD.get());
                        output.accept(ESMERALD_PICKAXE.get());
                        output.accept(ESMERALD_AXE.get());
                        output.accept(ESMERALD_SHOVEL.get());
                        output.accept(ESMERALD_HOE.get());
                        // Blocks
                        output.accept(AMETHYST_CORE_ITEM.get());
                        output.accept(NUCLEO_EXTREMO_ITEM.get());
                        output.accept(BLOQUEODUNGEON_ITEM.get());
                        // Fruto Extremo
                        output.accept(FRUTO_EXTREMO.get());
                        // Pozo Villager spawn egg
                        output.accept(POZO_VILLAGER_SPAWN_EGG.get());
                        // Spawn de Protección
                        output.accept(SPAWN_DE_PROTECCION.get());
                        // Saco Extremo
                        output.accept(SACO_EXTREMO.get());
                        // Llave de Cofre
                        output.accept(LLAVE_DE_COFRE.get());
                        // Fruto de Hogar
                        output.accept(FRUTO_DE_HOGAR.get());
                        // Lootbox section
                        output.accept(LLAVE_DE_LOOTBOX.get());
                        output.accept(LOOTBOX_BLOCK_ITEM.get());
                        // Gambling Machine
                        output.accept(GAMBLING_MACHINE_BLOCK_ITEM.get());
                    })
                    .build());

    /** Duración del combate en milisegundos (3 minutos). */
    private static final long COMBAT_DURATION_MS = 3L * 60L * 1000L;

    /**
     * UUIDs of players currently in the login freeze. The set lives only in memory, so it is empty
     * after a server restart. It is a plain HashSet with no synchronization.
     */
    private static final java.util.Set<java.util.UUID> PENDING_LOGIN =
            new java.util.HashSet<>();

    /**
     * Freeze position per player UUID, holding a live ServerLevel reference, so an entry keeps
     * that level reachable while it stays in the map. Like PENDING_LOGIN, it is in memory only.
     */
    private static final java.util.Map<java.util.UUID, LoginFreezeSpot> LOGIN_FREEZE_SPOT =
            new java.util.HashMap<>();

    /** 24 hours in milliseconds. */
    private static final long DANGER_LEVEL_DURATION_MS = 24L * 60 * 60 * 1000;

    /** 40 minutes in milliseconds. */
    private static final long REVENGE_DURATION_MS = 40L * 60 * 1000; // 2 400 000 ms

    /**
     * Attribute modifiers are identified by these ids within an attribute. Reusing an id targets
     * the existing modifier rather than adding a second one. Renaming an id stops matching
     * modifiers already saved on entities.
     */
    private static final net.minecraft.resources.ResourceLocation ROLEPLAY_SCALE_ID =
            net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("extremosinnombre", "roleplay_scale");

    private static final net.minecraft.resources.ResourceLocation FRAN_MAX_HEALTH_ID =
            net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("extremosinnombre", "fran_max_health");

    /**
     * The mob health and attack ids are separate because each scales a different attribute. They
     * must still stay distinct from the player-side ids above.
     */
    private static final net.minecraft.resources.ResourceLocation MOB_HEALTH_SCALE_ID =
            net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("extremosinnombre", "mob_health_scale");

    private static final net.minecraft.resources.ResourceLocation MOB_ATTACK_SCALE_ID =
            net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("extremosinnombre", "mob_attack_scale");

    /**
     * This penalty uses its own id, so it can be added and removed without touching the other
     * health modifiers.
     */
    private static final net.minecraft.resources.ResourceLocation BROKEN_HEART_HEALTH_PENALTY_ID =
            net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("extremosinnombre", "broken_heart_health_penalty");

    /**
     * This is a fraction in the range 0 to 1, not a percent: 0.15 succeeds in about 15 of 100
     * rolls.
     */
    private static final float SPAWN_CHANCE = 0.15f; // 15%

    // ── Bitmap caption system ────────────────────────────────────────────────
    // Heart shape: 7 rows of 7 columns each.
    // '1' denotes a lit pixel; '0' an unlit one.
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
     * Being static, this keeps whatever server was last stored here until something overwrites it.
     */
    private static MinecraftServer cachedServerRef;

    /**
     * A concurrent queue accepts offers from any thread without extra locking. The HashMaps below
     * have no such guarantee.
     */
    private static final java.util.concurrent.ConcurrentLinkedQueue<String> PENDING_BOSS_CAPTIONS =
            new java.util.concurrent.ConcurrentLinkedQueue<>();

    // ── Pablo Penguin swallow mechanic ───────────────────────────────────────
    // Maps victim UUID → Pablo's UUID for every entity currently swallowed.
    private static final java.util.Map<java.util.UUID, java.util.UUID> PABLO_SWALLOWED =
            new java.util.HashMap<>();
    /**
     * The victim needs three counted hits before it escapes.
     */
    private static final int PABLO_SWALLOW_HITS_TO_ESCAPE = 3;
    /**
     * 60 * 20 = 1200 ticks, which is 60 seconds at 20 ticks per second.
     */
    private static final int PABLO_SWALLOW_COOLDOWN_TICKS = 60 * 20;

    // Phase durations (in ticks)
    private static final int FRUTO_PHASE_LEVITATE_TICKS = 100;  // 5 s levitate up
    /**
     * Each of the three phases lasts 100 ticks, so the whole sequence takes 300 ticks (15 s at 20
     * ticks per second).
     */
    private static final int FRUTO_PHASE_FLOAT_TICKS     = 100;  // 5 s floating
    private static final int FRUTO_PHASE_SPIN_TICKS      = 100;  // 5 s spin
    /**
     * Rising 3.0 blocks over the 100-tick levitate phase averages 0.03 blocks per tick.
     */
    private static final double FRUTO_LEVITATE_HEIGHT = 3.0;     // blocks to rise
    private static final double FRUTO_SPHERE_RADIUS = 3.9;

    /**
     * Raises the sphere centre one block above the base position.
     */
    private static final double FRUTO_SPHERE_CENTER_Y_OFFSET = 1.0;

    /**
     * The colour components are 0 to 1 floats, here a dark red; 2.2 is the particle scale.
     */
    private static final net.minecraft.core.particles.DustParticleOptions FRUTO_RED_DUST =
            new net.minecraft.core.particles.DustParticleOptions(
                    new org.joml.Vector3f(0.65F, 0.05F, 0.05F), 2.2F);

    private static final float PABLO_BOSS_BLOCK_THROW_DAMAGE = 6.0F;
    private static final double PABLO_BOSS_DASH_SPEED = 1.1;
    private static final int PABLO_BOSS_DASH_MAX_TICKS = 60;

    private static final double PABLO_BOSS_MISS_RADIUS = 20.0;
    private static final double PABLO_BOSS_MISS_KNOCKBACK = 2.2;
    private static final float PABLO_BOSS_MISS_DAMAGE = 1.0F;

    /**
     * The prompt keys are drawn from these four movement keys.
     */
    private static final String[] QTE_KEYS = {"W", "A", "S", "D"};

    private static final int PABLO_BOSS_EAT_DAMAGE_INTERVAL_TICKS = 20;

    private static final float PABLO_BOSS_EAT_DAMAGE = 3.0F;

    private static final int PABLO_BOSS_EAT_ESCAPE_PRESSES = 5;

    private static final float PABLO_BOSS_EAT_KILL_HEAL = 50.0F;

    /**
     * One cycle lasts 24 ticks (1.2 seconds); the target tick 16 and the 3-tick window lie inside
     * that cycle.
     */
    private static final int QTE_CYCLE_DURATION_TICKS = 24;

    private static final int QTE_HIT_WINDOW_TICKS = 3;

    private static final int QTE_TARGET_TICK = 16;

    /**
     * A double, compared against a health value that is a float.
     */
    private static final double PHASE2_HP_THRESHOLD = 512.0;

    private static final int PHASE2_INTRO_DURATION_TICKS = 200;

    /**
     * The phase 2 absorb reaches 100 blocks, twice ABSORB_RANGE.
     */
    private static final double PHASE2_ABSORB_RADIUS = 100.0;

    private static final int PHASE2_QTE_PRESSES_REQUIRED = 20;

    private static final float PHASE2_KILL_HEAL = 250.0F;

    private static final double PHASE2_TRAP_DISTANCE = 3.0;

    private static final double PHASE2_PULL_SPEED = 0.05;

    /**
     * 400 ticks is 20 seconds; the plain absorb caps at 300 ticks (15 seconds).
     */
    private static final int PHASE2_ABSORB_MAX_DURATION_TICKS = 400;
    /**
     * The 30-tick telegraph counts inside the 200-tick total.
     */
    private static final int SPIN_DASH_TELEGRAPH_TICKS = 30;
    private static final double SPIN_DASH_SPEED = 1.3;
    private static final int SPIN_DASH_MAX_TOTAL_TICKS = 200;
    private static final float SPIN_DASH_HIT_DAMAGE = 7.0F;
    private static final double SPIN_DASH_KNOCKBACK = 2.6;
    private static final int METEOR_CHARGE_TICKS = 40;
    private static final int METEOR_WARNING_TICKS = 30;
    private static final double METEOR_RADIUS = 15.0;
    private static final int METEOR_COUNT = 12;
    private static final float METEOR_DAMAGE = 8.0F;
    private static final double METEOR_IMPACT_RADIUS = 3.0;
    private static final double METEOR_SPAWN_HEIGHT_ABOVE_GROUND = 25.0;
    private static final java.util.Map<Integer, MeteorTracking> PABLO_BOSS_METEOR_ENTITIES = new HashMap<>();
    /**
     * A 25-tick windup followed by 70 firing ticks; 70 ticks at one shot every 4 ticks gives about
     * 17 shots of 5 pellets each.
     */
    private static final int MACHINE_GUN_WINDUP_TICKS = 25;
    private static final int MACHINE_GUN_FIRE_TICKS = 70;
    private static final int MACHINE_GUN_FIRE_INTERVAL_TICKS = 4;
    private static final float MACHINE_GUN_ARROW_DAMAGE = 2.5F;
    private static final float MACHINE_GUN_ARROW_SPEED = 3.0F;
    private static final float MACHINE_GUN_TURN_SPEED_DEG = 2.5F;
    private static final int MACHINE_GUN_PELLETS_PER_SHOT = 5;
    private static final float MACHINE_GUN_SPREAD_DEG = 8.0F;

    /**
     * 40 ticks is 2 seconds.
     */
    private static final int PHASE2_ABSORB_MIN_GRACE_TICKS = 40;

    private static final double PABLO_BOSS_MUSIC_RADIUS = 80.0;

    private static final float PABLO_BOSS_MUSIC_VOLUME = 0.5F;

    /**
     * 5456 ticks is about 272.8 seconds at 20 ticks per second; the intro and loop lengths of each
     * phase differ slightly, so they are kept as separate constants.
     */
    private static final int PABLO_BOSS_MUSIC_P1_INTRO_TICKS = 5456;

    private static final int PABLO_BOSS_MUSIC_P1_LOOP_TICKS = 5424;

    private static final int PABLO_BOSS_MUSIC_P2_INTRO_TICKS = 5670;

    private static final int PABLO_BOSS_MUSIC_P2_LOOP_TICKS = 5628;

    /**
     * 30 ticks in steps of 6 gives 5 fade steps.
     */
    private static final int MUSIC_FADE_DURATION_TICKS = 30;

    private static final int MUSIC_FADE_STEP_TICKS = 6;

    private static int finalPvPMusicTimer = 0;

    /**
     * 4390 ticks is about 219.5 seconds.
     */
    private static final int FINAL_PVP_MUSIC_LENGTH_TICKS = 4390;

    private static final float FINAL_PVP_MUSIC_VOLUME = 0.4F;

    private static final int PABLO_BOSS_BOMB_LEVITATE_TICKS = 60;

    private static final double PABLO_BOSS_BOMB_LAUNCH_HEIGHT = 30.0;

    private static final java.util.Map<UUID, net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level>> PABLO_BOSS_SHOCKWAVE_LEVEL = new HashMap<>();

    /**
     * At 0.25 blocks per tick, growing to the 100-block maximum takes 400 ticks, or 20 seconds.
     */
    private static final double SHOCKWAVE_SPEED_PER_TICK = 0.25;

    private static final double SHOCKWAVE_MAX_RADIUS = 100.0;

    private static final double SHOCKWAVE_HEIGHT = 2.0;

    private static final float SHOCKWAVE_DAMAGE = 10.0F;

    private static final double SHOCKWAVE_KNOCKBACK = 1.8;

    private static final String PABLO_BOSS_GLOW_TEAM = "extremosinnombre_boss_glow";

    private static final java.util.Map<UUID, net.minecraft.world.phys.Vec3> PABLO_BOSS_ABSORB_ORIGIN = new HashMap<>();

    private static final java.util.Map<UUID, net.minecraft.world.phys.Vec3> PABLO_BOSS_ABSORB_DIR = new HashMap<>();

    private static final java.util.Map<UUID, Integer> PABLO_BOSS_ABSORB_NO_VICTIM_TIMER = new HashMap<>();

    private static final java.util.Map<UUID, Integer> PABLO_BOSS_ABSORB_ELAPSED = new HashMap<>();

    private static final java.util.Map<UUID, Set<UUID>> PABLO_BOSS_ABSORB_IMMUNE = new HashMap<>();

    private static final double ABSORB_RANGE = 50.0;

    /**
     * A 20-degree half angle gives a cone 40 degrees wide.
     */
    private static final double ABSORB_CONE_HALF_ANGLE_DEG = 20.0;

    private static final int ABSORB_PRESSES_REQUIRED = 30;

    private static final int ABSORB_DAMAGE_INTERVAL_TICKS = 20;

    private static final float ABSORB_DAMAGE = 1.0F;

    private static final double ABSORB_TRAP_DISTANCE = 3.0;

    private static final double ABSORB_PULL_SPEED = 0.08;

    /**
     * 60 ticks is 3 seconds.
     */
    private static final int ABSORB_NO_VICTIM_TIMEOUT_TICKS = 60;

    private static final int ABSORB_MAX_DURATION_TICKS = 300;

    private static final float ABSORB_CHEW_DAMAGE = 8.0F;

    private static final float ABSORB_LAUNCH_HIT_DAMAGE = 10.0F;

    private static final double ABSORB_LAUNCH_SPEED = 1.5;

    /**
     * 20 * 50 = 1000 ticks, or 50 seconds at 20 ticks per second.
     */
    public static final int PABLO_BOSS_ATTACK_4_COOLDOWN_TICKS = 20 * 50;

    private static final java.util.Map<UUID, Integer> PABLO_BOSS_ABSORB_DAMAGE_TIMER = new HashMap<>();

    private static final java.util.Map<UUID, Integer> PABLO_BOSS_LAUNCHED_PROJECTILE = new HashMap<>();

    private static int pabloBossBroadcastCooldown = 0;

    private static final String ABUELITA_COOKIE_DROPPER_TAG = "evveto_abuelita_cookie_dropper";

    /**
     * 600 ticks is 30 seconds.
     */
    private static final int ABUELITA_COOKIE_TIMEOUT_TICKS = 600;

    /**
     * Public and mutable, so it is shared with other classes; one message per UUID, and a later
     * put replaces the earlier one.
     */
    public static final java.util.Map<UUID, String> COMPASS_MESSAGE = new HashMap<>();

    /**
     * 20 * 30 = 600 ticks, or 30 seconds.
     */
    private static final int FRAN_ANGRY_DURATION_TICKS = 20 * 30;

    private static final double FRAN_HIT_KNOCKBACK_STRENGTH = 6.5;

    private static final double FRAN_HIT_KNOCKBACK_VERTICAL = 1.1;

    private static final double FRAN_ANGRY_ATTACK_KNOCKBACK_STRENGTH = 7.0;

    private static final double FRAN_ANGRY_ATTACK_KNOCKBACK_VERTICAL = 1.2;

    /**
     * 32 ticks is 1.6 seconds.
     */
    private static final int FAKE_EAT_DURATION_TICKS = 32;

    private static final Map<UUID, Integer> FAKE_EATING = new HashMap<>();

    private static final Map<UUID, InteractionHand> FAKE_EATING_HAND = new HashMap<>();

    private static final int EAT_DAMAGE_INTERVAL_TICKS = 20;

    private static final float EAT_DAMAGE_PER_TICK = 5.0F;

    private static final float EAT_HEALTH_THRESHOLD = 40.0F;

    private static final int CHEW_EFFECT_INTERVAL_TICKS = 4;

    private static final String FRAN_GOAT_OWNER_TAG = "evveto_fran_goat_owner";

    private static final String SILLA_DE_RUEDAS_OWNER_TAG = "evveto_silla_de_ruedas_owner";

    private static final double SILLA_DE_RUEDAS_SPEED_MULTIPLIER = 15.0;

    private static final double SILLA_DE_RUEDAS_HOP_STRENGTH = 0.9;

    private static final float SILLA_DE_RUEDAS_CRASH_DAMAGE = 12.0F;

    private static final double SILLA_DE_RUEDAS_CRASH_KNOCKBACK = 2.0;

    /**
     * 100 ticks is 5 seconds.
     */
    private static final int SILLA_DE_RUEDAS_EXPLODE_DELAY_TICKS = 100;

    private static final int NUCLEO_EXTREMO_TARGET_PROGRESS = 50;

    private static final int NUCLEO_EXTREMO_STOP_COOLDOWN_TICKS = 100;

    /**
     * At 10 degrees per tick, one full turn takes 36 ticks; a 16-degree band is covered in 1.6
     * ticks of rotation.
     */
    private static final float NUCLEO_EXTREMO_ROTATION_SPEED_DEG_PER_TICK = 10.0F;

    private static final float NUCLEO_EXTREMO_BAND_WIDTH_DEG = 16.0F;

    /**
     * 8 ticks is 0.4 seconds.
     */
    private static final int NUCLEO_EXTREMO_LATENCY_TOLERANCE_TICKS = 8;

    private static final java.util.Map<net.minecraft.core.BlockPos, Boolean> NUCLEO_EXTREMO_CLOCKWISE = new HashMap<>();

    private static final java.util.Map<net.minecraft.core.BlockPos, Float> NUCLEO_EXTREMO_BAND_START = new HashMap<>();

    /**
     * Holds an end time in milliseconds, unlike the tick-based constants around it.
     */
    private static final java.util.Map<net.minecraft.core.BlockPos, Long> NUCLEO_EXTREMO_COOLDOWN_END_MS = new HashMap<>();

    private static final Map<BlockPos, Set<UUID>> NUCLEO_EXTREMO_VIEWERS = new HashMap<>();

    private static final Map<Integer, Integer> SILLA_DE_RUEDAS_EXPLODE_TIMERS = new HashMap<>();

    private static final Map<UUID, Integer> SILLA_DE_RUEDAS_LAST_RIDDEN = new HashMap<>();

    private static final double FRAN_GOAT_SPEED_MULTIPLIER = 4.0;

    private static final double FRAN_GOAT_CRASH_KNOCKBACK = 1.6;

    private static final double FRAN_GOAT_JUMP_STRENGTH = 0.70;

    /**
     * 3 * 20 = 60 ticks, or 3 seconds.
     */
    private static final int WHISTLE_MOUNT_DELAY_TICKS = 3 * 20;

    /**
     * 5 * 20 = 100 ticks, or 5 seconds.
     */
    private static final int GOAT_DESPAWN_DELAY_TICKS = 5 * 20;

    private static final Set<Integer> FRAN_GOAT_IDS = new HashSet<>();

    private static final Map<Integer, Integer> FRAN_GOAT_DESPAWN_TIMERS = new HashMap<>();

    private static final Map<UUID, PendingGoatMount> PENDING_GOAT_MOUNT = new HashMap<>();

    /**
     * Blank final: the static initializer must assign this on every path or the class does not
     * compile, and the same holds for the other uninitialized finals below.
     */
    private static final java.lang.reflect.Field LIVING_ENTITY_JUMPING_FIELD;

    private static final java.lang.reflect.Method LIVING_ENTITY_SET_FLAG_METHOD;

    private static final int DUNGEON_MAX_MOBS = 30;

    private static final String BOSS_ATTACKERS_TAG = "extremosinnombre_boss_attackers";

    // ─── Baneos finales pendientes ───
    private static final Map<UUID, PendingFinalBan> PENDING_FINAL_BANS = new HashMap<>();

    // ─── Cierres de puertas pendientes ───
    private static final Map<String, Long> PENDING_DOOR_CLOSES = new HashMap<>();

    /**
     * Set.of rejects duplicate elements, so repeating an entry here fails class initialization.
     */
    private static final Set<ResourceLocation> SPAWN_ZONE_WHITELIST = Set.of(
            ResourceLocation.fromNamespaceAndPath("extremosinnombre", "vending_machine"),
            ResourceLocation.fromNamespaceAndPath("extremosinnombre", "pozo_villager"));

    private static final List<EntityType<?>> DUNGEON_MOB_TYPES = List.of(EntityType.ZOMBIE, EntityType.SKELETON,
            EntityType.SPIDER, EntityType.CREEPER, EntityType.HUSK, EntityType.CAVE_SPIDER);

    /**
     * One shared instance of the empty list payload, reused instead of built for each send.
     */
    private static final SyncDungeonNucleoListPayload EMPTY_DUNGEON_NUCLEO_LIST = new SyncDungeonNucleoListPayload(List.of(), 0);

    /**
     * Maps a swallowed player to a hit count, reset to zero on each swallow.
     */
    private static final Map<UUID, Integer> PABLO_SWALLOW_HITS = new HashMap<>();

    /**
     * Secuencia del Fruto Extremo. key = UUID de Pablo, value = ticks desde el consumo.
     * El movimiento usa posiciones absolutas (teleport), por eso el jugador
     * NO puede moverse durante la secuencia: cualquier input se sobrescribe al teleportar.
     * Fases por tick:
     *  - [0..99]    elevación hasta +3 bloques.
     *  - [100..199] flotación a +3: rayos rojos cada 3 ticks, luego esfera creciente (radio 3.9).
     *  - [200..299] flotación girando con esfera de partículas.
     *  - [300]      Pablo se transforma en Pablo Boss.
     */
    private static final Map<UUID, Integer> FRUTO_EXTREMO_SEQUENCE = new HashMap<>();
    /** Posición origen capturada al consumir el fruto, usada para el desplazamiento absoluto. */
    private static final Map<UUID, Vec3> FRUTO_EXTREMO_ORIGIN = new HashMap<>();
    /** Jugadores recién convertidos en Pablo Boss que aún no aterrizaron. */
    private static final Set<UUID> FRUTO_EXTREMO_LANDING_WATCH = new HashSet<>();

    /** Tracking de bloques lanzados por Pablo Boss. clave = EntityId del FallingBlockEntity;
     *  valor = UUID del jugador dueño (Pablo Boss). */
    private static final Map<Integer, UUID> PABLO_BOSS_THROWN_BLOCKS = new HashMap<>();
    /** Estado de animación actual (distinto de 0) de cada Pablo Boss. */
    private static final Map<UUID, Integer> PABLO_BOSS_CURRENT_ANIM_STATE = new HashMap<>();

    // Server-side dash state for pablo_boss
    private static final Map<UUID, PabloBossDashState> PABLO_BOSS_DASH = new HashMap<>();
    // Server-side spin dash state for pablo_boss in phase 2
    private static final Map<UUID, PabloBossSpinDashState> PABLO_BOSS_SPIN_DASH = new HashMap<>();
    // Server-side meteor ability state for pablo_boss in phase 2
    private static final Map<UUID, Integer> PABLO_BOSS_METEOR_CHARGE = new HashMap<>();
    /**
     * Pending markers are keyed by boss UUID. Meteors in flight are keyed by entity id.
     */
    private static final Map<UUID, List<MeteorMarker>> PABLO_BOSS_METEOR_MARKERS = new HashMap<>();
    // Server-side machine gun state for pablo_boss in phase 2
    private static final Map<UUID, PabloBossMachineGunState> PABLO_BOSS_MACHINE_GUN = new HashMap<>();

    // ╔══════════════════════════════════════════════════════════════════╗
    // ║  JEFE PABLOBOSS — Comerse a un jugador                           ║
    // ╚══════════════════════════════════════════════════════════════════╝

    /** Clave: UUID del jefe. Valor: UUID del jugador al que se está comiendo. */
    private static final Map<UUID, UUID> PABLO_BOSS_EATING = new HashMap<>();
    /** Ticks hasta el siguiente daño. Clave: UUID del jugador comido. */
    private static final Map<UUID, Integer> PABLO_BOSS_EAT_DAMAGE_TIMER = new HashMap<>();
    /** Posición en que queda anclado Pablo mientras se come a su presa. */
    private static final Map<UUID, Vec3> PABLO_BOSS_EATER_ANCHOR = new HashMap<>();

    // Progreso del QTE de escape por jugador comido.
    private static final Map<UUID, Integer> PABLO_BOSS_EAT_QTE_PROGRESS = new HashMap<>();

    // ╔══════════════════════════════════════════════════════════════════╗
    // ║  JEFE PABLOBOSS — Fase 2: intro y absorción                      ║
    // ║  Se activa cuando la vida del jefe baja a 512 o menos. Durante   ║
    // ║  la intro (200 ticks) el jefe queda anclado; después empieza la  ║
    // ║  absorción.                                                      ║
    // ╚══════════════════════════════════════════════════════════════════╝

    private static final Set<UUID> PABLO_BOSS_PHASE2_ACTIVATED = new HashSet<>();
    /** Ticks transcurridos en la intro de transformación. Clave: UUID del jefe. */
    private static final Map<UUID, Integer> PABLO_BOSS_PHASE2_INTRO_TICKS = new HashMap<>();
    /** Posición anclada durante la intro de transformación. Clave: UUID del jefe. */
    private static final Map<UUID, Vec3> PABLO_BOSS_PHASE2_INTRO_ANCHOR = new HashMap<>();
    /** Posición anclada durante la absorción de la fase 2. Clave: UUID del jefe. */
    private static final Map<UUID, Vec3> PABLO_BOSS_PHASE2_ABSORB_ANCHOR = new HashMap<>();

    // === MÚSICA DEL DUELO FINAL PvP ===
    private static boolean finalPvPMusicActive = false;
    /** Fase de la música actual de cada jefe. */
    private static final Map<UUID, Integer> PABLO_BOSS_MUSIC_PHASE = new HashMap<>();
    /** Si el fragmento actual de la fase es loop (true) o intro (false) */
    private static final Map<UUID, Boolean> PABLO_BOSS_MUSIC_IS_LOOP = new HashMap<>();

    /** Fundido de salida de la música anterior: ticks transcurridos. Clave: UUID del jefe. */
    private static final Map<UUID, Integer> PABLO_BOSS_MUSIC_FADE_TICKS = new HashMap<>();
    /** Fase del clip del fundido. */
    private static final Map<UUID, Integer> PABLO_BOSS_MUSIC_FADE_PHASE = new HashMap<>();
    /** Si el clip en fundido es de loop (true) o intro (false). */
    private static final Map<UUID, Boolean> PABLO_BOSS_MUSIC_FADE_IS_LOOP = new HashMap<>();
    // Guarda la posición exacta del jugador para que no se mueva
    private static final Map<UUID, Vec3> PABLO_BOSS_EAT_ANCHOR = new HashMap<>();
    // Momento exacto en que se lanzó la qte para poder verificar si llego a tiempo
    private static final Map<UUID, Integer> PABLO_BOSS_EAT_QTE_CYCLE_START = new HashMap<>();
    // Tecla necesaria que se pidió presionar
    private static final Map<UUID, String> PABLO_BOSS_EAT_QTE_KEY = new HashMap<>();
    // Bosses que ya completaron la absorción y están en fase 2
    private static final Set<UUID> PABLO_BOSS_PHASE2 = new HashSet<>();
    // Lista de todos los jugadores que están siendo absorbido justo ahora
    private static final Set<UUID> PABLO_BOSS_PHASE2_VICTIMS = new HashSet<>();
    // Relación de victima de acuerdo a que boss
    private static final Map<UUID, UUID> PABLO_BOSS_PHASE2_VICTIM_OF = new HashMap<>();
    // Bosses que ya iniciaron la absorción de fase 2
    private static final Set<UUID> PABLO_BOSS_PHASE2_ABSORB_STARTED = new HashSet<>();
    // Contador de ticks transcurridos desde que inició la absorción
    private static final Map<UUID, Integer> PABLO_BOSS_PHASE2_ABSORB_ELAPSED = new HashMap<>();
    
    // Contador de ticks para saber que tan atrás va en la canción del boss
    private static final Map<UUID, Integer> PABLO_BOSS_MUSIC_TIMER = new HashMap<>();
    // Salto bomba de Pablo Boss en curso
    private static final Map<UUID, Integer> PABLO_BOSS_BOMB_JUMP = new HashMap<>();
    /**
     * Fixed Y the boss is held at while hovering; when there is no entry, the boss's current Y is
     * used, so it simply stays where it is.
     */
    private static final Map<UUID, Double>     PABLO_BOSS_BOMB_JUMP_HOVER_Y = new HashMap<>();

    // Pablo Boss — Shockwave (when bomb jump lands)
    private static final Map<UUID, Double>      PABLO_BOSS_SHOCKWAVE_RADIUS = new HashMap<>();
    /**
     * The origin, level and hit maps share the radius map's boss key and are always removed
     * together with it.
     */
    private static final Map<UUID, Vec3>        PABLO_BOSS_SHOCKWAVE_ORIGIN = new HashMap<>();
    /**
     * Entities already damaged by this wave, so each one is hit at most once per shockwave.
     */
    private static final Map<UUID, Set<UUID>>  PABLO_BOSS_SHOCKWAVE_HIT   = new HashMap<>();
    /**
     * Keyed by victim UUID, value is the boss pulling it. A victim is never in this map and the
     * trapped map at the same time.
     */
    private static final Map<UUID, UUID>       PABLO_BOSS_ABSORB_VICTIM_OF  = new HashMap<>();
    /**
     * Progress and damage timer are keyed by victim UUID and are cleared whenever the victim
     * leaves the pulled state.
     */
    private static final Map<UUID, Integer>    PABLO_BOSS_ABSORB_PROGRESS   = new HashMap<>();
    /**
     * Keyed by trapped victim UUID, value is the boss holding it.
     */
    private static final Map<UUID, UUID>       PABLO_BOSS_ABSORB_TRAPPED_OF = new HashMap<>();
    /** Cooldown post-vómito por Pablo (no puede volver a comerse a nadie). */
    private static final Map<UUID, Integer> PABLO_SWALLOW_COOLDOWN = new HashMap<>();
    /**
     * Keyed by the same entity id as PABLO_BOSS_THROWN_BLOCKS. Entries are removed together with
     * it.
     */
    private static final Map<Integer, Vec3> PABLO_BOSS_THROWN_BLOCK_VELOCITY = new HashMap<>();
    /**
     * Absorb state keyed by boss UUID. resolvePabloBossAbsorb clears all of it together.
     */
    private static final Set<UUID> PABLO_BOSS_ABSORBING = new HashSet<>();
    /**
     * Keyed by victim UUID. This entry and the projectile id are kept in step.
     */
    private static final Map<UUID, Vec3> PABLO_BOSS_LAUNCHED_DIR = new HashMap<>();

    /** Jugadores en modo prueba de QTE: bucle continuo. */
    private static final Set<UUID> QTE_TEST_PLAYERS = new HashSet<>();

    /**
     * Cada 5 ticks emite la vida del pabloboss a todos los jugadores. Avisa
     * también cuando ya no está activo.
     */
    private static boolean pabloBossWasActive = false;

    // ─── Ticket de Bus: teletransporta detrás del objetivo y deja invisible al jugador ──
    /** Jugadores invisibles en el bus. Se revelan al agacharse. */
    private static final Set<UUID> IN_BUS_PLAYERS = new HashSet<>();

    /** Galletas de la abuelita soltadas que se vigilan, por id de entidad. */
    private static final Map<Integer, AbuelitaCookieWatch> ABUELITA_COOKIE_WATCHES = new HashMap<>();

    /**
     * Per-position dial state lives only in memory. Progress and completion are stored in
     * NucleoExtremoSavedData. tickNucleoExtremo spins only positions that have a key in the angle
     * map.
     */
    private static final Map<BlockPos, Float> NUCLEO_EXTREMO_ANGLE = new HashMap<>();

    // === Alianza de Crimen (MB) ===
    // Pending MB requests: target UUID → requestor UUID
    private static final Map<UUID, UUID> PENDING_MB_REQUESTS = new HashMap<>();
    // Pairs that can't ask for MB again after being denied
    private static final Set<String> MB_DENIED_PAIRS = new HashSet<>();

    /**
     * Keyed by player UUID, so a player has at most one eating session; a new put replaces the old
     * one.
     */
    private static final java.util.Map<java.util.UUID, EatingSession> EATING_SESSIONS = new java.util.HashMap<>();

    /**
     * Held in memory only, keyed by player UUID. It is not saved with world data and is sent to
     * each player at login.
     */
    private static final Map<UUID, Integer> FRAN_ANGRY = new HashMap<>();

    // -------------------------------------------------------------------------
    // Combat System
    // -------------------------------------------------------------------------
    /** Por jugador: oponentes en combate y el instante (ms) en que vence cada combate. */
    private static final Map<UUID, LinkedHashMap<UUID, Long>> ACTIVE_COMBATS = new HashMap<>();

    /** Set of player UUIDs who should have their knockback cancelled on the next server tick. */
    public static final Set<UUID> CANCEL_KNOCKBACK_NEXT_TICK = new HashSet<>();

    /** Tracks riding pairs: Fran → the player being ridden. */
    private static final Map<UUID, UUID> FRAN_SPECTATING = new HashMap<>();

    /**
     * Fixed ids let applyArmorHealthBonus find and replace its own modifiers. They are added as
     * permanent, so they persist with the player, and renaming an id would leave the old modifier
     * on saved players.
     */
    private static final ResourceLocation ARMOR_HEALTH_BONUS_ID = ResourceLocation.fromNamespaceAndPath("extremosinnombre", "armor_health_bonus");
    static {
        // Each lookup sits in its own try, so a missing field does not also discard the method, or
        // the reverse.
        Field jf = null;
        Method sf = null;
        try {
            // The lookup is by name, so a renamed member leaves the constant null instead of
            // failing class loading; callers must null-check before use.
            jf = LivingEntity.class.getDeclaredField("jumping");
            jf.setAccessible(true);
        } catch (ReflectiveOperationException ignored) {}
        try {
            sf = LivingEntity.class.getDeclaredMethod("setLivingEntityFlag", int.class, boolean.class);
            sf.setAccessible(true);
        } catch (ReflectiveOperationException ignored) {}
        // The finals are assigned once, after both attempts, because a static final cannot be
        // assigned inside a try whose catch path leaves it unset.
        LIVING_ENTITY_JUMPING_FIELD = jf;
        LIVING_ENTITY_SET_FLAG_METHOD = sf;
    }

    /**
     * Every deferred register must be attached to the mod bus here, before the registry events
     * fire; a register left out here never has its entries added.
     */
    public EvveTo(IEventBus modEventBus) {
        ATTACHMENT_TYPES.register(modEventBus);
        SOUND_EVENTS.register(modEventBus);
        ITEMS.register(modEventBus);
        BLOCKS.register(modEventBus);
        BLOCK_ENTITY_TYPES.register(modEventBus);
        CREATIVE_MODE_TABS.register(modEventBus);
        ENTITY_TYPES.register(modEventBus);
        MENU_TYPES.register(modEventBus);
        RECIPE_SERIALIZERS.register(modEventBus);
        MOB_EFFECTS.register(modEventBus);
        ARMOR_MATERIALS.register(modEventBus);
        // Registration and lifecycle listeners go on the mod bus; gameplay listeners below go on
        // the NeoForge game bus.
        modEventBus.addListener(this::registerPayloads);
        modEventBus.addListener(EvveTo::onEntityAttributeCreation);
        modEventBus.addListener(EvveTo::onRegisterSpawnPlacements);
        IEventBus gameBus = NeoForge.EVENT_BUS;
        gameBus.addListener(EvveTo::onRegisterCommands);
        gameBus.addListener(EvveTo::onLivingDeath);
        gameBus.addListener(EvveTo::onLivingDrops);
        gameBus.addListener(EvveTo::onPlayerRespawn);
        gameBus.addListener(EvveTo::onPlayerLoggedIn);
        gameBus.addListener(EvveTo::onPlayerLoggedOut);
        gameBus.addListener(EvveTo::onLivingIncomingDamage);
        gameBus.addListener(EvveTo::onLivingHeal);
        gameBus.addListener(EvveTo::onLivingDamagePost);
        gameBus.addListener(EvveTo::onLivingEquipmentChange);
        gameBus.addListener(EvveTo::onEntityJoinLevel);
        gameBus.addListener(EvveTo::onMobSpawnPositionCheck);
        gameBus.addListener(EvveTo::onPlayerLevelChange);
        gameBus.addListener(EvveTo::onLevelLoad);
        gameBus.addListener(EvveTo::onServerTick);
        gameBus.addListener(EvveTo::onStartTracking);
        gameBus.addListener(EvveTo::onBlockBreak);
        gameBus.addListener(EvveTo::onBlockPlace);
        gameBus.addListener(EvveTo::onExplosionDetonate);
        gameBus.addListener(EvveTo::onSacoExtremoPickup);
        gameBus.addListener(EvveTo::onFrutoDeHogarPickup);
        gameBus.addListener(EvveTo::onPlayerTickPost);
        gameBus.addListener(EvveTo::onChestKeyInteract);
        gameBus.addListener(EvveTo::onPlayerChangedDimension);
        gameBus.addListener(EvveTo::onItemCrafted);
        gameBus.addListener(EvveTo::onBlacklistedItemPickup);
        gameBus.addListener(EvveTo::onLivingExperienceDrop);
        gameBus.addListener(EvveTo::onLivingUseItemFinish);
        gameBus.addListener(EvveTo::onEnderPearlTeleport);
        gameBus.addListener(EvveTo::onLivingUseItemStart);
        gameBus.addListener(EvveTo::onLoginGateRightClickBlock);
        gameBus.addListener(EvveTo::onLoginGateRightClickItem);
        gameBus.addListener(EvveTo::onRoleplayerFall);
        gameBus.addListener(EvveTo::onRoleplayerEatAnything);
        gameBus.addListener(EvveTo::onRoleplayerEatMob);
        gameBus.addListener(EvveTo::onLoginGateLeftClickBlock);
        gameBus.addListener(EvveTo::onFranEntitySize);
        gameBus.addListener(EvveTo::onFranSitOnPlayer);
        gameBus.addListener(EvveTo::onPabloEatPlayer);
        gameBus.addListener(EvveTo::onPabloBossItemPickup);
        gameBus.addListener(EvveTo::onPabloBossAttackItemToss);
        gameBus.addListener(EvveTo::onFranCerbezaDrop);
        // ClientSetup is only referenced on the client, so client-only classes are never loaded on
        // a dedicated server.
        if (FMLEnvironment.dist.isClient()) {
            ClientSetup.init(modEventBus);
        }
        // This runs last, so a failure in the voice addon cannot leave registries or listeners
        // unattached.
        tryLoadPlasmoVoiceAddon();
    }

    // -------------------------------------------------------------------------
    // Freeze durante login
    // -------------------------------------------------------------------------

    /** Posición en la que se congela un jugador durante su login. */
    private record LoginFreezeSpot(net.minecraft.server.level.ServerLevel level,
                                   double x, double y, double z,
                                   float yaw, float pitch) {}

    private static final class MeteorMarker {
        final double x, z;
        final int groundY;
        int ticksUntilFall;
        /**
         * Argument order is x, groundY, z, which differs from the field order, so callers must
         * pass the ground height in the middle.
         */
        MeteorMarker(double x, int groundY, double z, int ticksUntilFall) {
            this.x = x; this.groundY = groundY; this.z = z;
            this.ticksUntilFall = ticksUntilFall;
        }
    }

    /**
     * Snapshot of both entities' position and rotation at the moment the session is built; the
     * fields are final, so they keep those start values for the whole session.
     */
    private static class EatingSession {
        final int mobId;
        final double playerX, playerY, playerZ;
        final float playerYaw, playerPitch;
        final double mobX, mobY, mobZ;
        final float mobYaw, mobPitch;
        /**
         * Starts at the full interval (20 ticks, one second) instead of zero.
         */
        int ticksUntilNextBite = EAT_DAMAGE_INTERVAL_TICKS;
        int chewTicks = 0;

        EatingSession(LivingEntity mob, ServerPlayer player) {
            this.mobId = mob.getId();
            this.playerX = player.getX();
            this.playerY = player.getY();
            this.playerZ = player.getZ();
            this.playerYaw = player.getYRot();
            this.playerPitch = player.getXRot();
            this.mobX = mob.getX();
            this.mobY = mob.getY();
            this.mobZ = mob.getZ();
            this.mobYaw = mob.getYRot();
            this.mobPitch = mob.getXRot();
        }
    }

    /**
     * banAtGameTime is a game time in ticks, compared against the level's game time.
     */
    private record PendingFinalBan(com.mojang.authlib.GameProfile profile, long banAtGameTime) {}

    // Carga el addon de voz solo si Plasmo Voice está instalado; cualquier fallo se ignora
    private static void tryLoadPlasmoVoiceAddon() {
        try {
            // The class probe lets the method return early without touching the API, which would
            // fail to link when Plasmo Voice is absent.
            Class.forName("su.plo.voice.api.server.PlasmoVoiceServer");
        } catch (ClassNotFoundException notInstalled) {
            return;
        }
        try {
            // Throwable is caught so that linkage errors from an incompatible voice API cannot
            // stop mod construction.
            PlasmoVoiceServer.getAddonsLoader().load(new PabloBossVoiceAddon());
        } catch (Throwable ignored) {}
    }

    /**
     * Every custom packet this mod sends, in either direction, is registered here. A payload left
     * out of this method can be neither sent nor received, and each TYPE may appear only once
     * because NeoForge rejects a second registration of the same id. This only takes effect when
     * RegisterPayloadHandlersEvent fires during startup, which is before any connection exists. A
     * playToClient handler runs only on the receiving client and a playToServer handler only on
     * the server. A payload that arrives in the other direction is refused instead of being
     * handled.
     */
    private void registerPayloads(RegisterPayloadHandlersEvent event) {
        // The string passed to registrar() is the network version for every payload below, not a
        // namespace. Client and server compare it when they connect. Any change to a STREAM_CODEC
        // that alters the byte layout should therefore come with a new string, so that mismatched
        // builds are refused up front instead of failing while decoding. No executesOn call is
        // made, so all handlers below run on the main game thread rather than the network thread.
        PayloadRegistrar registrar = event.registrar("extremosinnombre");

        // Vidas: server → cliente
        registrar.playToClient(
            SyncLivesPayload.TYPE,
            SyncLivesPayload.STREAM_CODEC,
            (payload, context) -> relayLives(payload, context)
        );

        // Corazones rotos: server → cliente
        registrar.playToClient(
            SyncBrokenHeartsPayload.TYPE,
            SyncBrokenHeartsPayload.STREAM_CODEC,
            (payload, context) -> relayBrokenHearts(payload, context)
        );

        // Estado de PvP: server → cliente
        registrar.playToClient(
            SyncPvPPayload.TYPE,
            SyncPvPPayload.STREAM_CODEC,
            (payload, context) -> relayPvP(payload, context)
        );

        // Estado de protección de spawn: server → cliente
        registrar.playToClient(
            SyncSpawnProtectionPayload.TYPE,
            SyncSpawnProtectionPayload.STREAM_CODEC,
            (payload, context) -> relaySpawnProtection(payload, context)
        );

        // Animación de muerte: server → cliente
        registrar.playToClient(
            StartDeathAnimationPayload.TYPE,
            StartDeathAnimationPayload.STREAM_CODEC,
            (payload, context) -> relayStartDeathAnimation(payload, context)
        );

        // Eliminación de jugador: server → cliente
        registrar.playToClient(
            SyncPlayerElimPayload.TYPE,
            SyncPlayerElimPayload.STREAM_CODEC,
            (payload, context) -> relayPlayerElim(payload, context)
        );

        // Notificación de muerte: server → cliente
        registrar.playToClient(
            SyncDeathNotificationPayload.TYPE,
            SyncDeathNotificationPayload.STREAM_CODEC,
            (payload, context) -> relayDeathNotification(payload, context)
        );

        // Catálogo de maquinitas: server → cliente
        registrar.playToClient(
            SyncVendingCatalogPayload.TYPE,
            SyncVendingCatalogPayload.STREAM_CODEC,
            (payload, context) -> relayVendingCatalog(payload, context)
        );

        // Progreso de compra de maquinita: server → cliente
        registrar.playToClient(
            SyncVendingPurchaseProgressPayload.TYPE,
            SyncVendingPurchaseProgressPayload.STREAM_CODEC,
            (payload, context) -> relayVendingProgress(payload, context)
        );

        // Waypoints: server → cliente
        registrar.playToClient(
            SyncWaypointsPayload.TYPE,
            SyncWaypointsPayload.STREAM_CODEC,
            (payload, context) -> relayWaypoints(payload, context)
        );

        // Ubicaciones en vivo: server → cliente
        registrar.playToClient(
            SyncLiveLocationsPayload.TYPE,
            SyncLiveLocationsPayload.STREAM_CODEC,
            (payload, context) -> relayLiveLocations(payload, context)
        );

        // Waypoints: cliente → server (solicitar sync de waypoints)
        registrar.playToServer(
            RequestWaypointsPayload.TYPE,
            RequestWaypointsPayload.STREAM_CODEC,
            ServerPayloadHandler::handleRequestWaypoints
        );

        // Silbato de Fran: cliente → server (activar silbato)
        registrar.playToServer(
            FranWhistlePayload.TYPE,
            FranWhistlePayload.STREAM_CODEC,
            ServerPayloadHandler::handleFranWhistle
        );

        // Galleta Casera: cliente → server
        registrar.playToServer(
            GalletaCaseraRequestPayload.TYPE,
            GalletaCaseraRequestPayload.STREAM_CODEC,
            ServerPayloadHandler::handleGalletaCaseraRequest
        );

        // Chancla Castigadora: cliente → server
        registrar.playToServer(
            ChanclaCastigadoraRequestPayload.TYPE,
            ChanclaCastigadoraRequestPayload.STREAM_CODEC,
            ServerPayloadHandler::handleChanclaCastigadoraRequest
        );

        // Ticket de Bus: cliente → server
        registrar.playToServer(
            TicketDeBusPayload.TYPE,
            TicketDeBusPayload.STREAM_CODEC,
            ServerPayloadHandler::handleTicketDeBus
        );

        // Silla de Ruedas: cliente → server
        registrar.playToServer(
            SillaDeRuedasRequestPayload.TYPE,
            SillaDeRuedasRequestPayload.STREAM_CODEC,
            ServerPayloadHandler::handleSillaDeRuedasRequest
        );

        // Reclamar Núcleo Amatista: cliente → server
        registrar.playToServer(
            ClaimAmethystCorePayload.TYPE,
            ClaimAmethystCorePayload.STREAM_CODEC,
            ServerPayloadHandler::handleClaimAmethystCore
        );

        // Núcleo Extremo — botón STOP: cliente → server
        registrar.playToServer(
            NucleoExtremoStopPressPayload.TYPE,
            NucleoExtremoStopPressPayload.STREAM_CODEC,
            ServerPayloadHandler::handleNucleoExtremoStopPress
        );

        // Cerrar menú del Núcleo Extremo: cliente → server
        registrar.playToServer(
            CloseNucleoExtremoMenuPayload.TYPE,
            CloseNucleoExtremoMenuPayload.STREAM_CODEC,
            ServerPayloadHandler::handleCloseNucleoExtremoMenu
        );

        // Jefe Pablo — lanzamiento: cliente → server
        registrar.playToServer(
            PabloLaunchRequestPayload.TYPE,
            PabloLaunchRequestPayload.STREAM_CODEC,
            ServerPayloadHandler::handlePabloLaunchRequest
        );

        // Jefe Pablo — lanzar bloque: cliente → server
        registrar.playToServer(
            PabloBossBlockThrowRequestPayload.TYPE,
            PabloBossBlockThrowRequestPayload.STREAM_CODEC,
            ServerPayloadHandler::handlePabloBossBlockThrowRequest
        );

        // QTE — tecla presionada: cliente → server
        registrar.playToServer(
            QteKeyPressPayload.TYPE,
            QteKeyPressPayload.STREAM_CODEC,
            ServerPayloadHandler::handleQteKeyPress
        );

        // Space Mash — pulsación: cliente → server
        registrar.playToServer(
            SpaceMashPressPayload.TYPE,
            SpaceMashPressPayload.STREAM_CODEC,
            ServerPayloadHandler::handleSpaceMashPress
        );

        // Barra de absorción de Pablo Boss: server → cliente
        registrar.playToClient(
            SyncPabloBossAbsorbBarPayload.TYPE,
            SyncPabloBossAbsorbBarPayload.STREAM_CODEC,
            (p, ctx) -> relayPabloBossAbsorbBar(p, ctx)
        );

        // QTE de Pablo Boss: server → cliente
        registrar.playToClient(
            SyncPabloBossQtePayload.TYPE,
            SyncPabloBossQtePayload.STREAM_CODEC,
            (p, ctx) -> relayPabloBossQte(p, ctx)
        );

        // Menú del Núcleo Amatista: server → cliente
        registrar.playToClient(
            OpenAmethystCoreMenuPayload.TYPE,
            OpenAmethystCoreMenuPayload.STREAM_CODEC,
            (payload, context) -> relayAmethystCoreMenu(payload, context)
        );

        // Jefe Pablo — vida: server → cliente
        registrar.playToClient(
            SyncPabloBossHealthPayload.TYPE,
            SyncPabloBossHealthPayload.STREAM_CODEC,
            (p, ctx) -> relayPabloBossHealth(p, ctx)
        );

        // Jefe Pablo — caption: server → cliente
        registrar.playToClient(
            SyncPabloBossCaptionPayload.TYPE,
            SyncPabloBossCaptionPayload.STREAM_CODEC,
            (p, ctx) -> relayPabloBossCaption(p, ctx)
        );

        // Jefe Pablo — ubicación: server → cliente
        registrar.playToClient(
            SyncPabloBossLocationPayload.TYPE,
            SyncPabloBossLocationPayload.STREAM_CODEC,
            (p, ctx) -> relayPabloBossLocation(p, ctx)
        );

        // Pablo Boss — splash de spawn
        registrar.playToClient(
                SyncPabloBossSpawnSplashPayload.TYPE,
                SyncPabloBossSpawnSplashPayload.STREAM_CODEC,
                (p, ctx) -> relayPabloBossSpawnSplash(p, ctx));

        // Splash de PvP final: server → cliente
        registrar.playToClient(
            SyncFinalPvPSplashPayload.TYPE,
            SyncFinalPvPSplashPayload.STREAM_CODEC,
            (payload, context) -> relayFinalPvPSplash(payload, context)
        );

        // Núcleo Extremo, server → client: opens the menu. The STOP press and the menu close
        // travel back through the two playToServer registrations earlier in this method.
        registrar.playToClient(
                OpenNucleoExtremoMenuPayload.TYPE,
                OpenNucleoExtremoMenuPayload.STREAM_CODEC,
                (payload, context) -> relayOpenNucleoExtremoMenu(payload, context));
        // Núcleo Extremo state, server → client. This uses the same version string as the rest, so
        // its codec must match on both sides.
        registrar.playToClient(
                SyncNucleoExtremoStatePayload.TYPE,
                SyncNucleoExtremoStatePayload.STREAM_CODEC,
                (payload, context) -> relaySyncNucleoExtremoState(payload, context));
        // Núcleo list for dungeons, server → client.
        registrar.playToClient(
                SyncDungeonNucleoListPayload.TYPE,
                SyncDungeonNucleoListPayload.STREAM_CODEC,
                (payload, context) -> relaySyncDungeonNucleoList(payload, context));

        // Pablo Boss — estado de animación
        registrar.playToClient(
                SyncPabloBossAnimStatePayload.TYPE,
                SyncPabloBossAnimStatePayload.STREAM_CODEC,
                (p, ctx) -> relaySyncPabloBossAnimState(p, ctx));

        // Pablo Boss — reset de todas las animaciones
        registrar.playToClient(
                ResetAllPabloAnimStatesPayload.TYPE,
                ResetAllPabloAnimStatesPayload.STREAM_CODEC,
                (p, ctx) -> relayResetAllPabloAnimStates(p, ctx));

        // Screen shake: server → cliente
        registrar.playToClient(
                ScreenShakePayload.TYPE,
                ScreenShakePayload.STREAM_CODEC,
                (p, ctx) -> relayScreenShake(p, ctx));

        // Decepción: server → cliente (si alguien tiene el item)
        registrar.playToClient(
            SyncAnyoneHasDecepcionPayload.TYPE,
            SyncAnyoneHasDecepcionPayload.STREAM_CODEC,
            (payload, context) -> relaySyncAnyoneHasDecepcion(payload, context));

        // Compass tracking message: server → cliente
        registrar.playToClient(
            SyncCompassMessagePayload.TYPE,
            SyncCompassMessagePayload.STREAM_CODEC,
            (payload, context) -> relaySyncCompassMessage(payload, context));

        // Latigo swing: server → cliente
        registrar.playToClient(
            SyncLatigoSwingPayload.TYPE,
            SyncLatigoSwingPayload.STREAM_CODEC,
            (p, ctx) -> relaySyncLatigoSwing(p, ctx));

        // Edit mode de quests: server → cliente
        registrar.playToClient(
            SyncQuestEditModePayload.TYPE,
            SyncQuestEditModePayload.STREAM_CODEC,
            (p, ctx) -> relaySyncQuestEditMode(p, ctx));

        // ── Casino ──
        // S2C
        registrar.playToClient(OpenGamblingLobbyPayload.TYPE, OpenGamblingLobbyPayload.STREAM_CODEC,
                (payload, context) -> relayOpenGamblingLobby(payload, context));
        // Blackjack state, server → client. The player's blackjack moves come back separately
        // through BlackjackActionPayload in the C2S block below.
        registrar.playToClient(BlackjackStatePayload.TYPE, BlackjackStatePayload.STREAM_CODEC,
                (payload, context) -> relayBlackjackState(payload, context));
        // Roulette result, server → client. The bet itself is a separate client → server payload.
        registrar.playToClient(RouletteResultPayload.TYPE, RouletteResultPayload.STREAM_CODEC,
                (payload, context) -> relayRouletteResult(payload, context));
        // Slots result, server → client. The spin request is a separate client → server payload.
        registrar.playToClient(SlotsResultPayload.TYPE, SlotsResultPayload.STREAM_CODEC,
                (payload, context) -> relaySlotsResult(payload, context));
        // C2S
        registrar.playToServer(BlackjackActionPayload.TYPE, BlackjackActionPayload.STREAM_CODEC,
                ServerPayloadHandler::handleBlackjackAction);
        // Roulette bet, client → server. ServerPayloadHandler.handleRouletteBet must accept
        // (RouletteBetPayload, IPayloadContext) to fit this method reference. Every other
        // playToServer line here follows the same rule for its own payload type.
        registrar.playToServer(RouletteBetPayload.TYPE, RouletteBetPayload.STREAM_CODEC,
                ServerPayloadHandler::handleRouletteBet);
        // Slots spin, client → server.
        registrar.playToServer(SlotsSpinPayload.TYPE, SlotsSpinPayload.STREAM_CODEC,
                ServerPayloadHandler::handleSlotsSpin);

        // Maquinitas: cliente → server
        registrar.playToServer(SetVendingPricesPayload.TYPE, SetVendingPricesPayload.STREAM_CODEC,
                ServerPayloadHandler::handleSetVendingPrices);
        // Vending purchase, client → server.
        registrar.playToServer(PurchaseVendingItemPayload.TYPE, PurchaseVendingItemPayload.STREAM_CODEC,
                ServerPayloadHandler::handlePurchaseVendingItem);
        // Vending purchase cancel, client → server.
        registrar.playToServer(CancelVendingPurchasePayload.TYPE, CancelVendingPurchasePayload.STREAM_CODEC,
                ServerPayloadHandler::handleCancelVendingPurchase);

        // Revenge state, server → client. There is no client → server counterpart in this method,
        // so the client cannot send this type back.
        registrar.playToClient(
            SyncRevengePayload.TYPE,
            SyncRevengePayload.STREAM_CODEC,
            (payload, context) -> relaySyncRevenge(payload, context));

        // Peligro: server → cliente
        registrar.playToClient(
            SyncDangerPayload.TYPE,
            SyncDangerPayload.STREAM_CODEC,
            (payload, context) -> relaySyncDanger(payload, context));

        // Monedas: server → cliente
        registrar.playToClient(
            SyncCoinsPayload.TYPE,
            SyncCoinsPayload.STREAM_CODEC,
            (payload, context) -> relaySyncCoins(payload, context));

        // Vitales del jugador: server → cliente
        registrar.playToClient(
            SyncPlayerVitalsPayload.TYPE,
            SyncPlayerVitalsPayload.STREAM_CODEC,
            (payload, context) -> relaySyncPlayerVitals(payload, context));

        // Pantalla del pozo: server → cliente
        registrar.playToClient(
            OpenPozoScreenPayload.TYPE,
            OpenPozoScreenPayload.STREAM_CODEC,
            (payload, context) -> relayOpenPozoScreen(payload, context)
        );

        // Waypoint del boss: server → cliente
        registrar.playToClient(
            SyncBossWaypointPayload.TYPE,
            SyncBossWaypointPayload.STREAM_CODEC,
            (payload, context) -> relaySyncBossWaypoint(payload, context)
        );

        // Pozo mágico: cliente → server (depositar monedas)
        registrar.playToServer(
            DepositCoinsPayload.TYPE,
            DepositCoinsPayload.STREAM_CODEC,
            ServerPayloadHandler::handleDepositCoins
        );

        // Pozo mágico: cliente → server (retirar monedas)
        registrar.playToServer(
            WithdrawCoinsPayload.TYPE,
            WithdrawCoinsPayload.STREAM_CODEC,
            ServerPayloadHandler::handleWithdrawCoins
        );

        // Pozo mágico: cliente → server (activar protección)
        registrar.playToServer(
            ActivateProteccionPayload.TYPE,
            ActivateProteccionPayload.STREAM_CODEC,
            ServerPayloadHandler::handleActivateProteccion
        );

        // Pozo mágico: cliente → server (agregar miembro a protección)
        registrar.playToServer(
            AddProteccionMemberPayload.TYPE,
            AddProteccionMemberPayload.STREAM_CODEC,
            ServerPayloadHandler::handleAddProteccionMember
        );

        // Pozo mágico: cliente → server (quitar miembro de protección)
        registrar.playToServer(
            RemoveProteccionMemberPayload.TYPE,
            RemoveProteccionMemberPayload.STREAM_CODEC,
            ServerPayloadHandler::handleRemoveProteccionMember
        );

        // Anuncio: server → cliente
        registrar.playToClient(
            AnnouncementPayload.TYPE,
            AnnouncementPayload.STREAM_CODEC,
            (payload, context) -> relayAnnouncement(payload, context)
        );

        // Teams: server → cliente (sync lista de equipos)
        registrar.playToClient(
            SyncTeamsPayload.TYPE,
            SyncTeamsPayload.STREAM_CODEC,
            (payload, context) -> relaySyncTeams(payload, context)
        );

        // Roleplayers: server → cliente
        registrar.playToClient(
            SyncRoleplayersPayload.TYPE,
            SyncRoleplayersPayload.STREAM_CODEC,
            (payload, context) -> relaySyncRoleplayers(payload, context)
        );

        // Fran enojado: server → cliente
        registrar.playToClient(
            SyncFranAngryPayload.TYPE,
            SyncFranAngryPayload.STREAM_CODEC,
            (payload, context) -> relaySyncFranAngry(payload, context)
        );

        // TeamsStats: server → cliente
        registrar.playToClient(
            SyncTeamsStatsPayload.TYPE,
            SyncTeamsStatsPayload.STREAM_CODEC,
            (payload, context) -> relaySyncTeamsStats(payload, context)
        );

        // TeamsStats: cliente → server (request refresh stats)
        registrar.playToServer(
            RequestTeamsStatsPayload.TYPE,
            RequestTeamsStatsPayload.STREAM_CODEC,
            ServerPayloadHandler::handleRequestTeamsStats
        );

        // Cerrojo de cofres: server → cliente (abrir teclado)
        registrar.playToClient(
            OpenChestKeypadPayload.TYPE,
            OpenChestKeypadPayload.STREAM_CODEC,
            (payload, context) -> relayOpenChestKeypad(payload, context)
        );

        // Cerrojo de cofres: server → cliente (estado del cerrojo)
        registrar.playToClient(
            SyncChestLockPayload.TYPE,
            SyncChestLockPayload.STREAM_CODEC,
            (payload, context) -> relaySyncChestLock(payload, context)
        );

        // Quests: server → cliente
        registrar.playToClient(
            SyncQuestsPayload.TYPE,
            SyncQuestsPayload.STREAM_CODEC,
            (payload, context) -> relaySyncQuests(payload, context)
        );

        // Quests: cliente → server (entregar quest)
        registrar.playToServer(
            SubmitQuestPayload.TYPE,
            SubmitQuestPayload.STREAM_CODEC,
            ServerPayloadHandler::handleSubmitQuest
        );
        // Borrar quest: cliente → server
        registrar.playToServer(
            DeleteQuestPayload.TYPE,
            DeleteQuestPayload.STREAM_CODEC,
            ServerPayloadHandler::handleDeleteQuest
        );
        // Día de quests: cliente → server
        registrar.playToServer(
            SetQuestDayPayload.TYPE,
            SetQuestDayPayload.STREAM_CODEC,
            ServerPayloadHandler::handleSetQuestDay
        );
        // Día del sistema de cajitas: cliente → server
        registrar.playToServer(
            SetLootboxDayPayload.TYPE,
            SetLootboxDayPayload.STREAM_CODEC,
            ServerPayloadHandler::handleSetLootboxDay
        );
        // Expirar quest: cliente → server
        registrar.playToServer(
            ExpireQuestPayload.TYPE,
            ExpireQuestPayload.STREAM_CODEC,
            ServerPayloadHandler::handleExpireQuest
        );

        // Combat state, server → client. Its place in this method does not matter, because
        // payloads are routed by their TYPE id and not by the order they were registered.
        registrar.playToClient(SyncCombatPayload.TYPE, SyncCombatPayload.STREAM_CODEC,
                (payload, context) -> relaySyncCombat(payload, context));

        // Cerrojo de cofres: cliente → server (enviar código)
        registrar.playToServer(
            SubmitChestCodePayload.TYPE,
            SubmitChestCodePayload.STREAM_CODEC,
            ServerPayloadHandler::handleSubmitChestCode
        );
    }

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

    /**
     * Returns null when the fruit may be used, otherwise the reason text. The checks run in a
     * fixed order: own revenge, being the revenge target of another online player, then any combat
     * entry whose expiry in milliseconds is still in the future. Expired entries are ignored but
     * not removed here.
     */
    private static String blockedFrutoDeHogarReason(ServerPlayer player) {
        DangerSavedData danger = DangerSavedData.get(player.serverLevel());
        if (danger.getPlayerData(player.getUUID().toString()).contains("revenge_target")) {
            return "teniendo una venganza activa";
        }
        String uuidStr = player.getUUID().toString();
        for (ServerPlayer other : player.getServer().getPlayerList().getPlayers()) {
            if (other == player) continue;
            CompoundTag otherTag = danger.getPlayerData(other.getUUID().toString());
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



    public static void onPabloBossAttackItemToss(ItemTossEvent event) {
        ItemStack stack = event.getEntity().getItem();
        // Attack items are recognised by item type only, so no player can throw them away,
        // whatever their role.
        boolean isBossAttack = stack.is(PABLO_BOSS_ATTACK_1.get())
                || stack.is(PABLO_BOSS_ATTACK_2.get())
                || stack.is(PABLO_BOSS_ATTACK_3.get())
                || stack.is(PABLO_BOSS_ATTACK_4.get())
                || stack.is(PABLO_BOSS_ATTACK_5.get())
                || stack.is(PABLO_BOSS_ATTACK_6.get())
                || stack.is(PABLO_BOSS_ATTACK_7.get());
        if (!isBossAttack) return;
        // The toss is cancelled on both sides. The server then gives the player a copy back and
        // drops it as an item entity only when the inventory has no room.
        event.setCanceled(true);
        if (!event.getEntity().level().isClientSide
                && event.getPlayer() instanceof ServerPlayer serverPlayer) {
            if (!serverPlayer.getInventory().add(stack.copy())) {
                serverPlayer.drop(stack.copy(), false);
            }
        }
    }

    /** Envía al jugador el estado actual de Pablo Boss (vida/max), o inactivo si no hay ninguno. */
    public static void sendCurrentPabloBossStateTo(ServerPlayer player) {
        // When several pablo_boss players exist, only the first one in the player list is
        // reported.
        ServerPlayer boss = null;
        for (ServerPlayer p : player.server.getPlayerList().getPlayers()) {
            if ("pablo_boss".equals(roleplayRole(p))) { boss = p; break; }
        }
        SyncPabloBossHealthPayload payload = boss != null
                ? new SyncPabloBossHealthPayload(true, boss.getHealth(), boss.getMaxHealth())
                : new SyncPabloBossHealthPayload(false, 0f, 1f);
        PacketDistributor.sendToPlayer(player, payload);
    }


    /** Mantiene en el inventario de Pablo Boss solo sus items de ataque en los slots
     *  fijos; el resto de slots queda vacío. Se ejecuta cada tick. */
    private static void tickPabloBossKeepEmpty(MinecraftServer server) {
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            if (!"pablo_boss".equals(roleplayRole(p))) continue;
            // Mantener los items esperados en los slots 0..N según la phase 2.
            // Si un slot tiene el item incorrecto, lo seteamos al correcto. Si tiene otra
            // cosa o nada cuando debería tener item, lo restauramos.
            NonNullList<ItemStack> items = p.getInventory().items;
            boolean inPhase2 = PABLO_BOSS_PHASE2.contains(p.getUUID());
            // Every main-inventory slot is rewritten each tick. Slots 0 to 3 always hold attacks 1
            // to 4, and slots 4 to 6 hold attacks 5 to 7 only in phase 2. Anything else the boss
            // picks up is deleted, and leaving phase 2 empties slots 4 to 6 on the next tick.
            for (int i = 0; i < items.size(); i++) {
                ItemStack expected =
                    i == 0 ? new ItemStack(PABLO_BOSS_ATTACK_1.get()) :
                    i == 1 ? new ItemStack(PABLO_BOSS_ATTACK_2.get()) :
                    i == 2 ? new ItemStack(PABLO_BOSS_ATTACK_3.get()) :
                    i == 3 ? new ItemStack(PABLO_BOSS_ATTACK_4.get()) :
                    (i == 4 && inPhase2) ? new ItemStack(PABLO_BOSS_ATTACK_5.get()) :
                    (i == 5 && inPhase2) ? new ItemStack(PABLO_BOSS_ATTACK_6.get()) :
                    (i == 6 && inPhase2) ? new ItemStack(PABLO_BOSS_ATTACK_7.get()) :
                    ItemStack.EMPTY;
                ItemStack current = items.get(i);
                // A slot matches on item type alone, so the right item with a different count or
                // data is left in place.
                boolean matches = expected.isEmpty()
                        ? current.isEmpty()
                        : current.is(expected.getItem());
                if (!matches) {
                    items.set(i, expected.copy());
                }
            }
        }
    }

    /** Solo Pablo puede iniciar el Fruto Extremo, y no mientras ya está en la secuencia. */
    public static boolean canEatFrutoExtremo(Player player) {
        String role = roleplayRole(player);
        if (!"pablo".equals(role)) return false;
        // Refusing a second start keeps a running sequence from having its tick count and origin
        // reset.
        if (FRUTO_EXTREMO_SEQUENCE.containsKey(player.getUUID())) return false;
        return true;
    }

    /** Inicia la secuencia del Fruto Extremo guardando la posición de origen del jugador. */
    public static void startFrutoExtremoSequence(Player player) {
        // Only server players are tracked, so a call on the client does nothing.
        if (player instanceof ServerPlayer serverPlayer) {
            FRUTO_EXTREMO_SEQUENCE.put(serverPlayer.getUUID(), 0);
            FRUTO_EXTREMO_ORIGIN.put(serverPlayer.getUUID(), serverPlayer.position());
        }
    }

    /** Dibuja 10 rayos rojos radiales que parten del centro y bajan hasta la altura
     * del piso (groundY), a ~2.2 bloques en horizontal. Uso interno de la secuencia
     * del Fruto Extremo. */
    private static void spawnFrutoRays(ServerLevel level, Vec3 center, double groundY, int rotationOffset) {
        int rayCount = 10;
        double rayReach = 2.2; // distancia máxima horizontal
        for (int i = 0; i < rayCount; i++) {
            // rotationOffset adds 0.08 rad per unit to every ray, so calls with a growing offset
            // turn the whole fan.
            double angle = (i * (2 * Math.PI / rayCount)) + (rotationOffset * 0.08);
            // Punto final: a `rayReach` de distancia horizontal, al nivel de groundY
            double groundX = center.x + Math.cos(angle) * rayReach;
            double groundZ = center.z + Math.sin(angle) * rayReach;
            Vec3 groundPoint = new Vec3(groundX, groundY, groundZ);

            // Each ray gets steps + 1 points with both ends included: 13 particles per ray and 130
            // per pulse.
            int steps = 12;
            for (int s = 0; s <= steps; s++) {
                Vec3 pt = center.lerp(groundPoint, (double) s / steps);
                level.sendParticles(FRUTO_RED_DUST, pt.x, pt.y, pt.z, 1, 0, 0, 0, 0);
            }
        }
    }

    /** Dibuja partículas rojas sobre la superficie de una esfera centrada en `center`
     * con el radio dado. `coverage` escala la cantidad de puntos (hasta 40 a 1.0).
     * Puntos con muestreo esférico uniforme (θ=2πu, φ=acos(2v-1)). */
    private static void spawnFrutoSphere(ServerLevel level, Vec3 center, double radius,
                                         double coverage) {
        // At least one point is drawn even at coverage 0. Coverage 0.7 gives 28 points and 1.0
        // gives 40.
        int pointBudget = Math.max(1, (int) Math.round(40.0 * coverage));
        RandomSource random = level.getRandom();

        for (int i = 0; i < pointBudget; i++) {
            double u = random.nextDouble();
            double v = random.nextDouble();
            double theta = 2.0 * Math.PI * u;
            // Taking acos of a uniform value in [-1, 1] spreads the points evenly over the
            // surface. A uniform phi would crowd them at the poles.
            double phi = Math.acos(2.0 * v - 1.0);
            double x = center.x + radius * Math.sin(phi) * Math.cos(theta);
            double y = center.y + radius * Math.cos(phi);
            double z = center.z + radius * Math.sin(phi) * Math.sin(theta);
            level.sendParticles(FRUTO_RED_DUST,
                    x, y, z,
                    1, 0, 0, 0, 0);
        }
    }

    /** Recorre todos los jugadores en secuencia del fruto y aplica la fase correspondiente. */
    private static void tickFrutoExtremoSequence(MinecraftServer server) {
        if (FRUTO_EXTREMO_SEQUENCE.isEmpty()) return;
        Iterator<Map.Entry<UUID, Integer>> it = FRUTO_EXTREMO_SEQUENCE.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Integer> entry = it.next();
            UUID uuid = entry.getKey();
            ServerPlayer p = server.getPlayerList().getPlayer(uuid);
            Vec3 origin = FRUTO_EXTREMO_ORIGIN.get(uuid);
            // If the player is offline or has no origin, both entries are dropped, so a player who
            // reconnects does not resume the sequence.
            if (p == null || origin == null) {
                it.remove();
                FRUTO_EXTREMO_ORIGIN.remove(uuid);
                continue;
            }
            // t is the tick count before this tick's work and only advances at the end of the loop
            // body, so the transformation runs on the 301st tick, when t reaches 300, and its
            // entry is removed without advancing.
            int t = entry.getValue();

            // Mantener la animación de uso de item durante toda la secuencia.
            forceUsingItemVisual(p, /*active=*/ true);

            // Fase 1: subida de origin.y a origin.y+3
            if (t < 100) {
                // For example, t = 50 puts the player at origin.y + 1.5. The last rising tick, t =
                // 99, reaches +2.97, and phase 2 then holds exactly +3.
                double progress = t / 100.0;
                double targetY = origin.y + 3.0 * progress;
                // The player is teleported to an absolute point every tick, which overrides any
                // client input. Zeroing motion and fallDistance keeps gravity from building speed
                // or fall damage between teleports.
                p.teleportTo(p.serverLevel(), origin.x, targetY, origin.z,
                        p.getYRot(), p.getXRot());
                p.setDeltaMovement(Vec3.ZERO);
                p.fallDistance = 0f;

            // Fase 2: quieto a origin.y+3.0
            } else if (t < 200) {
                p.teleportTo(p.serverLevel(), origin.x, origin.y + 3.0, origin.z,
                        p.getYRot(), p.getXRot());
                p.setDeltaMovement(Vec3.ZERO);
                p.fallDistance = 0f;

                if (p.level() instanceof ServerLevel serverLevel) {
                    int floatT = t - 100;
                    double floatProgress = floatT / 100.0;
                    // The sphere and rays are centered one block above the player's feet, which
                    // float at origin.y + 3.
                    Vec3 center = new Vec3(origin.x, origin.y + 3.0 + 1.0, origin.z);

                    // The pulse test uses the absolute t, so rays appear on t = 102, 105, ... 147.
                    // floatT is passed as the rotation offset, which turns the ray fan by 0.24 rad
                    // between pulses.
                    if (floatProgress < 0.5) {
                        // Primera mitad: rayos pulsando (cada 3 ticks)
                        if (t % 3 == 0) {
                            spawnFrutoRays(serverLevel, center, origin.y, floatT);
                        }
                    } else {
                        // Segunda mitad: sin rayos, la esfera crece de 0% a 100%
                        double coverage = (floatProgress - 0.5) * 2.0; // 0.0 → 1.0
                        // At t = 150 coverage is 0, which spawnFrutoSphere still draws as one
                        // point. At t = 199 it is 0.98, about 39 points.
                        spawnFrutoSphere(serverLevel, center, 3.9, coverage);
                    }
                }

            // Fase 3: Pablo gira 45° por tick sobre sí mismo dentro de la esfera.
            } else if (t < 300) {
                // At 45 degrees a tick the player makes a full turn every 8 ticks, so the 100
                // ticks of this phase give 12.5 turns.
                float newYaw = p.getYRot() + 45.0f;
                p.teleportTo(p.serverLevel(), origin.x, origin.y + 3.0, origin.z,
                        newYaw, p.getXRot());
                p.setDeltaMovement(Vec3.ZERO);
                p.fallDistance = 0f;

                if (p.level() instanceof ServerLevel serverLevel) {
                    Vec3 center = new Vec3(origin.x, origin.y + 3.0 + 1.0, origin.z);
                    double coverage = 0.7;
                    spawnFrutoSphere(serverLevel, center, 3.9, coverage);
                }

            // Transformación al llegar a t=300
            } else {
                transformIntoPabloBoss(server, p);
                it.remove();
                FRUTO_EXTREMO_ORIGIN.remove(uuid);
                continue;
            }

            entry.setValue(t + 1);
        }
    }

    /** Limpia todo el estado de phase 2 del boss. */
    public static void resetPabloBossPhase2State(UUID bossUuid) {
        PABLO_BOSS_PHASE2_ACTIVATED.remove(bossUuid);
        PABLO_BOSS_PHASE2.remove(bossUuid);
        PABLO_BOSS_PHASE2_INTRO_TICKS.remove(bossUuid);
        PABLO_BOSS_PHASE2_ABSORB_STARTED.remove(bossUuid);
        PABLO_BOSS_PHASE2_ABSORB_ELAPSED.remove(bossUuid);
        PABLO_BOSS_PHASE2_ABSORB_ANCHOR.remove(bossUuid);
    }

    /** Transformación final: el jugador se convierte en Pablo Boss con sus items de ataque. */
    private static void transformIntoPabloBoss(MinecraftServer server, ServerPlayer p) {
        // Asegurar phase 2 limpio desde el inicio del boss (en caso de re-transformación)
        resetPabloBossPhase2State(p.getUUID());
        forceUsingItemVisual(p, /*active=*/ false);
        // Rayo cosmético
        if (p.level() instanceof ServerLevel serverLevel) {
            LightningBolt bolt = EntityType.LIGHTNING_BOLT.create(serverLevel);
            if (bolt != null) {
                bolt.moveTo(p.getX(), p.getY(), p.getZ());
                // Being visual only, the bolt deals no damage and lights no fire.
                bolt.setVisualOnly(true);
                serverLevel.addFreshEntity(bolt);
            }
        }

        // Cambiar rol a pablo_boss
        RoleplayerSavedData.get(p.serverLevel()).setRole(p.getUUID(), "pablo_boss");
        applyRoleplayScale(p, "pablo_boss");
        applyFranMaxHealth(p, "pablo_boss");

        // Reemplazar inventario con los 4 items de ataque de la fase 1
        p.getInventory().clearContent();
        p.getInventory().items.set(0, new ItemStack(PABLO_BOSS_ATTACK_1.get()));
        p.getInventory().items.set(1, new ItemStack(PABLO_BOSS_ATTACK_2.get()));
        p.getInventory().items.set(2, new ItemStack(PABLO_BOSS_ATTACK_3.get()));
        p.getInventory().items.set(3, new ItemStack(PABLO_BOSS_ATTACK_4.get()));

        broadcastRoleplayers(server);

        // Activar el watcher de aterrizaje: cuando onGround, explosión con
        // empuje de todos los jugadores en radio 8.
        FRUTO_EXTREMO_LANDING_WATCH.add(p.getUUID());

        // Música de la fase 1 + splash de aparición para todos.
        startPabloBossMusic(p, 1);
        broadcastPabloBossSpawnSplash(server);
    }

    /** Detecta el aterrizaje de un Pablo Boss recién spawneado via Fruto Extremo
     * y produce una explosión de empuje con temblor de pantalla. */
    private static void tickFrutoExtremoLanding(MinecraftServer server) {
        if (FRUTO_EXTREMO_LANDING_WATCH.isEmpty()) return;
        Iterator<UUID> it = FRUTO_EXTREMO_LANDING_WATCH.iterator();
        while (it.hasNext()) {
            ServerPlayer p = server.getPlayerList().getPlayer(it.next());
            if (p == null) {
                it.remove();
                continue;
            }
            // A boss that never lands stays watched until it disconnects.
            if (!p.onGround()) continue;
            it.remove();
            // Explosión con empuje en radio 8
            double radius = 8.0;
            java.util.List<ServerPlayer> nearby = p.serverLevel().getPlayers(
                    np -> np.distanceToSqr(p) <= radius * radius);
            for (ServerPlayer nb : nearby) {
                if (nb != p) {
                    Vec3 dir = nb.position().subtract(p.position());
                    double dist = dir.horizontalDistance();
                    // This is the unit horizontal direction away from the boss. For example, an
                    // offset of (3, y, 4) gives dist 5 and a push of (0.96, 0.5, 1.28). A player
                    // within 0.01 blocks horizontally is pushed along +Z.
                    double kx = dist > 0.01 ? dir.x / dist : 0.0;
                    double kz = dist > 0.01 ? dir.z / dist : 1.0;
                    nb.push(kx * 1.6, 0.5, kz * 1.6);
                    // Player movement is driven by the client, so the new velocity is sent
                    // explicitly. Without the packet the push would not take effect.
                    nb.connection.send(new ClientboundSetEntityMotionPacket(nb));
                }
                // El temblor también lo recibe el propio boss
                PacketDistributor.sendToPlayer(nb, new ScreenShakePayload(1.4f, 15));
            }
            // With a null player the sound goes to everyone in range, the boss included.
            p.serverLevel().playSound(null, p.getX(), p.getY(), p.getZ(),
                    SoundEvents.GENERIC_EXPLODE,
                    SoundSource.HOSTILE,
                    1.5f, 0.6f);
        }
    }

    /** Cuando Pablo pide expulsar al swallowed: lo expulsa lanzándolo. */
    public static void handlePabloLaunchRequest(ServerPlayer pablo) {
        UUID swallowedUuid = PABLO_SWALLOWED.get(pablo.getUUID());
        if (swallowedUuid == null) return; // no tiene a nadie
        ServerPlayer target = pablo.server.getPlayerList().getPlayer(swallowedUuid);
        // The swallowed player has left, so the mapping is dropped instead of ejecting.
        if (target == null) {
            // target ya no existe (salió del server) — limpiar mapping
            PABLO_SWALLOWED.remove(pablo.getUUID());
            return;
        }
        ejectPabloSwallowed(pablo, target, /*launch=*/ true);
    }

    /**
     * Spawnea un FallingBlockEntity de tipo Cobblestone volando recto en la dirección
     * de la mirada del boss, sin gravedad. Se guarda el UUID del owner y la velocidad inicial.
     */
    public static void handlePabloBossBlockThrow(ServerPlayer boss) {
        if (!"pablo_boss".equals(roleplayRole(boss))) return;
        ServerLevel level = boss.serverLevel();
        double yawRad = Math.toRadians(boss.getYRot());
        double pitchRad = Math.toRadians(boss.getXRot());
        // This is the unit look vector from yaw and pitch in degrees. For example, yaw 0 with
        // pitch 0 gives (0, 0, 1), facing +Z, and pitch -90 (looking straight up) gives (0, 1, 0).
        double forwardX = -Math.sin(yawRad) * Math.cos(pitchRad);
        double forwardZ = Math.cos(yawRad) * Math.cos(pitchRad);
        double forwardY = -Math.sin(pitchRad);
        // The spawn point is 1.5 blocks ahead horizontally, scaled by cos(pitch), and 0.3 below
        // the eyes.
        Vec3 spawnPos = boss.getEyePosition().add(forwardX * 1.5, -0.3, forwardZ * 1.5);
        BlockPos spawnBlockPos = BlockPos.containing(spawnPos);
        FallingBlockEntity thrown = FallingBlockEntity.fall(level, spawnBlockPos,
                Blocks.COBBLESTONE.defaultBlockState());
        // The block leaves no item behind when it breaks or lands.
        thrown.dropItem = false;
        thrown.time = 1;
        // Without gravity the block keeps its launch velocity in a straight line.
        thrown.setNoGravity(true);
        double speed = 0.6;
        thrown.setDeltaMovement(forwardX * speed, forwardY * speed, forwardZ * speed);
        thrown.hasImpulse = true;
        // fall() places the entity at the block-aligned position, so it is moved back to the exact
        // spawn point.
        thrown.setPos(spawnPos.x, spawnPos.y, spawnPos.z);
        // Both maps are keyed by entity id, which is only unique within a running server, and
        // neither is saved.
        PABLO_BOSS_THROWN_BLOCKS.put(thrown.getId(), boss.getUUID());
        PABLO_BOSS_THROWN_BLOCK_VELOCITY.put(thrown.getId(),
                new Vec3(forwardX * speed, forwardY * speed, forwardZ * speed));
        level.playSound(null, boss.getX(), boss.getY(), boss.getZ(),
                SoundEvents.LLAMA_SPIT, SoundSource.HOSTILE, 1.2f, 0.6f);
    }

    /** Guarda el estado de animación del boss (0 = ninguno) y lo envía a los jugadores cercanos. */
    private static void broadcastPabloAnimState(ServerPlayer boss, int animState) {
        // Removing the entry on 0 also stops tickPabloAnimStateRefresh from resending it.
        if (animState == 0) {
            PABLO_BOSS_CURRENT_ANIM_STATE.remove(boss.getUUID());
        } else {
            PABLO_BOSS_CURRENT_ANIM_STATE.put(boss.getUUID(), animState);
        }
        sendPabloAnimStatePacket(boss, animState);
    }

    /** Envía el estado de animación a los jugadores a menos de 64 bloques del boss. */
    private static void sendPabloAnimStatePacket(ServerPlayer boss, int animState) {
        SyncPabloBossAnimStatePayload payload = new SyncPabloBossAnimStatePayload(boss.getId(), animState);
        // 4096 is 64 squared, a 3D radius of 64 blocks.
        for (ServerPlayer nearby : boss.serverLevel().getPlayers(p -> p.distanceToSqr(boss) <= 4096.0)) {
            PacketDistributor.sendToPlayer(nearby, payload);
        }
    }

    /** Borra todos los estados de animación y avisa a todos los clientes.
     *  Devuelve cuántos estados había. */
    public static int forceResetAllPabloAnimStates(MinecraftServer server) {
        // The count is taken before clearing. The reset goes to every online player regardless of
        // distance.
        int count = PABLO_BOSS_CURRENT_ANIM_STATE.size();
        PABLO_BOSS_CURRENT_ANIM_STATE.clear();
        ResetAllPabloAnimStatesPayload payload = new ResetAllPabloAnimStatesPayload();
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            PacketDistributor.sendToPlayer(p, payload);
        }
        return count;
    }

    /** Cada 10 ticks reenvía los estados de animación activos; descarta los de bosses desconectados. */
    private static void tickPabloAnimStateRefresh(MinecraftServer server) {
        // Resending every 10 ticks lets players who come within 64 blocks after a change still
        // receive the current state.
        if (PABLO_BOSS_CURRENT_ANIM_STATE.isEmpty() || server.getTickCount() % 10 != 0) return;
        // The entries are iterated over a copy because disconnected bosses are removed from the
        // live map inside the loop, and removing from a HashMap while iterating its own entry set
        // would throw ConcurrentModificationException.
        for (Map.Entry<UUID, Integer> entry : new HashMap<>(PABLO_BOSS_CURRENT_ANIM_STATE).entrySet()) {
            ServerPlayer boss = server.getPlayerList().getPlayer(entry.getKey());
            if (boss == null) {
                PABLO_BOSS_CURRENT_ANIM_STATE.remove(entry.getKey());
                continue;
            }
            sendPabloAnimStatePacket(boss, entry.getValue());
        }
    }

    /**
     * A straight dash. Direction and rotation are fixed at the start, and ticksElapsed counts the
     * steps taken.
     */
    private static final class PabloBossDashState {
        final double dirX;
        final double dirZ;
        final float lockedYaw;
        final float lockedPitch;
        int ticksElapsed;

        PabloBossDashState(double dirX, double dirZ, float lockedYaw, float lockedPitch) {
            this.dirX = dirX;
            this.dirZ = dirZ;
            this.lockedYaw = lockedYaw;
            this.lockedPitch = lockedPitch;
        }
    }

    // =======================================================================
    // BOSS DASH
    // =======================================================================

    public static void handlePabloBossDashRequest(final ServerPlayer boss) {
        if (!"pablo_boss".equals(roleplayRole(boss))) return;
        // One dash per boss at a time, and none while the boss is eating.
        if (PABLO_BOSS_DASH.containsKey(boss.getUUID()) || PABLO_BOSS_EATING.containsKey(boss.getUUID())) return;
        // Yaw becomes a horizontal unit vector. Yaw 0 gives (0, 1), which is +Z. Yaw 90 gives (-1,
        // 0).
        final double yawRad = Math.toRadians(boss.getYRot());
        final double dirX = -Math.sin(yawRad);
        final double dirZ = Math.cos(yawRad);
        // Rotation is captured here so every step keeps the boss facing the way it started,
        // whatever the player does meanwhile.
        PABLO_BOSS_DASH.put(boss.getUUID(), new PabloBossDashState(dirX, dirZ, boss.getYRot(), boss.getXRot()));
        // Animation state 1 starts the dash, and every path that ends it sends 0.
        broadcastPabloAnimState(boss, 1);
    }

    private static void tickPabloBossDash(final MinecraftServer server) {
        if (PABLO_BOSS_DASH.isEmpty()) return;
        final Iterator<Map.Entry<UUID, PabloBossDashState>> it = PABLO_BOSS_DASH.entrySet().iterator();
        while (it.hasNext()) {
            final Map.Entry<UUID, PabloBossDashState> entry = it.next();
            final ServerPlayer boss = server.getPlayerList().getPlayer(entry.getKey());
            final PabloBossDashState dash = entry.getValue();
            // An offline boss is dropped without a broadcast.
            if (boss == null) { it.remove(); continue; }
            if (!"pablo_boss".equals(roleplayRole(boss))) {
                it.remove();
                broadcastPabloAnimState(boss, 0);
                continue;
            }
            // Check the feet block and the one above it, a quarter step ahead, for walls.
            double stepLen = 1.1;
            // The probe sits only a quarter step ahead (1.1 / 4 = 0.275 blocks), at the feet block
            // and the block above it.
            BlockPos nextFeet = BlockPos.containing(
                boss.getX() + dash.dirX * stepLen / 4,
                boss.getY(),
                boss.getZ() + dash.dirZ * stepLen / 4
            );
            boolean wallAhead =
                !boss.serverLevel().getBlockState(nextFeet).getCollisionShape(boss.serverLevel(), nextFeet).isEmpty()
                || !boss.serverLevel().getBlockState(nextFeet.above()).getCollisionShape(boss.serverLevel(), nextFeet.above()).isEmpty();
            LivingEntity hitEntity = null;
            // The first living entity within 0.6 blocks of the hitbox counts as the hit. When
            // several overlap, the order of the returned list decides which one.
            for (LivingEntity nearby : boss.serverLevel().getEntitiesOfClass(LivingEntity.class,
                    boss.getBoundingBox().inflate(0.6),
                    e -> e != boss && !e.getUUID().equals(entry.getKey()))) {
                hitEntity = nearby;
                break;
            }
            // The hit check runs before the wall and timeout check, so touching a target on the
            // last step or against a wall still starts eating instead of the slam.
            if (hitEntity != null) {
                it.remove();
                broadcastPabloAnimState(boss, 0);
                startEatingPlayer(boss, hitEntity);
                continue;
            }
            // 60 steps of 1.1 blocks cap the dash at 66 blocks.
            if (wallAhead || dash.ticksElapsed >= 60) {
                it.remove();
                broadcastPabloAnimState(boss, 0);
                pabloBossMissSlam(boss);
                continue;
            }
            // Movement is by teleport, not velocity. Y is held, so the dash stays level even over
            // gaps.
            boss.teleportTo(boss.serverLevel(),
                boss.getX() + dash.dirX * stepLen,
                boss.getY(),
                boss.getZ() + dash.dirZ * stepLen,
                dash.lockedYaw, dash.lockedPitch);
            // Clearing velocity and fall distance stops vanilla physics from adding drift and
            // stops a fall from building up while the boss is held level.
            boss.setDeltaMovement(Vec3.ZERO);
            boss.fallDistance = 0;
            dash.ticksElapsed++;
        }
    }

    // AoE knockback and light damage when the dash misses
    private static void pabloBossMissSlam(final ServerPlayer boss) {
        final ServerLevel level = boss.serverLevel();
        // Everything living within 20 blocks of the hitbox, except the boss, is hit.
        for (LivingEntity nearby : level.getEntitiesOfClass(LivingEntity.class,
                boss.getBoundingBox().inflate(20),
                e -> e != boss)) {
            Vec3 dir = nearby.position().subtract(boss.position());
            double dist = dir.horizontalDistance();
            // A target within 0.01 blocks horizontally falls back to +Z, so it is still pushed and
            // there is no near-zero division. Example: an offset of (3, 0, 4) gives dist 5 and a
            // push of (1.32, 0.5, 1.76).
            double kx = dist > 0.01 ? dir.x / dist : 0;
            double kz = dist > 0.01 ? dir.z / dist : 1;
            nearby.push(kx * 2.2, 0.5, kz * 2.2);
            nearby.hurt(level.damageSources().generic(), 1.0f);
            // push only changes velocity on the server. The motion packet makes the player's own
            // client apply the knockback.
            if (nearby instanceof ServerPlayer sp) sp.connection.send(new ClientboundSetEntityMotionPacket(sp));
        }
        level.playSound(null, boss.getX(), boss.getY(), boss.getZ(),
            SoundEvents.GENERIC_EXPLODE, SoundSource.HOSTILE, 1.2f, 0.7f);
    }

    // =======================================================================
    // BOSS SPIN DASH — phase 2 only
    // The boss spins in place, then charges forward, turning away from walls.
    // =======================================================================

    public static void handlePabloBossSpinDashRequest(final ServerPlayer boss) {
        if (!"pablo_boss".equals(roleplayRole(boss))) return;
        // Spin dash needs phase 2 and is refused while a spin dash, dash or eating is active.
        if (!PABLO_BOSS_PHASE2.contains(boss.getUUID())) return;
        if (PABLO_BOSS_SPIN_DASH.containsKey(boss.getUUID())) return;
        if (PABLO_BOSS_DASH.containsKey(boss.getUUID()) || PABLO_BOSS_EATING.containsKey(boss.getUUID())) return;
        final double yawRad = Math.toRadians(boss.getYRot());
        final double dirX = -Math.sin(yawRad);
        final double dirZ = Math.cos(yawRad);
        PABLO_BOSS_SPIN_DASH.put(boss.getUUID(), new PabloBossSpinDashState(dirX, dirZ));
        // State 4 marks the spin, and state 5 marks the start of the charge.
        broadcastPabloAnimState(boss, 4);
    }

    private static void tickPabloBossSpinDash(final MinecraftServer server) {
        if (PABLO_BOSS_SPIN_DASH.isEmpty()) return;
        final Iterator<Map.Entry<UUID, PabloBossSpinDashState>> it = PABLO_BOSS_SPIN_DASH.entrySet().iterator();
        while (it.hasNext()) {
            final Map.Entry<UUID, PabloBossSpinDashState> entry = it.next();
            final ServerPlayer boss = server.getPlayerList().getPlayer(entry.getKey());
            final PabloBossSpinDashState state = entry.getValue();
            if (boss == null) { it.remove(); continue; }
            if (!"pablo_boss".equals(roleplayRole(boss))) {
                it.remove();
                broadcastPabloAnimState(boss, 0);
                continue;
            }
            // The 200 ticks cover the 30 spin ticks plus wall turns and charge steps.
            if (state.ticksElapsed >= 200) {
                // safety: never let this run longer than ~10s
                it.remove();
                broadcastPabloAnimState(boss, 0);
                continue;
            }
            final ServerLevel level = boss.serverLevel();
            if (state.spinning) {
                // Pitch swings between -85 and 85 degrees, with a period of about 7 ticks (2π /
                // 0.9 ≈ 7.0).
                float tiltPitch = (float) (Math.sin(state.phaseTicks * 0.9) * 85.0);
                boss.teleportTo(level, boss.getX(), boss.getY(), boss.getZ(), boss.getYRot(), tiltPitch);
                boss.setDeltaMovement(Vec3.ZERO);
                state.phaseTicks++;
                state.ticksElapsed++;
                // After 30 spin ticks the charge begins.
                if (state.phaseTicks >= 30) {
                    state.spinning = false;
                    broadcastPabloAnimState(boss, 5);
                    level.playSound(null, boss.getX(), boss.getY(), boss.getZ(),
                        SoundEvents.RAVAGER_ROAR, SoundSource.HOSTILE, 1.5f, 0.8f);
                }
                continue;
            }
            // Charge phase
            double yawRad = Math.atan2(-state.dirX, state.dirZ);
            float yawDeg = (float) Math.toDegrees(yawRad);
            double stepLen = 1.3;
            BlockPos nextFeet = BlockPos.containing(
                boss.getX() + state.dirX * stepLen / 4,
                boss.getY(),
                boss.getZ() + state.dirZ * stepLen / 4
            );
            boolean wallAhead =
                !level.getBlockState(nextFeet).getCollisionShape(level, nextFeet).isEmpty()
                || !level.getBlockState(nextFeet.above()).getCollisionShape(level, nextFeet.above()).isEmpty();
            if (wallAhead) {
                // The new heading is turned 90 to 270 degrees from the current one, since
                // nextInt(181) gives 0 to 180. It therefore never keeps pointing at the wall. The
                // boss does not move on a turn tick, but the tick still counts toward the 200
                // limit.
                double newYawDeg = yawDeg + (90.0 + boss.getRandom().nextInt(181));
                double newYawRad = Math.toRadians(newYawDeg);
                state.dirX = -Math.sin(newYawRad);
                state.dirZ = Math.cos(newYawRad);
                boss.setYRot((float) newYawDeg);
                // Clearing the set on each turn lets the same targets be hit again on the next
                // pass.
                state.hitThisPass.clear();
                state.ticksElapsed++;
                continue;
            }
            // hitThisPass keeps a target from taking 7 damage on every tick it overlaps the boss.
            for (LivingEntity nearby : level.getEntitiesOfClass(LivingEntity.class,
                    boss.getBoundingBox().inflate(0.6),
                    e -> e != boss && !state.hitThisPass.contains(e.getUUID()))) {
                nearby.hurt(level.damageSources().generic(), 7.0f);
                Vec3 dir = nearby.position().subtract(boss.position());
                double dist = dir.horizontalDistance();
                double kx = dist > 0.01 ? dir.x / dist : 0;
                double kz = dist > 0.01 ? dir.z / dist : 1;
                nearby.push(kx * 2.6, 0.4, kz * 2.6);
                if (nearby instanceof ServerPlayer sp) sp.connection.send(new ClientboundSetEntityMotionPacket(sp));
                state.hitThisPass.add(nearby.getUUID());
            }
            boss.teleportTo(level,
                boss.getX() + state.dirX * stepLen,
                boss.getY(),
                boss.getZ() + state.dirZ * stepLen,
                yawDeg, 0f);
            boss.setDeltaMovement(Vec3.ZERO);
            boss.fallDistance = 0;
            state.ticksElapsed++;
        }
    }

    // =======================================================================
    // BOSS METEORS — phase 2 only
    // =======================================================================

    public static void handlePabloBossMeteorRequest(final ServerPlayer boss) {
        if (!"pablo_boss".equals(roleplayRole(boss))) return;
        if (!PABLO_BOSS_PHASE2.contains(boss.getUUID())) return;
        // The request is refused while charging or while markers from a previous cast are still
        // pending.
        if (PABLO_BOSS_METEOR_CHARGE.containsKey(boss.getUUID())
            || PABLO_BOSS_METEOR_MARKERS.containsKey(boss.getUUID())) return;
        PABLO_BOSS_METEOR_CHARGE.put(boss.getUUID(), 0);
        boss.serverLevel().playSound(
            null,
            boss.getX(),
            boss.getY(),
            boss.getZ(),
            SoundEvents.BEACON_ACTIVATE,
            SoundSource.HOSTILE,
            2.0F,
            0.6F
        );
    }

    private static void tickPabloBossMeteorCharge(final MinecraftServer server) {
        if (PABLO_BOSS_METEOR_CHARGE.isEmpty()) {
            return;
        }
        final Iterator<Map.Entry<UUID, Integer>> it = PABLO_BOSS_METEOR_CHARGE.entrySet().iterator();
        while (it.hasNext()) {
            final Map.Entry<UUID, Integer> entry = it.next();
            final ServerPlayer boss = server.getPlayerList().getPlayer(entry.getKey());
            if (boss == null) {
                it.remove();
                continue;
            }
            if (!"pablo_boss".equals(roleplayRole(boss))) {
                it.remove();
                continue;
            }
            int t = entry.getValue();
            ServerLevel level = boss.serverLevel();
            // Flame particles appear every 4th tick.
            if ((t % 4) == 0) {
                level.sendParticles(
                    ParticleTypes.SOUL_FIRE_FLAME,
                    boss.getX(),
                    boss.getY() + 1.0D,
                    boss.getZ(),
                    6,
                    0.4D,
                    0.6D,
                    0.4D,
                    0.02D
                );
            }
            // Markers appear once t reaches 40, that is on the 41st tick counted from 0.
            if (t >= 40) {
                it.remove();
                markPabloBossMeteors(boss);
                continue;
            }
            entry.setValue(t + 1);
        }
    }

    private static void markPabloBossMeteors(final ServerPlayer boss) {
        final ServerLevel level = boss.serverLevel();
        final RandomSource random = boss.getRandom();
        final List<MeteorMarker> markers = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            double angle = random.nextDouble() * Math.PI * 2.0;
            // The square root spreads points evenly over the disc of radius 15. Without it, points
            // would cluster toward the boss.
            double dist = Math.sqrt(random.nextDouble()) * 15.0;
            double x = boss.getX() + Math.cos(angle) * dist;
            double z = boss.getZ() + Math.sin(angle) * dist;
            // This gives the first free Y above the highest motion-blocking block, ignoring
            // leaves, so markers sit on the surface and not on tree tops.
            int groundY = level.getHeight(
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                (int) Math.floor(x),
                (int) Math.floor(z)
            );
            // Each marker waits 30 ticks before its meteor falls.
            markers.add(new MeteorMarker(x, groundY, z, 30));
        }
        // put replaces any list, and the request check keeps casts from overlapping.
        PABLO_BOSS_METEOR_MARKERS.put(boss.getUUID(), markers);
        level.playSound(
            null,
            boss.getX(),
            boss.getY(),
            boss.getZ(),
            SoundEvents.WARDEN_SONIC_BOOM,
            SoundSource.HOSTILE,
            1.5F,
            1.4F
        );
    }

    private static void tickPabloBossMeteorMarkers(final MinecraftServer server) {
        if (PABLO_BOSS_METEOR_MARKERS.isEmpty()) {
            return;
        }
        final DustParticleOptions redDust = new DustParticleOptions(new Vector3f(1.0F, 0.15F, 0.1F), 1.3F);
        final Iterator<Map.Entry<UUID, List<MeteorMarker>>> it = PABLO_BOSS_METEOR_MARKERS.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, List<MeteorMarker>> entry = it.next();
            // Particles and meteors are always sent to the overworld.
            ServerLevel level = server.overworld();
            Iterator<MeteorMarker> markerIt = entry.getValue().iterator();
            while (markerIt.hasNext()) {
                MeteorMarker marker = markerIt.next();
                // A ring of 20 particles at radius 3, 18 degrees apart, is drawn every tick.
                for (int i = 0; i < 20; i++) {
                    double angle = (Math.PI * 2.0 * i) / 20.0;
                    double px = marker.x + Math.cos(angle) * 3.0;
                    double pz = marker.z + Math.sin(angle) * 3.0;
                    level.sendParticles(
                        redDust,
                        px,
                        marker.groundY + 0.15D,
                        pz,
                        1,
                        0.0D,
                        0.0D,
                        0.0D,
                        0.0D
                    );
                }
                // All markers start at 30, so every meteor of one cast falls on the same tick.
                marker.ticksUntilFall--;
                if (marker.ticksUntilFall <= 0) {
                    spawnPabloBossMeteor(level, marker);
                    markerIt.remove();
                }
            }
            // The entry leaves the map only once every marker has fallen, which is what allows the
            // boss to cast again.
            if (entry.getValue().isEmpty()) {
                it.remove();
            }
        }
    }

    private static void spawnPabloBossMeteor(final ServerLevel level, final MeteorMarker marker) {
        // Meteors spawn 25 blocks above the marked ground.
        BlockPos spawnPos = BlockPos.containing(marker.x, marker.groundY + 25.0D, marker.z);
        FallingBlockEntity meteor = FallingBlockEntity.fall(
            level,
            spawnPos,
            Blocks.OBSIDIAN.defaultBlockState()
        );
        // When the falling block cannot be placed, no item is dropped.
        meteor.dropItem = false;
        BlockPos targetPos = BlockPos.containing(marker.x, marker.groundY, marker.z);
        // Meteors are tracked by entity id together with their dimension, so the impact check can
        // look them up in the right level.
        PABLO_BOSS_METEOR_ENTITIES.put(meteor.getId(), new MeteorTracking(level.dimension(), targetPos));
    }

    private static void tickPabloBossMeteorImpacts(final MinecraftServer server) {
        if (PABLO_BOSS_METEOR_ENTITIES.isEmpty()) {
            return;
        }
        final Iterator<Map.Entry<Integer, MeteorTracking>> it = PABLO_BOSS_METEOR_ENTITIES.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, MeteorTracking> entry = it.next();
            MeteorTracking tracking = entry.getValue();
            ServerLevel level = server.getLevel(tracking.levelKey());
            BlockPos targetPos = tracking.targetPos();
            if (level == null) {
                it.remove();
                continue;
            }
            // An entity that is gone, for example one that landed as a block, still gets its area
            // cleared before its entry is dropped.
            Entity found = level.getEntity(entry.getKey());
            if (found == null) {
                clearMeteorObsidian(level, targetPos);
                it.remove();
                continue;
            }
            if (found instanceof FallingBlockEntity meteor) {
                // The meteor detonates once it is within 1.5 blocks above the target Y, before it
                // would settle as a block.
                boolean nearGround = meteor.getY() <= targetPos.getY() + 1.5D;
                boolean hitSomeone = false;
                for (LivingEntity nearby : level.getEntitiesOfClass(
                    LivingEntity.class,
                    meteor.getBoundingBox().inflate(0.3D)
                )) {
                    hitSomeone = true;
                    break;
                }
                if (nearGround || hitSomeone || !meteor.isAlive()) {
                    level.sendParticles(
                        ParticleTypes.EXPLOSION,
                        meteor.getX(),
                        meteor.getY(),
                        meteor.getZ(),
                        1,
                        0.0D,
                        0.0D,
                        0.0D,
                        0.0D
                    );
                    level.playSound(
                        null,
                        meteor.getX(),
                        meteor.getY(),
                        meteor.getZ(),
                        SoundEvents.GENERIC_EXPLODE,
                        SoundSource.HOSTILE,
                        1.5F,
                        0.8F
                    );
                    // Every living entity within 3 blocks takes 8 damage. No one is excluded, the
                    // boss included.
                    for (LivingEntity nearby : level.getEntitiesOfClass(
                        LivingEntity.class,
                        meteor.getBoundingBox().inflate(3.0D)
                    )) {
                        nearby.hurt(level.damageSources().generic(), 8.0F);
                    }
                    meteor.discard();
                    clearMeteorObsidian(level, targetPos);
                    it.remove();
                }
            }
        }
    }

    private static void clearMeteorObsidian(final ServerLevel level, final BlockPos targetPos) {
        // Radius 3 gives a 7x7 area over 4 layers (dy -1 to 2), which is 196 positions. Any
        // obsidian there is removed.
        int radius = (int) Math.ceil(3.0D);
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                for (int dy = -1; dy <= 2; dy++) {
                    BlockPos checkPos = targetPos.offset(dx, dy, dz);
                    if (level.getBlockState(checkPos).is(Blocks.OBSIDIAN)) {
                        level.removeBlock(checkPos, false);
                    }
                }
            }
        }
    }

    // =======================================================================
    // BOSS MACHINE GUN — phase 2 only
    // =======================================================================

    public static void handlePabloBossMachineGunRequest(final ServerPlayer boss) {
        if (!"pablo_boss".equals(roleplayRole(boss))) return;
        if (!PABLO_BOSS_PHASE2.contains(boss.getUUID())) return;
        // The machine gun is refused while it, a dash, eating or a spin dash is active.
        if (PABLO_BOSS_MACHINE_GUN.containsKey(boss.getUUID())) return;
        if (PABLO_BOSS_DASH.containsKey(boss.getUUID()) || PABLO_BOSS_EATING.containsKey(boss.getUUID())) return;
        if (PABLO_BOSS_SPIN_DASH.containsKey(boss.getUUID())) return;
        PabloBossMachineGunState state = new PabloBossMachineGunState();
        // Facing is captured when the move starts.
        state.facingYaw = boss.getYRot();
        state.facingPitch = boss.getXRot();
        PABLO_BOSS_MACHINE_GUN.put(boss.getUUID(), state);
        boss.serverLevel().playSound(
            null,
            boss.getX(),
            boss.getY(),
            boss.getZ(),
            SoundEvents.EVOKER_PREPARE_ATTACK,
            SoundSource.HOSTILE,
            2.0F,
            0.6F
        );
    }

    // =======================================================================
    // Keeps food and saturation full for pablo_boss players, once a second
    // =======================================================================

    private static void tickDisableHungerAndRegen(final MinecraftServer server) {
        // This runs only on ticks divisible by 20.
        if ((server.getTickCount() % 20) != 0) {
            return;
        }
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            if (!"pablo_boss".equals(roleplayRole(p))) continue;
            FoodData food = p.getFoodData();
            // 20 is the vanilla maximum for both food and saturation.
            food.setFoodLevel(20);
            food.setSaturation(20.0F);
        }
    }

    // ╔══════════════════════════════════════════════════════════════════╗
    // ║  JEFE PABLOBOSS — Machine gun                                    ║
    // ╚══════════════════════════════════════════════════════════════════╝

    /**
     * Estado del machine gun por jefe. Clave: UUID del jefe.
     * windingUp=true → cargando (25 ticks), false → disparando (70 ticks, una escopetada cada 4 ticks).
     * Se elimina si el jefe no está, pierde el rol o termina la ráfaga.
     */
    private static final class PabloBossMachineGunState {
        boolean windingUp = true;
        int ticksElapsed;
        /**
         * These fields start at 0 by Java default. Once firing begins, the aim turns from its
         * stored value toward the boss's view at most 2.5° per tick.
         */
        float facingYaw;
        float facingPitch;
    }

    /** Avanza el machine gun de todos los jefes activos. */
    private static void tickPabloBossMachineGun(MinecraftServer server) {
        if (PABLO_BOSS_MACHINE_GUN.isEmpty()) return;
        // Uses an explicit iterator so finished or orphaned states can be dropped with it.remove()
        // while iterating.
        Iterator<Map.Entry<UUID, PabloBossMachineGunState>> it = PABLO_BOSS_MACHINE_GUN.entrySet().iterator();
        while (it.hasNext()) {
            var entry = it.next();
            ServerPlayer boss = server.getPlayerList().getPlayer(entry.getKey());
            PabloBossMachineGunState state = entry.getValue();
            if (boss == null) { it.remove(); continue; }
            if (!"pablo_boss".equals(roleplayRole(boss))) { it.remove(); continue; }

            ServerLevel level = boss.serverLevel();

            if (state.windingUp) {
                // Partículas que convergen hacia el jefe mientras carga
                if (state.ticksElapsed % 3 == 0) {
                    var rng = boss.getRandom();
                    for (int i = 0; i < 3; i++) {
                        double angle = rng.nextDouble() * 2.0 * Math.PI;
                        double dist = 1.5 + rng.nextDouble() * 2.0;
                        double sx = boss.getX() + Math.cos(angle) * dist;
                        double sz = boss.getZ() + Math.sin(angle) * dist;
                        double sy = boss.getY() + rng.nextDouble() * 2.0;
                        Vec3 toBoss = boss.position().subtract(sx, sy, sz).normalize().scale(0.3);
                        level.sendParticles(ParticleTypes.CLOUD,
                                sx, sy, sz, 1, toBoss.x, toBoss.y, toBoss.z, 0.04);
                    }
                }
                state.ticksElapsed++;
                // Checked after the increment, so the wind-up lasts exactly 25 ticks. Clouds spawn
                // on ticks 0, 3, …, 24, which is 9 bursts of 3.
                if (state.ticksElapsed >= 25) {
                    state.windingUp = false;
                    state.ticksElapsed = 0;
                    level.playSound(null, boss.getX(), boss.getY(), boss.getZ(),
                            SoundEvents.BREEZE_SHOOT, SoundSource.HOSTILE, 2.0F, 0.7F);
                }
            } else {
                // Termina la ráfaga tras 70 ticks
                if (state.ticksElapsed >= 70) { it.remove(); continue; }

                // Apunta hacia donde mira el boss, limitado a ±2.5°/tick
                state.facingYaw = stepTowardAngle(state.facingYaw, boss.getYRot(), 2.5F);
                // Pitch does not wrap, so it is stepped by at most 2.5° and then kept within
                // -90..90 without the yaw normalisation.
                state.facingPitch = Mth.clamp(
                        state.facingPitch + Mth.clamp(boss.getXRot() - state.facingPitch, -2.5F, 2.5F),
                        -90F, 90F);

                // Fija la orientación del jefe a la de la mira
                boss.teleportTo(level, boss.getX(), boss.getY(), boss.getZ(), state.facingYaw, state.facingPitch);

                // Dispara una "escopetada" cada 4 ticks
                if (state.ticksElapsed % 4 == 0) firePabloBossShotgunBlast(boss, state.facingYaw, state.facingPitch);
                // Firing runs on ticksElapsed 0..69 and the state is removed on the next call.
                // Blasts go out at 0, 4, …, 68, which is 18 blasts of 5 arrows, or 90 arrows per
                // burst.
                state.ticksElapsed++;
            }
        }
    }

    private static float stepTowardAngle(float current, float target, float maxStep) {
        // Normalises the difference into [-180, 180) so the aim turns the short way around. Java's
        // % keeps the sign, so 540 is added before the second %. Example: current 350, target 10
        // gives -340 → 200 → 20, clamped to 2.5, result 352.5. The result is not wrapped back into
        // 0..360.
        float diff = ((target - current) % 360f + 540f) % 360f - 180f;
        return current + Mth.clamp(diff, -maxStep, maxStep);
    }

    // Escopetada: 5 flechas dispersas hasta ±8° alrededor de la mira del jefe.
    private static void firePabloBossShotgunBlast(ServerPlayer boss, float yaw, float pitch) {
        ServerLevel level = boss.serverLevel();
        var rng = boss.getRandom();
        for (int i = 0; i < 5; i++) {
            // (nextFloat - 0.5) * 2 * 8 gives an independent offset in [-8, 8) degrees for each
            // pellet, on both axes.
            float pelletYaw = yaw + (rng.nextFloat() - 0.5F) * 2.0F * 8.0F;
            float pelletPitch = Mth.clamp(pitch + (rng.nextFloat() - 0.5F) * 2.0F * 8.0F, -90F, 90F);
            firePabloBossArrow(boss, level, pelletYaw, pelletPitch);
        }
    }

    private static void firePabloBossArrow(ServerPlayer boss, ServerLevel level, float yaw, float pitch) {
        // create may return null. The pattern match fails on null, and that pellet is skipped.
        if (!(EntityType.ARROW.create(level) instanceof Arrow arrow)) return;
        double yawRad = Math.toRadians(yaw), pitchRad = Math.toRadians(pitch);
        // Unit direction in Minecraft's convention: yaw 0 points to +Z and yaw 90 to -X, and
        // positive pitch looks down, hence dy = -sin(pitch).
        double dx = -Math.sin(yawRad) * Math.cos(pitchRad);
        double dz =  Math.cos(yawRad) * Math.cos(pitchRad);
        double dy = -Math.sin(pitchRad);
        arrow.setPos(boss.getX() - dx * 0.5, boss.getEyeY() - 0.1, boss.getZ() - dz * 0.5);
        // Speed of 3 blocks per tick along the unit direction.
        arrow.setDeltaMovement(dx * 3.0, dy * 3.0, dz * 3.0);
        arrow.setOwner(boss);
        arrow.setBaseDamage(2.5);
        // With pickup disallowed, the arrows from a burst cannot be collected.
        arrow.pickup = AbstractArrow.Pickup.DISALLOWED;
        level.addFreshEntity(arrow);
    }

    /** Empieza a comerse al jugador: ancla a ambos, inicia el daño periódico y el primer ciclo del QTE. */
    private static void startEatingPlayer(ServerPlayer boss, LivingEntity victim) {
        // The boss-keyed maps are PABLO_BOSS_EATING and PABLO_BOSS_EATER_ANCHOR. The rest are
        // keyed by the victim, and stopEatingPlayer clears the same keys.
        PABLO_BOSS_EATING.put(boss.getUUID(), victim.getUUID());
        // The first damage comes 20 ticks after the meal starts.
        PABLO_BOSS_EAT_DAMAGE_TIMER.put(victim.getUUID(), 20);
        PABLO_BOSS_EAT_QTE_PROGRESS.put(victim.getUUID(), 0);
        PABLO_BOSS_EAT_ANCHOR.put(victim.getUUID(), victim.position());
        PABLO_BOSS_EATER_ANCHOR.put(boss.getUUID(), boss.position()); // el jefe también se queda quieto mientras se come a su presa
        // Estado de animación 6 mientras come; stopEatingPlayer lo devuelve a 0.
        broadcastPabloAnimState(boss, 6);
        // Primer ciclo del QTE con progreso 0.
        startQteCycle(boss.server, victim, 0);
    }

    /** Termina la comida: limpia el estado del jefe y de la víctima y cierra el QTE. */
    private static void stopEatingPlayer(ServerPlayer boss, LivingEntity victim) {
        // Map removals on absent keys do nothing, so repeated calls only re-send the animation
        // state and the close packet.
        PABLO_BOSS_EATING.remove(boss.getUUID());
        PABLO_BOSS_EAT_DAMAGE_TIMER.remove(victim.getUUID());
        PABLO_BOSS_EAT_QTE_PROGRESS.remove(victim.getUUID());
        PABLO_BOSS_EAT_QTE_CYCLE_START.remove(victim.getUUID());
        PABLO_BOSS_EAT_QTE_KEY.remove(victim.getUUID());
        PABLO_BOSS_EAT_ANCHOR.remove(victim.getUUID());
        PABLO_BOSS_EATER_ANCHOR.remove(boss.getUUID());
        // Vuelve al estado de animación 0.
        broadcastPabloAnimState(boss, 0);
        // Cierra el QTE en el cliente de la víctima.
        if (victim instanceof ServerPlayer sp) {
            // Only a player victim has a client to close the QTE on.
            net.neoforged.neoforge.network.PacketDistributor.sendToPlayer(sp,
                    new com.evveto.network.SyncPabloBossQtePayload(false, 0,
                            24, ""));
        }
    }

    public static void forcePhase2Intro(ServerPlayer boss) {
        // Idempotent. It bypasses the health threshold and the eating check in
        // tickPabloBossPhase2Check.
        if (PABLO_BOSS_PHASE2_ACTIVATED.contains(boss.getUUID())) return;
        PABLO_BOSS_PHASE2_ACTIVATED.add(boss.getUUID());
        PABLO_BOSS_PHASE2_INTRO_TICKS.put(boss.getUUID(), 0);
    }

    private static void tickPabloBossPhase2Check(MinecraftServer server) {
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            if (!"pablo_boss".equals(roleplayRole(p))) continue;
            if (PABLO_BOSS_PHASE2_ACTIVATED.contains(p.getUUID())) continue;
            if (PABLO_BOSS_EATING.containsKey(p.getUUID())) continue; // no interrumpe una comida en curso
            // La fase 2 se activa cuando la vida baja a 512 o menos.
            if (p.getHealth() <= 512) {
                PABLO_BOSS_PHASE2_ACTIVATED.add(p.getUUID());
                PABLO_BOSS_PHASE2_INTRO_TICKS.put(p.getUUID(), 0);
            }
        }
    }

    private static void tickPabloBossPhase2Intro(MinecraftServer server) {
        if (PABLO_BOSS_PHASE2_INTRO_TICKS.isEmpty()) return;
        Iterator<Map.Entry<UUID, Integer>> it = PABLO_BOSS_PHASE2_INTRO_TICKS.entrySet().iterator();
        while (it.hasNext()) {
            var entry = it.next();
            ServerPlayer boss = server.getPlayerList().getPlayer(entry.getKey());
            // Only intro state is dropped. The UUID stays in PABLO_BOSS_PHASE2_ACTIVATED, so
            // neither the health check nor forcePhase2Intro starts the intro again.
            if (boss == null) { PABLO_BOSS_PHASE2_INTRO_ANCHOR.remove(entry.getKey()); it.remove(); continue; }

            int t = entry.getValue();
            // One-time setup runs only on the first intro tick. The counter goes 0..200 and
            // absorption starts on the 201st call.
            if (t == 0) {
                // Al empezar: rugido, fundido de la música, aviso global y ancla.
                boss.serverLevel().playSound(null, boss.getX(), boss.getY(), boss.getZ(),
                        SoundEvents.WARDEN_ROAR, SoundSource.HOSTILE, 4.0F, 0.5F);
                // Funde la música de la fase anterior.
                silencePabloBossMusicForPhase2Transition(boss);
                boss.serverLevel().getServer().getPlayerList().broadcastSystemMessage(
                        net.minecraft.network.chat.Component.literal("¡APARTAOS TAN RAPIDO COMO PODAIS DE EL, ESTA ABSORVIENDO TODO!").withStyle(net.minecraft.ChatFormatting.RED), false);
                PABLO_BOSS_PHASE2_INTRO_ANCHOR.put(boss.getUUID(), boss.position());
            }

            // Mantiene al jefe inmóvil en el ancla durante la intro.
            Vec3 introAnchor = PABLO_BOSS_PHASE2_INTRO_ANCHOR.get(boss.getUUID());
            if (introAnchor != null) {
                // Re-pins the boss every tick and clears velocity so no motion carries over
                // between ticks.
                boss.teleportTo(introAnchor.x, introAnchor.y, introAnchor.z);
                boss.setDeltaMovement(Vec3.ZERO);
                // Evita acumular daño de caída.
                boss.fallDistance = 0.0F;
            }

            // Partículas blancas alrededor del jefe cada 3 ticks.
            if (t % 3 == 0) {
                var rng = boss.getRandom();
                var whiteDust = new net.minecraft.core.particles.DustParticleOptions(
                        new org.joml.Vector3f(1.0F, 1.0F, 1.0F), 1.0F);
                for (int i = 0; i < 6; i++) {
                    // Spread is ±1.75 blocks horizontally and 0..2.5 blocks up from the feet.
                    double ox = (rng.nextDouble() - 0.5) * 3.5;
                    double oy = rng.nextDouble() * 2.5;
                    double oz = (rng.nextDouble() - 0.5) * 3.5;
                    boss.serverLevel().sendParticles(whiteDust,
                            boss.getX() + ox, boss.getY() + oy, boss.getZ() + oz,
                            1, 0, 0, 0, 0);
                }
            }

            if (t >= 200) {
                // Tras 200 ticks empieza la absorción desde la posición anclada.
                it.remove();
                // The absorb anchor is taken from boss.position(), which equals the intro anchor
                // because the boss was pinned there earlier this tick.
                PABLO_BOSS_PHASE2_INTRO_ANCHOR.remove(boss.getUUID());
                startPhase2Absorb(boss);
            } else {
                entry.setValue(t + 1);
            }
        }
    }

    private static void startPhase2Absorb(ServerPlayer boss) {
        PABLO_BOSS_PHASE2_ABSORB_STARTED.add(boss.getUUID());
        PABLO_BOSS_PHASE2_ABSORB_ELAPSED.put(boss.getUUID(), 0);
        PABLO_BOSS_PHASE2_ABSORB_ANCHOR.put(boss.getUUID(), boss.position());
        // Estado de animación 3 durante la absorción.
        broadcastPabloAnimState(boss, 3);
    }

    /** Funde la música de la fase actual sin arrancar otra pista. */
    private static void silencePabloBossMusicForPhase2Transition(ServerPlayer boss) {
        Integer currentPhase = PABLO_BOSS_MUSIC_PHASE.remove(boss.getUUID());
        // The loop flag must be read before PABLO_BOSS_MUSIC_IS_LOOP is cleared two lines below.
        // After this, only the fade state refers to the old clip.
        boolean wasLoop = PABLO_BOSS_MUSIC_IS_LOOP.getOrDefault(boss.getUUID(), false);
        PABLO_BOSS_MUSIC_TIMER.remove(boss.getUUID());
        PABLO_BOSS_MUSIC_IS_LOOP.remove(boss.getUUID());
        // With no current phase there is nothing to fade, and no new track is ever started here.
        if (currentPhase != null) beginMusicFadeOut(boss, currentPhase, wasLoop);
    }

    // ╔══════════════════════════════════════════════════════════════════╗
    // ║  APARICIÓN DEL JEFE FINAL PABLOBOSS                              ║
    // ╚══════════════════════════════════════════════════════════════════╝

    /**
     * Envía a todos los jugadores el splash de aparición del jefe.
     */
    public static void broadcastPabloBossSpawnSplash(MinecraftServer server) {
        // One payload instance is shared by every send.
        var payload = new com.evveto.network.SyncPabloBossSpawnSplashPayload();
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            net.neoforged.neoforge.network.PacketDistributor.sendToPlayer(p, payload);
        }
    }

    // ╔══════════════════════════════════════════════════════════════════╗
    // ║  PvP FINAL                                                       ║
    // ╚══════════════════════════════════════════════════════════════════╝

    /**
     * Activa el PvP global y avisa a todos los clientes con el splash
     */
    public static void activateFinalPvP(MinecraftServer server) {
        ServerLevel overworld = server.overworld();
        PvPSavedData pvpData = PvPSavedData.get(overworld);
        // The saved flag is set before clients are told, so the server state already matches what
        // they receive.
        pvpData.setPvPActive(true);
        var splashPayload = new SyncFinalPvPSplashPayload();
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            PacketDistributor.sendToPlayer(p, new SyncPvPPayload(true, false));
            PacketDistributor.sendToPlayer(p, splashPayload);
        }
        // Arranca la música del duelo y la repite mientras dure el PvP.
        startFinalPvPMusic(server);
    }

    /**
     * Desactiva el PvP global y notifica a todos los clientes.
     */
    public static void deactivateFinalPvP(MinecraftServer server) {
        ServerLevel overworld = server.overworld();
        PvPSavedData pvpData = PvPSavedData.get(overworld);
        pvpData.setPvPActive(false);

        // Para la música del duelo en todos los clientes y apaga el bucle.
        finalPvPMusicActive = false;
        finalPvPMusicTimer = 0;

        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            PacketDistributor.sendToPlayer(p, new SyncPvPPayload(false, false));
            // Corta solo la música del duelo final; no toca la música normal de los jugadores.
            p.connection.send(new ClientboundStopSoundPacket(FINAL_DUEL_MUSIC.get().getLocation(), SoundSource.RECORDS));
        }
    }

    private static void startFinalPvPMusic(MinecraftServer server) {
        finalPvPMusicActive = true;
        // Resetting the timer puts the first repeat 4390 ticks after this immediate play.
        finalPvPMusicTimer = 0;
        playFinalPvPMusicOnce(server);
    }

    /** Reproduce la música del duelo final una sola vez a todos los jugadores. */
    private static void playFinalPvPMusicOnce(MinecraftServer server) {
        ServerLevel overworld = server.overworld();
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            // En la categoría RECORDS.
            overworld.playSound(null, p.getX(), p.getY(), p.getZ(),
                FINAL_DUEL_MUSIC.get(), SoundSource.RECORDS, 0.4f, 1.0f);
        }
    }

    /**
     * Llamado cada tick: mientras el PvP final esté activo, repite la música del duelo
     * desde el inicio cada 4390 ticks.
     */
    private static void tickFinalPvPMusic(MinecraftServer server) {
        // Nothing advances while the duel music is off.
        if (!finalPvPMusicActive) return;
        finalPvPMusicTimer++;
        // 4390 ticks ≈ 3 min 39,5 s
        if (finalPvPMusicTimer >= 4390) {
            finalPvPMusicTimer = 0;
            playFinalPvPMusicOnce(server);
        }
    }

    /** Arranca la intro de la música de una fase; si sonaba otra fase, la funde de salida. */
    public static void startPabloBossMusic(ServerPlayer boss, int phase) {
        // Asking for the phase already playing skips the fade but still restarts its intro from
        // timer 0.
        Integer previousPhase = PABLO_BOSS_MUSIC_PHASE.get(boss.getUUID());
        if (previousPhase != null && previousPhase.intValue() != phase) {
            boolean wasLoop = PABLO_BOSS_MUSIC_IS_LOOP.getOrDefault(boss.getUUID(), false);
            // Fade maps are keyed by boss, so a new fade replaces any fade already running for
            // that boss.
            beginMusicFadeOut(boss, previousPhase, wasLoop);
        }
        PABLO_BOSS_MUSIC_PHASE.put(boss.getUUID(), phase);
        PABLO_BOSS_MUSIC_TIMER.put(boss.getUUID(), 0);
        // Every phase starts from its intro clip, never directly from its loop.
        PABLO_BOSS_MUSIC_IS_LOOP.put(boss.getUUID(), false);
        playPabloBossMusicTrack(boss, phase, false);
    }

    private static void beginMusicFadeOut(ServerPlayer boss, int oldPhase, boolean oldWasLoop) {
        PABLO_BOSS_MUSIC_FADE_TICKS.put(boss.getUUID(), 0);
        PABLO_BOSS_MUSIC_FADE_PHASE.put(boss.getUUID(), oldPhase);
        PABLO_BOSS_MUSIC_FADE_IS_LOOP.put(boss.getUUID(), oldWasLoop);
    }

    /** Avanza los fundidos: cada 6 ticks repite la pista vieja más baja y a los 30 ticks la corta. */
    private static void tickPabloBossMusicFade(MinecraftServer server) {
        if (PABLO_BOSS_MUSIC_FADE_TICKS.isEmpty()) return;
        // Se recorre una copia porque el mapa se modifica dentro del bucle.
        for (var entry : new HashMap<>(PABLO_BOSS_MUSIC_FADE_TICKS).entrySet()) {
            ServerPlayer boss = server.getPlayerList().getPlayer(entry.getKey());
            // Falls back to phase 1 and the intro clip if the fade's side maps lack this boss.
            int fadePhase = PABLO_BOSS_MUSIC_FADE_PHASE.getOrDefault(entry.getKey(), 1);
            boolean fadeIsLoop = PABLO_BOSS_MUSIC_FADE_IS_LOOP.getOrDefault(entry.getKey(), false);
            // Fade steps: the old track replays on t = 6, 12, 18, 24 with volumes 0.4, 0.3, 0.2,
            // 0.1. It is stopped on t = 30.
            int t = entry.getValue() + 1;
            if (boss != null && t < 30) {
                if (t % 6 == 0) {
                    float remainingFrac = 1.0F - t / 30.0F;
                    SoundEvent track = resolveMusicTrack(fadePhase, fadeIsLoop);
                    // The 0.05 floor keeps a replay audible. With the steps above it is never
                    // reached.
                    float fadeVolume = Math.max(0.05F, 0.5F * remainingFrac);
                    for (ServerPlayer p : server.getPlayerList().getPlayers()) {
                        p.serverLevel().playSound(null, p.getX(), p.getY(), p.getZ(),
                                track, SoundSource.RECORDS, fadeVolume, 1.0F);
                    }
                }
                PABLO_BOSS_MUSIC_FADE_TICKS.put(entry.getKey(), t);
                continue;
            }
            // If the boss is offline, the fade state is dropped without sending a stop.
            if (boss != null) {
                sendStopMusicPacket(boss, fadePhase, fadeIsLoop);
            }
            PABLO_BOSS_MUSIC_FADE_TICKS.remove(entry.getKey());
            PABLO_BOSS_MUSIC_FADE_PHASE.remove(entry.getKey());
            PABLO_BOSS_MUSIC_FADE_IS_LOOP.remove(entry.getKey());
        }
    }

    // Devuelve el SonidoEvent correcto en base a la fase actual y si estamos en el loop o el intro
    private static net.minecraft.sounds.SoundEvent resolveMusicTrack(int phase, boolean isLoop) {
        // Any phase of 2 or more uses the phase 2 tracks. Everything else, including 0 or
        // negatives, falls back to phase 1.
        if (phase >= 2) {
            return isLoop ? PABLO_BOSS_MUSIC_P2_LOOP.get() : PABLO_BOSS_MUSIC_P2_INTRO.get();
        }
        return isLoop ? PABLO_BOSS_MUSIC_P1_LOOP.get() : PABLO_BOSS_MUSIC_P1_INTRO.get();
    }

    // Manda a todos los clientes el paquete para detener el track
    private static void sendStopMusicPacket(ServerPlayer boss, int phase, boolean isLoop) {
        var track = resolveMusicTrack(phase, isLoop);
        for (ServerPlayer p : boss.server.getPlayerList().getPlayers()) {
            // The stop only works if location and source match how the track was played.
            // playPabloBossMusicTrack also uses SoundSource.RECORDS.
            p.connection.send(new ClientboundStopSoundPacket(track.getLocation(), SoundSource.RECORDS));
        }
    }

    // Reproduce la música en todos los clientes
    private static void playPabloBossMusicTrack(ServerPlayer boss, int phase, boolean isLoop) {
        SoundEvent track = resolveMusicTrack(phase, isLoop);
        for (ServerPlayer p : boss.server.getPlayerList().getPlayers()) {
            // The sound plays at each player's own position, so every connected player hears it
            // regardless of distance to the boss.
            p.serverLevel().playSound(null, p.getX(), p.getY(), p.getZ(),
                    track, SoundSource.RECORDS, 0.5f, 1.0f);
        }
    }
    
    // Detiene la música del boss y borra su estado
    public static void stopPabloBossMusic(ServerPlayer boss) {
        // Obtener qué track estaba sonando antes de borrar los datos
        Integer phase = PABLO_BOSS_MUSIC_PHASE.remove(boss.getUUID());
        // isLoop is read before the removals, so the stop packet targets the track that was
        // actually playing.
        boolean isLoop = PABLO_BOSS_MUSIC_IS_LOOP.getOrDefault(boss.getUUID(), false);
        PABLO_BOSS_MUSIC_TIMER.remove(boss.getUUID());
        PABLO_BOSS_MUSIC_IS_LOOP.remove(boss.getUUID());
        // Returning here sends no packet when no phase was recorded, for example when music never
        // started or was already stopped.
        if (phase == null) return;
        // Logica para cortar los sonidos
        sendStopMusicPacket(boss, phase, isLoop);
    }

    // Cuenta los ticks de la música y al terminar cada segmento reproduce el loop; si el boss ya no está, la detiene
    private static void tickPabloBossMusic(MinecraftServer server) {
        if (PABLO_BOSS_MUSIC_TIMER.isEmpty()) return;
        // This iterates a copy because entries are removed during the loop. Removing from the live
        // HashMap while iterating it would throw ConcurrentModificationException.
        for (var entry : new HashMap<>(PABLO_BOSS_MUSIC_TIMER).entrySet()) {
            ServerPlayer boss = server.getPlayerList().getPlayer(entry.getKey());
            // If the boss is offline or no longer has the pablo_boss role, its music state is
            // dropped. The stop packet is only sent when the boss is online, because the player
            // list is reached through boss.server.
            if (boss == null || !"pablo_boss".equals(roleplayRole(boss))) {
                Integer phase = PABLO_BOSS_MUSIC_PHASE.get(entry.getKey());
                boolean wasLoop = PABLO_BOSS_MUSIC_IS_LOOP.getOrDefault(entry.getKey(), false);
                if (boss != null && phase != null) {
                    sendStopMusicPacket(boss, phase, wasLoop);
                }
                PABLO_BOSS_MUSIC_TIMER.remove(entry.getKey());
                PABLO_BOSS_MUSIC_PHASE.remove(entry.getKey());
                PABLO_BOSS_MUSIC_IS_LOOP.remove(entry.getKey());
                continue;
            }
            
            int phase = PABLO_BOSS_MUSIC_PHASE.getOrDefault(entry.getKey(), 1);
            boolean isLoop = PABLO_BOSS_MUSIC_IS_LOOP.getOrDefault(entry.getKey(), false);
            int segmentLength;
            if (phase >= 2) {
                // These are segment lengths in ticks. At 20 ticks per second, 5456 ticks is about
                // 272.8 s. The timer must reach this before the loop track is started again.
                segmentLength = isLoop ? 5628 : 5670;
            } else {
                segmentLength = isLoop ? 5424 : 5456;
            }
            int elapsed = entry.getValue() + 1;
            if (elapsed >= segmentLength) {
                // The intro is not stopped here, because its length has run out. The loop starts
                // at timer 0 and replays every time its own length elapses.
                if (!isLoop) {
                    // El intro terminó, continuamos directo con el LOOP (sin cortar sonidos)
                    PABLO_BOSS_MUSIC_IS_LOOP.put(entry.getKey(), true);
                    playPabloBossMusicTrack(boss, phase, true);
                    PABLO_BOSS_MUSIC_TIMER.put(entry.getKey(), 0);
                } else {
                    // El loop terminó, repetimos el loop
                    playPabloBossMusicTrack(boss, phase, true);
                    PABLO_BOSS_MUSIC_TIMER.put(entry.getKey(), 0);
                }
            } else {
                PABLO_BOSS_MUSIC_TIMER.put(entry.getKey(), elapsed);
            }
        }
    }
    // Pone 4 corazones rotos a todos los jugadores conectados
    private static void triggerPhase2GlobalPunishment(MinecraftServer server) {
        // This covers every online player, including the boss. Each gets 4 broken hearts
        // directly, which also lowers their lives to the new cap.
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            EvveTo.setBrokenHearts(p, 4);
        }
    }

    // Gestiona la absorción de fase 2: jala a los jugadores cercanos hacia el boss y se los come
    private static void tickPabloBossPhase2Absorb(MinecraftServer server) {
        for (UUID bossUuid : new java.util.ArrayList<>(PABLO_BOSS_PHASE2_ABSORB_STARTED)) {
            ServerPlayer boss = server.getPlayerList().getPlayer(bossUuid);
            // An offline boss loses its absorb state without entering phase 2. Its victims are
            // released in the victim loop, because the boss lookup there fails.
            if (boss == null) {
                PABLO_BOSS_PHASE2_ABSORB_STARTED.remove(bossUuid);
                PABLO_BOSS_PHASE2_ABSORB_ELAPSED.remove(bossUuid);
                PABLO_BOSS_PHASE2_ABSORB_ANCHOR.remove(bossUuid);
                continue;
            }
            
            // Teletransporta de nuevo al boss al ancla para que no se mueva
            Vec3 absorbAnchor = PABLO_BOSS_PHASE2_ABSORB_ANCHOR.get(bossUuid);
            if (absorbAnchor != null) {
                // The boss is pinned to its anchor every tick with velocity and fall distance
                // cleared, so it stays still during the absorb.
                boss.teleportTo(absorbAnchor.x, absorbAnchor.y, absorbAnchor.z);
                boss.setDeltaMovement(Vec3.ZERO);
                boss.fallDistance = 0f;
            }
            
            // Busca a cualquier jugador a 100 bloques que aún no sea victima
            for (ServerPlayer nearby : boss.serverLevel().getEntitiesOfClass(ServerPlayer.class, new AABB(
                        boss.getX() - 100, boss.getY() - 100, boss.getZ() - 100,
                        boss.getX() + 100, boss.getY() + 100, boss.getZ() + 100),
                    e -> e != boss && !PABLO_BOSS_PHASE2_VICTIM_OF.containsKey(e.getUUID()))) {
                PABLO_BOSS_PHASE2_VICTIMS.add(nearby.getUUID());
                PABLO_BOSS_PHASE2_VICTIM_OF.put(nearby.getUUID(), bossUuid);
                PABLO_BOSS_EAT_QTE_PROGRESS.put(nearby.getUUID(), 0);
                // Each new victim starts at progress 0 with a fresh QTE cycle.
                startQteCycle(server, nearby, 0);
            }
            
            // Actualizar el contador de ticks
            int elapsed = PABLO_BOSS_PHASE2_ABSORB_ELAPSED.getOrDefault(bossUuid, 0) + 1;
            PABLO_BOSS_PHASE2_ABSORB_ELAPSED.put(bossUuid, elapsed);
        }
        
        // Mueve hacia el boss a todos los que está absorbiendo simultaneamente
        if (!PABLO_BOSS_PHASE2_VICTIMS.isEmpty()) {
            for (UUID victimUuid : new java.util.ArrayList<>(PABLO_BOSS_PHASE2_VICTIMS)) {
                // Vinculación de victima y de acuerdo al boss
                UUID bossUuid = PABLO_BOSS_PHASE2_VICTIM_OF.get(victimUuid);
                ServerPlayer boss = bossUuid != null ? server.getPlayerList().getPlayer(bossUuid) : null;
                var victim = boss != null ? findAbsorbEntity(boss.serverLevel(), victimUuid) : null;
                
                // A victim is released when its boss is gone or it cannot be found in the boss's
                // level.
                if (boss == null || victim == null) {
                    clearPhase2Victim(victimUuid, victim);
                    continue;
                }
                // Jala a la victima hacia el boss y si llega a 3 bloques se la come
                Vec3 toBoss = boss.position().subtract(victim.position());
                double dist = toBoss.length();

                if (dist <= 3) {
                    // Mata a la victima y cura al boss
                    victim.hurt(boss.serverLevel().damageSources().generic(), 1.7014117E38F);
                    boss.setHealth(Math.min(boss.getMaxHealth(), boss.getHealth() + 250.0f));
                    boss.serverLevel().playSound(null, boss.getX(), boss.getY(), boss.getZ(),
                        SoundEvents.GENERIC_EAT, SoundSource.HOSTILE, 1.5f, 0.5f);
                    clearPhase2Victim(victimUuid, victim);
                } else {
                    // Jalón pequeño por tick
                    Vec3 pull = toBoss.scale(Math.min(0.05 / Math.max(0.01, dist), 1.0));
                    victim.teleportTo(victim.getX() + pull.x, victim.getY() + pull.y, victim.getZ() + pull.z);
                    // Velocity and fall distance are cleared, so the small teleport steps do not
                    // build up motion or fall damage.
                    victim.setDeltaMovement(Vec3.ZERO);
                    victim.fallDistance = 0f;
                }
            }
        }
        
        for (UUID bossUuid : new java.util.ArrayList<>(PABLO_BOSS_PHASE2_ABSORB_STARTED)) {
            boolean stillPulling = PABLO_BOSS_PHASE2_VICTIM_OF.containsValue(bossUuid);
            int elapsed = PABLO_BOSS_PHASE2_ABSORB_ELAPSED.getOrDefault(bossUuid, 0);
            // Máximo 400 ticks (20 segundos) de absorción
            boolean timedOut = elapsed >= 400;
            // Esperar unos 40 ticks antes de terminar la fase
            boolean gracePassed = elapsed >= 40;
            // This reduces to timedOut || (!stillPulling && gracePassed). With no victims at
            // elapsed 10, the boss waits until tick 40; with victims still pulling, it ends at
            // tick 400.
            if ((!stillPulling || timedOut) && (gracePassed || timedOut)) {
                // Absorción terminada
                PABLO_BOSS_PHASE2.add(bossUuid);
                PABLO_BOSS_PHASE2_ABSORB_STARTED.remove(bossUuid);
                PABLO_BOSS_PHASE2_ABSORB_ELAPSED.remove(bossUuid);
                PABLO_BOSS_PHASE2_ABSORB_ANCHOR.remove(bossUuid);
                ServerPlayer boss = server.getPlayerList().getPlayer(bossUuid);
                // An offline boss is still marked as phase 2, but it gets no heal, music change or
                // punishment.
                if (boss != null) {
                    // Vida completa al terminar todo
                    boss.setHealth(boss.getMaxHealth());
                    broadcastPabloAnimState(boss, 0);
                    startPabloBossMusic(boss, 2); // Musica de fase 2
                    triggerPhase2GlobalPunishment(server);
                }
            }
        }
    }

    // Libera a un jugador de ser victima para que ya no este siendo jalado por pablo boss
    private static void clearPhase2Victim(UUID victimUuid, LivingEntity victim) {
        PABLO_BOSS_PHASE2_VICTIMS.remove(victimUuid);
        PABLO_BOSS_PHASE2_VICTIM_OF.remove(victimUuid);
        PABLO_BOSS_EAT_QTE_PROGRESS.remove(victimUuid);
        PABLO_BOSS_EAT_QTE_CYCLE_START.remove(victimUuid);
        PABLO_BOSS_EAT_QTE_KEY.remove(victimUuid);
        if (victim instanceof ServerPlayer victimPlayer) {
            // The hide payload passes 24, the same window length that startQteCycle sends.
            PacketDistributor.sendToPlayer(victimPlayer,
                    new com.evveto.network.SyncPabloBossQtePayload(false,
                            0, 24, ""));
        }
    }

    //Inicia el ciclo de quickTimeEvent para el boss cuando se come a un jugador
    private static void startQteCycle(MinecraftServer server, LivingEntity victim, int progress) {
        // The start tick is the reference for both the 24-tick timeout and the 13–19 press window.
        PABLO_BOSS_EAT_QTE_CYCLE_START.put(victim.getUUID(), server.getTickCount());
        // Elige al azar la tecla que el jugador debe presionar
        String key = QTE_KEYS[victim.getRandom().nextInt(QTE_KEYS.length)];
        PABLO_BOSS_EAT_QTE_KEY.put(victim.getUUID(), key);
        if (victim instanceof ServerPlayer victimPlayer) {
            PacketDistributor.sendToPlayer(victimPlayer,
                    new com.evveto.network.SyncPabloBossQtePayload(true,
                            progress, 24, key));
        }
    }

    // Procesa cada tick a los jugadores que el boss está comiendo
    private static void tickPabloBossEating(MinecraftServer server) {
        if (PABLO_BOSS_EATING.isEmpty()) {
            return;
        }
        for (var entry : new java.util.ArrayList<>(PABLO_BOSS_EATING.entrySet())) {
            ServerPlayer boss = server.getPlayerList().getPlayer(entry.getKey());
            var victim = boss != null ? findAbsorbEntity(boss.serverLevel(), entry.getValue()) : null;
            
            if (boss == null || victim == null || !victim.isAlive()) {
                // Only a dead victim with an online boss goes through stopEatingPlayer. A missing
                // boss or victim is cleaned up by hand from the map entry's UUIDs.
                if (boss != null && victim != null) {
                    stopEatingPlayer(boss, victim);
                } else {
                    // Limpia todas las variables del jugador capturado
                    PABLO_BOSS_EATING.remove(entry.getKey());
                    PABLO_BOSS_EAT_DAMAGE_TIMER.remove(entry.getValue());
                    PABLO_BOSS_EAT_QTE_PROGRESS.remove(entry.getValue());
                    PABLO_BOSS_EAT_QTE_CYCLE_START.remove(entry.getValue());
                    PABLO_BOSS_EAT_ANCHOR.remove(entry.getValue());
                }
                continue;
            }
            
            // Congela al jugador en su lugar para que no pueda moverse
            Vec3 anchor = PABLO_BOSS_EAT_ANCHOR.get(victim.getUUID());
            if (anchor != null) {
                victim.teleportTo(anchor.x, anchor.y, anchor.z);
                victim.setDeltaMovement(Vec3.ZERO);
                victim.fallDistance = 0f;
            }
            
            // Mantiene al boss congelado en su posición mientras devora
            Vec3 eaterAnchor = PABLO_BOSS_EATER_ANCHOR.get(boss.getUUID());
            if (eaterAnchor != null) {
                boss.teleportTo(eaterAnchor.x, eaterAnchor.y, eaterAnchor.z);
                boss.setDeltaMovement(Vec3.ZERO);
                boss.fallDistance = 0f;
            }
            
            // With the default of 20, the first hit lands on the 20th tick of eating. After that,
            // 3 damage lands every 20 ticks.
            int remaining = PABLO_BOSS_EAT_DAMAGE_TIMER.getOrDefault(victim.getUUID(), 20);
            remaining--;
            if (remaining <= 0) {
                // Daño directo
                float healthBefore = victim.getHealth();
                victim.hurt(boss.serverLevel().damageSources().generic(), 3.0f);
                boss.serverLevel().sendParticles(ParticleTypes.DAMAGE_INDICATOR,
                    victim.getX(), victim.getY(0.5), victim.getZ(), 6, 0.25, 0.25, 0.25, 0.1);
                // Se escucha el sonido de masticar al boss
                boss.serverLevel().playSound(null, boss.getX(), boss.getY(), boss.getZ(),
                    SoundEvents.GENERIC_EAT, SoundSource.HOSTILE, 1.2f, 0.6f + boss.getRandom().nextFloat() * 0.3f);
                
                // Si la victima murió, el boss se cura
                if (victim.getHealth() <= 0 || (healthBefore <= 3.0f && !victim.isAlive())) {
                    boss.setHealth(Math.min(boss.getMaxHealth(), boss.getHealth() + 50.0f));
                    stopEatingPlayer(boss, victim);
                    // continue skips the put below, so a timer is not written back for a victim
                    // that was already released.
                    continue;
                }
                remaining = 20; // Reinicia el contador de daño
            }
            PABLO_BOSS_EAT_DAMAGE_TIMER.put(victim.getUUID(), remaining);
            
            // Valida que no se pase del tiempo de esperar la presión de la tecla
            Integer cycleStart = PABLO_BOSS_EAT_QTE_CYCLE_START.get(victim.getUUID());
            // The cycle expires on the 25th tick after its start, which is past the 13–19 press
            // window. The new key keeps the stored progress.
            if (cycleStart != null && server.getTickCount() - cycleStart > 24) {
                // Se acabo el tiempo de presionar y se reasigna un ciclo nuevo
                startQteCycle(server, victim,
                        PABLO_BOSS_EAT_QTE_PROGRESS.getOrDefault(victim.getUUID(), 0));
            }
        }
    }

    // Procesa la tecla que presionó la victima durante la qte
    public static void handleQteKeyPress(ServerPlayer victim, String key) {
        Integer cycleStart = PABLO_BOSS_EAT_QTE_CYCLE_START.get(victim.getUUID());
        if (cycleStart == null) {
            return;
        }
        
        String expectedKey = PABLO_BOSS_EAT_QTE_KEY.get(victim.getUUID());
        if (expectedKey == null || !expectedKey.equals(key)) {
            return;
        }
        
        int ticksSinceCycleStart = victim.server.getTickCount() - cycleStart;
        int targetTicks = 16; // Tick objetivo desde el inicio del ciclo, con margen de 3 ticks
        // Only presses 13 to 19 ticks after the cycle start count, since 16 ± 3 gives that window.
        // Early, late or wrong-key presses are ignored without resetting progress.
        if (Math.abs(ticksSinceCycleStart - targetTicks) > 3) {
            return;
        }

        int progress = PABLO_BOSS_EAT_QTE_PROGRESS.getOrDefault(victim.getUUID(), 0) + 1;
        
        boolean isPhase2Victim = PABLO_BOSS_PHASE2_VICTIMS.contains(victim.getUUID());
        // Phase 2 victims need 20 successful presses to escape; eaten players need 5.
        int required = isPhase2Victim ? 20 : 5;
        
        if (progress >= required) {
            if (isPhase2Victim) {
                clearPhase2Victim(victim.getUUID(), victim);
                return;
            }
            // Escape en la fase normal: busca que boss lo está comiendo
            UUID bossUuid = null;
            // The eating boss is found by scanning map values, since the map is keyed by boss
            // UUID.
            for (var e : PABLO_BOSS_EATING.entrySet()) {
                if (e.getValue().equals(victim.getUUID())) {
                    bossUuid = e.getKey();
                    break;
                }
            }
            if (bossUuid != null) {
                ServerPlayer boss = victim.server.getPlayerList().getPlayer(bossUuid);
                // If the boss is offline, nothing changes and the press is used up.
                if (boss != null) {
                    stopEatingPlayer(boss, victim);
                    PABLO_BOSS_EATING.remove(bossUuid);
                }
            } else if (QTE_TEST_PLAYERS.contains(victim.getUUID())) {
                // Completó la prueba de qte
                stopQteTest(victim);
            }
            return;
        }
        
        PABLO_BOSS_EAT_QTE_PROGRESS.put(victim.getUUID(), progress);
        // Every success starts a new cycle with a new key. So 5 escapes take at least 5 × 13 = 65
        // ticks, and 20 take at least 260 ticks.
        startQteCycle(victim.server, victim, progress);
    }

    
    // Activa o quita el brillo rojo del boss usando un equipo del scoreboard
    private static void setPabloBossRedGlow(ServerPlayer boss, boolean glow) {
        boss.setGlowingTag(glow);
        Scoreboard scoreboard = boss.server.getScoreboard();
        if (glow) {
            PlayerTeam team = scoreboard.getPlayerTeam("extremosinnombre_boss_glow");
            if (team == null) {
                team = scoreboard.addPlayerTeam("extremosinnombre_boss_glow");
                team.setColor(ChatFormatting.RED);
            }
            // The glowing outline takes the team colour, so this team makes the boss glow red. The
            // team is created once and reused.
            scoreboard.addPlayerToTeam(boss.getScoreboardName(), team);
        } else {
            PlayerTeam current = scoreboard.getPlayersTeam(boss.getScoreboardName());
            // The player is only removed from the glow team, so membership in any other team is
            // left alone.
            if (current != null && "extremosinnombre_boss_glow".equals(current.getName())) {
                scoreboard.removePlayerFromTeam(boss.getScoreboardName());
            }
        }
    }

    // Inicia el salto bomba de pablo boss si no está saltando ya
    public static void handlePabloBossBombJump(ServerPlayer boss) {
        if (!"pablo_boss".equals(roleplayRole(boss))) return;
        // A second trigger while a jump is in progress is ignored until the jump entry is removed.
        if (PABLO_BOSS_BOMB_JUMP.containsKey(boss.getUUID())) {
            return; // Ya está saltando
        }
        PABLO_BOSS_BOMB_JUMP.put(boss.getUUID(), 0);
        // The hover height is fixed at 30 blocks above where the jump started.
        PABLO_BOSS_BOMB_JUMP_HOVER_Y.put(boss.getUUID(), boss.getY() + 30.0);
        // Animacion 2: salto bomba
        broadcastPabloAnimState(boss, 2);
    }

    private static void tickPabloBossBombJump(MinecraftServer server) {
        if (PABLO_BOSS_BOMB_JUMP.isEmpty()) return;
        Iterator<Map.Entry<UUID, Integer>> it = PABLO_BOSS_BOMB_JUMP.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Integer> entry = it.next();
            ServerPlayer boss = server.getPlayerList().getPlayer(entry.getKey());
            // The boss left the server. Its hover Y is dropped along with the counter so stale
            // state never carries over.
            if (boss == null) { it.remove(); PABLO_BOSS_BOMB_JUMP_HOVER_Y.remove(entry.getKey()); continue; }
            if (!"pablo_boss".equals(roleplayRole(boss))) {
                it.remove(); PABLO_BOSS_BOMB_JUMP_HOVER_Y.remove(entry.getKey());
                broadcastPabloAnimState(boss, 0); // reset anim if role removed
                continue;
            }
            int t = entry.getValue();
            if (t == 0) setPabloBossRedGlow(boss, true);
            // Hover phase covers ticks 0..59. The boss is pinned every tick, and fall distance is
            // reset so the later drop starts counting from the hover height.
            if (t < 60) {
                double hoverY = PABLO_BOSS_BOMB_JUMP_HOVER_Y.getOrDefault(boss.getUUID(), boss.getY());
                boss.teleportTo(boss.serverLevel(), boss.getX(), hoverY, boss.getZ(), boss.getYRot(), boss.getXRot());
                boss.setDeltaMovement(net.minecraft.world.phys.Vec3.ZERO);
                boss.fallDistance = 0f;
                // Fires on t = 0, 4, ..., 56, which is 15 times per hover.
                if (t % 4 == 0) boss.level().broadcastEntityEvent(boss, (byte) 2);
                entry.setValue(t + 1);
                // The glow is switched off on the same tick the counter reaches 60, so it lasts
                // exactly 60 ticks.
                if (t + 1 >= 60) setPabloBossRedGlow(boss, false);
            } else {
                // After the hover there is no timeout. The entry stays until the boss lands,
                // leaves or loses the role.
                if (boss.onGround()) {
                    it.remove();
                    PABLO_BOSS_BOMB_JUMP_HOVER_Y.remove(boss.getUUID());
                    broadcastPabloAnimState(boss, 0); // back to idle
                    startPabloBossShockwave(boss);
                }
            }
        }
    }

    private static void startPabloBossShockwave(ServerPlayer boss) {
        // Starting a wave for a boss with one still running restarts it at radius 0 with an empty
        // hit set.
        PABLO_BOSS_SHOCKWAVE_RADIUS.put(boss.getUUID(), 0.0);
        PABLO_BOSS_SHOCKWAVE_ORIGIN.put(boss.getUUID(), boss.position());
        PABLO_BOSS_SHOCKWAVE_LEVEL.put(boss.getUUID(), boss.serverLevel().dimension());
        PABLO_BOSS_SHOCKWAVE_HIT.put(boss.getUUID(), new HashSet<>());
        boss.serverLevel().playSound(null,
            boss.getX(), boss.getY(), boss.getZ(),
            SoundEvents.GENERIC_EXPLODE, SoundSource.HOSTILE, 2.0f, 0.6f);
    }

    private static void tickPabloBossShockwave(MinecraftServer server) {
        if (PABLO_BOSS_SHOCKWAVE_RADIUS.isEmpty()) return;
        DustParticleOptions whiteDust = new DustParticleOptions(new Vector3f(1f, 1f, 1f), 1.6f);
        Iterator<Map.Entry<UUID, Double>> it = PABLO_BOSS_SHOCKWAVE_RADIUS.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Double> entry = it.next();
            UUID bossUuid = entry.getKey();
            Vec3 origin = PABLO_BOSS_SHOCKWAVE_ORIGIN.get(bossUuid);
            ResourceKey<Level> levelKey = PABLO_BOSS_SHOCKWAVE_LEVEL.get(bossUuid);
            ServerLevel level = levelKey != null ? server.getLevel(levelKey) : null;
            // The ring grows 0.25 blocks per tick. The wave is dropped once radius would exceed
            // 100, so it lasts 400 ticks.
            double radius = entry.getValue() + 0.25;
            if (origin == null || level == null || radius > 100) { it.remove(); PABLO_BOSS_SHOCKWAVE_ORIGIN.remove(bossUuid); PABLO_BOSS_SHOCKWAVE_LEVEL.remove(bossUuid); PABLO_BOSS_SHOCKWAVE_HIT.remove(bossUuid); continue; }
            entry.setValue(radius);
            // particles — two ring heights
            int points = Math.min(150, Math.max(20, (int)(radius * 6)));
            for (int i = 0; i < points; i++) {
                double angle = 2 * Math.PI * i / points;
                double x = origin.x + Math.cos(angle) * radius;
                double z = origin.z + Math.sin(angle) * radius;
                level.sendParticles(whiteDust, x, origin.y + 0.1,  z, 1, 0, 0, 0, 0);
                level.sendParticles(whiteDust, x, origin.y + 2.0, z, 1, 0, 0, 0, 0);
            }
            // hit check: damage entities whose horizontal distance is within ~0.55 blocks of the ring
            Set<UUID> alreadyHit = PABLO_BOSS_SHOCKWAVE_HIT.get(bossUuid);
            // The ring advances 0.25 per tick and the band is 1.1 wide, so an entity stays inside
            // it for about 4 ticks. The hit set keeps that to one hit.
            double band = 0.55;
            // The box spans from 1 below to 3 above the origin, so entities outside that height
            // are never hit.
            List<LivingEntity> nearby = level.getEntitiesOfClass(LivingEntity.class,
                new AABB(origin.x - radius - 1, origin.y - 1,   origin.z - radius - 1,
                         origin.x + radius + 1, origin.y + 2+1, origin.z + radius + 1),
                e -> !e.getUUID().equals(bossUuid));
            for (LivingEntity victim : nearby) {
                if (alreadyHit != null && alreadyHit.contains(victim.getUUID())) continue;
                double dist = victim.position().subtract(origin).horizontalDistance();
                if (Math.abs(dist - radius) <= band) {
                    victim.hurt(level.damageSources().generic(), 10.0f);
                    // Knock back: push horizontally away from origin; players get the new velocity sent directly
                    Vec3 pushDir = victim.position().subtract(origin);
                    double pushDist = pushDir.horizontalDistance();
                    // A victim standing exactly on the origin has no direction, so it is pushed
                    // along +Z.
                    double kx = pushDist > 0.01 ? pushDir.x / pushDist : 0;
                    double kz = pushDist > 0.01 ? pushDir.z / pushDist : 1;
                    double strength = 1.8;
                    victim.push(kx * strength, 0.4, kz * strength);
                    if (victim instanceof ServerPlayer sp) {
                        sp.connection.send(new ClientboundSetEntityMotionPacket(sp));
                    }
                    if (alreadyHit != null) alreadyHit.add(victim.getUUID());
                }
            }
        }
    }

    public static void handlePabloBossAbsorb(ServerPlayer boss) {
        if (!"pablo_boss".equals(roleplayRole(boss))) return;
        // Ignores repeated triggers while this boss is already absorbing.
        if (PABLO_BOSS_ABSORBING.contains(boss.getUUID())) return;
        PABLO_BOSS_ABSORBING.add(boss.getUUID());
        broadcastPabloAnimState(boss, 3); // absorb
        PABLO_BOSS_ABSORB_ORIGIN.put(boss.getUUID(), boss.position());
        // The direction is captured once. The cone stays fixed even if the boss turns.
        PABLO_BOSS_ABSORB_DIR.put(boss.getUUID(), boss.getLookAngle());
        PABLO_BOSS_ABSORB_NO_VICTIM_TIMER.put(boss.getUUID(), 0);

        PABLO_BOSS_ABSORB_ELAPSED.put(boss.getUUID(), 0);
        // A fresh set replaces the old one here, so mash immunity never carries into the next
        // absorb.
        PABLO_BOSS_ABSORB_IMMUNE.put(boss.getUUID(), new HashSet<>());
        boss.serverLevel().playSound(null,
            boss.getX(), boss.getY(), boss.getZ(),
            SoundEvents.ENDER_DRAGON_FLAP, SoundSource.HOSTILE, 1.5f, 0.4f);
    }

    /**
     * True only for targets 0.1 to 50 blocks from the origin and within 20 degrees of dir. Dir
     * must be unit length for the dot product to be a cosine.
     */
    private static boolean isInAbsorbCone(Vec3 origin, Vec3 dir, Vec3 targetPos) {
        Vec3 toTarget = targetPos.subtract(origin);
        double dist = toTarget.length();
        if (dist > 50.0 || dist < 0.1) return false;
        Vec3 toTargetNorm = toTarget.scale(1.0 / dist);
        // Rounding can push the dot slightly outside [-1, 1], and acos would then return NaN.
        double dot = Mth.clamp(dir.dot(toTargetNorm), -1.0, 1.0);
        double angleDeg = Math.toDegrees(Math.acos(dot));
        return angleDeg <= 20.0;
    }

    private static void startSpaceMash(ServerPlayer victim, int progress) {
        PacketDistributor.sendToPlayer(victim,
            new SyncPabloBossAbsorbBarPayload(true, progress, 30));
    }

    private static void stopSpaceMash(ServerPlayer victim) {
        PacketDistributor.sendToPlayer(victim,
            new SyncPabloBossAbsorbBarPayload(false, 0, 30));
    }

    public static void handleSpaceMashPress(ServerPlayer victim) {
        // Presses from anyone not currently being pulled are ignored.
        if (!PABLO_BOSS_ABSORB_VICTIM_OF.containsKey(victim.getUUID())) return;
        int progress = PABLO_BOSS_ABSORB_PROGRESS.getOrDefault(victim.getUUID(), 0) + 1;
        // The 30th press frees the victim and makes it immune to this boss's current absorb.
        if (progress >= 30) {
            // Mash success — remove from absorb, grant immunity
            UUID bossUuid = PABLO_BOSS_ABSORB_VICTIM_OF.remove(victim.getUUID());
            PABLO_BOSS_ABSORB_PROGRESS.remove(victim.getUUID());

            PABLO_BOSS_ABSORB_DAMAGE_TIMER.remove(victim.getUUID());
            stopSpaceMash(victim);
            if (bossUuid != null) {
                PABLO_BOSS_ABSORB_IMMUNE.computeIfAbsent(bossUuid, k -> new HashSet<>()).add(victim.getUUID());
            }
        } else {
            PABLO_BOSS_ABSORB_PROGRESS.put(victim.getUUID(), progress);
            startSpaceMash(victim, progress);
        }
    }

    private static void trapAbsorbVictim(UUID bossUuid, LivingEntity victim) {
        // The victim leaves the pulled state first, so it no longer counts as active and the
        // pickup filter skips it via the trapped map.
        PABLO_BOSS_ABSORB_VICTIM_OF.remove(victim.getUUID());
        PABLO_BOSS_ABSORB_PROGRESS.remove(victim.getUUID());
        PABLO_BOSS_ABSORB_DAMAGE_TIMER.remove(victim.getUUID());
        if (victim instanceof ServerPlayer victimPlayer) {
            stopSpaceMash(victimPlayer);
        }
        PABLO_BOSS_ABSORB_TRAPPED_OF.put(victim.getUUID(), bossUuid);
        victim.setInvisible(true);
        // A -1 duration is infinite, with no particles or icon shown.
        victim.addEffect(new MobEffectInstance(MobEffects.INVISIBILITY, -1, 0, false, false, false));
        victim.setDeltaMovement(net.minecraft.world.phys.Vec3.ZERO);
    }

    private static void tickPabloBossAbsorb(MinecraftServer server) {
        if (PABLO_BOSS_ABSORBING.isEmpty()) return;
        SimpleParticleType coneDust = ParticleTypes.CLOUD;

        // Iterates a snapshot so the set may change while looping.
        for (UUID bossUuid : new ArrayList<>(PABLO_BOSS_ABSORBING)) {
            ServerPlayer boss = server.getPlayerList().getPlayer(bossUuid);
            Vec3 origin = PABLO_BOSS_ABSORB_ORIGIN.get(bossUuid);
            Vec3 dir    = PABLO_BOSS_ABSORB_DIR.get(bossUuid);

            if (boss == null || origin == null || dir == null
                    || !"pablo_boss".equals(roleplayRole(boss))) {
                // Boss gone or role removed — resolve
                resolvePabloBossAbsorb(server, bossUuid, false);
                continue;
            }

            // The boss is pinned at the absorb origin, keeping its own rotation.
            boss.teleportTo(boss.serverLevel(), origin.x, origin.y, origin.z, boss.getYRot(), boss.getXRot());
            boss.setDeltaMovement(Vec3.ZERO);
            boss.fallDistance = 0f;

            // Cone particles
            spawnAbsorbConeParticles(boss.serverLevel(), coneDust, origin, dir);

            // Wait timer
            int elapsed = PABLO_BOSS_ABSORB_ELAPSED.getOrDefault(bossUuid, 0) + 1;
            if (elapsed >= 300) {
                // 15 seconds passed, resolve
                resolvePabloBossAbsorb(server, bossUuid, true);
                continue;
            } else {
                PABLO_BOSS_ABSORB_ELAPSED.put(bossUuid, elapsed);
                // Pick up new victims
                Set<UUID> immune = PABLO_BOSS_ABSORB_IMMUNE.computeIfAbsent(bossUuid, k -> new HashSet<>());
                // The cube query is trimmed to the cone by isInAbsorbCone. Entities already pulled
                // or trapped by any boss are excluded, so each belongs to at most one boss.
                List<LivingEntity> nearby = boss.serverLevel().getEntitiesOfClass(LivingEntity.class,
                    new AABB(origin.x - 50, origin.y - 50, origin.z - 50, origin.x + 50, origin.y + 50, origin.z + 50),
                    e -> e != boss
                        && !immune.contains(e.getUUID())
                        && !PABLO_BOSS_ABSORB_VICTIM_OF.containsKey(e.getUUID())
                        && !PABLO_BOSS_ABSORB_TRAPPED_OF.containsKey(e.getUUID())
                        && isInAbsorbCone(origin, dir, e.position()));
                for (LivingEntity victim : nearby) {
                    PABLO_BOSS_ABSORB_VICTIM_OF.put(victim.getUUID(), bossUuid);
                    PABLO_BOSS_ABSORB_PROGRESS.put(victim.getUUID(), 0);
                    // Starting at 20 means the first damage lands after 20 ticks of pulling.
                    PABLO_BOSS_ABSORB_DAMAGE_TIMER.put(victim.getUUID(), 20);
                    if (victim instanceof ServerPlayer victimPlayer) startSpaceMash(victimPlayer, 0);
                }

                // Pull active victims
                int activeVictims = 0;
                // Copied because entries are removed inside the loop, both on lookup failure and
                // by trapping.
                for (Map.Entry<UUID, UUID> vEntry : new HashMap<>(PABLO_BOSS_ABSORB_VICTIM_OF).entrySet()) {
                    if (!vEntry.getValue().equals(bossUuid)) continue;

                    LivingEntity victim = findAbsorbEntity(boss.serverLevel(), vEntry.getKey());
                    if (victim == null) {
                        PABLO_BOSS_ABSORB_VICTIM_OF.remove(vEntry.getKey());
                        PABLO_BOSS_ABSORB_PROGRESS.remove(vEntry.getKey());
                        PABLO_BOSS_ABSORB_DAMAGE_TIMER.remove(vEntry.getKey());
                        continue;
                    }

                    Vec3 toBoss = origin.subtract(victim.position());
                    double dist = toBoss.length();
                    // Victims within 3 blocks are trapped and stop counting as active.
                    if (dist <= 3.0) {
                        trapAbsorbVictim(bossUuid, victim);
                    } else {
                        activeVictims++;
                        // Since dist > 3 here, each step is exactly 0.08 blocks. Example: a victim
                        // 27 blocks away needs (27 - 3) / 0.08 = 300 ticks, the whole absorb, to
                        // be trapped.
                        Vec3 pull = toBoss.scale(Math.min(0.08 / Math.max(0.01, dist), 1.0));
                        victim.teleportTo(victim.getX() + pull.x, victim.getY() + pull.y, victim.getZ() + pull.z);
                        victim.setDeltaMovement(net.minecraft.world.phys.Vec3.ZERO);
                        victim.fallDistance = 0f;

                        // 1 damage every 20 ticks while being pulled
                        int damageTimer = PABLO_BOSS_ABSORB_DAMAGE_TIMER.getOrDefault(victim.getUUID(), 20) - 1;
                        if (damageTimer <= 0) {
                            victim.hurt(boss.serverLevel().damageSources().generic(), 1.0f);
                            damageTimer = 20;
                        }
                        PABLO_BOSS_ABSORB_DAMAGE_TIMER.put(victim.getUUID(), damageTimer);
                    }
                }
                // The absorb ends after 60 consecutive ticks with nobody being pulled. Trapped
                // victims do not count, and any active victim resets the count.
                if (activeVictims == 0) {
                    int noVictimTicks = PABLO_BOSS_ABSORB_NO_VICTIM_TIMER.getOrDefault(bossUuid, 0) + 1;
                    if (noVictimTicks >= 60) {
                        resolvePabloBossAbsorb(server, bossUuid, true);
                        continue;
                    }
                    PABLO_BOSS_ABSORB_NO_VICTIM_TIMER.put(bossUuid, noVictimTicks);
                } else {
                    PABLO_BOSS_ABSORB_NO_VICTIM_TIMER.put(bossUuid, 0);
                }

                // Keep trapped victims paralyzed at boss position
                for (Map.Entry<UUID, UUID> vEntry : PABLO_BOSS_ABSORB_TRAPPED_OF.entrySet()) {
                    if (!vEntry.getValue().equals(bossUuid)) continue;
                    LivingEntity trapped = findAbsorbEntity(boss.serverLevel(), vEntry.getKey());
                    if (trapped != null) {
                        trapped.teleportTo(origin.x, origin.y, origin.z);
                        trapped.setDeltaMovement(net.minecraft.world.phys.Vec3.ZERO);
                    }
                }
            }
        }
    }

    // Players are looked up server-wide, other entities in the given level
    private static LivingEntity findAbsorbEntity(ServerLevel level, UUID uuid) {
        ServerPlayer player = level.getServer().getPlayerList().getPlayer(uuid);
        if (player != null) return player;
        Entity entity = level.getEntity(uuid);
        return entity instanceof LivingEntity living ? living : null;
    }

    // Rings of particles every 6 blocks along the 20° absorb cone
    private static void spawnAbsorbConeParticles(ServerLevel level, ParticleOptions dust, Vec3 origin, Vec3 dir) {
        // If dir were nearly vertical, crossing it with world up would give a near-zero vector. X
        // is used as the helper axis instead.
        Vec3 up = Math.abs(dir.y) < 0.99 ? new Vec3(0, 1, 0) : new Vec3(1, 0, 0);
        Vec3 right  = dir.cross(up).normalize();
        Vec3 realUp = right.cross(dir).normalize();
        double halfAngleRad = Math.toRadians(20.0);
        // Rings are drawn at 6, 12, ..., 48, eight in total. The ring radius is about 0.364 times
        // the distance, giving 8 points at 6 blocks and 26 at 48 blocks.
        for (double dist = 6.0; dist <= 50.0; dist += 6.0) {
            double ringRadius = dist * Math.tan(halfAngleRad);
            Vec3 center = origin.add(dir.scale(dist));
            int ringPoints = Math.max(8, (int)(ringRadius * 1.5));
            for (int i = 0; i < ringPoints; i++) {
                double angle = 2 * Math.PI * i / ringPoints;
                Vec3 offset = right.scale(Math.cos(angle) * ringRadius).add(realUp.scale(Math.sin(angle) * ringRadius));
                Vec3 point = center.add(offset);
                level.sendParticles(dust, point.x, point.y, point.z, 1, 0, 0, 0, 0);
            }
        }
    }


    /**
     * Mueve en línea recta el FallingBlockEntity que lleva a la víctima expulsada
     * hasta chocar contra algo sólido o golpear a una entidad; entonces libera a la víctima.
     */
    private static void tickPabloBossLaunched(MinecraftServer server) {
        if (PABLO_BOSS_LAUNCHED_DIR.isEmpty()) return;
        Iterator<Map.Entry<UUID, Vec3>> it = PABLO_BOSS_LAUNCHED_DIR.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Vec3> e = it.next();
            UUID vid = e.getKey();
            // Players are looked up first. Any other living victim is searched for in every loaded
            // level.
            net.minecraft.world.entity.LivingEntity victim = server.getPlayerList().getPlayer(vid);
            if (victim == null) {
                for (net.minecraft.server.level.ServerLevel lvl : server.getAllLevels()) {
                    if (lvl.getEntity(vid) instanceof net.minecraft.world.entity.LivingEntity le) { victim = le; break; }
                }
            }
            Integer fbId = PABLO_BOSS_LAUNCHED_PROJECTILE.get(vid);
            net.minecraft.world.entity.item.FallingBlockEntity fb = null;
            if (victim != null && fbId != null) {
                net.minecraft.world.entity.Entity ent = victim.level().getEntity(fbId);
                if (ent instanceof net.minecraft.world.entity.item.FallingBlockEntity fbe) fb = fbe;
            }
            // If the victim is gone or the block despawned, the entry is dropped and any surviving
            // victim is dismounted.
            if (victim == null || fb == null) {
                it.remove();
                PABLO_BOSS_LAUNCHED_PROJECTILE.remove(vid);
                if (victim != null) victim.stopRiding();
                continue;
            }
            Vec3 dir = e.getValue();
            double step = 1.5;
            // Probes only a quarter step (0.375 blocks) ahead at the block's current height. A
            // wall ahead stops the flight before the block moves into it.
            BlockPos ahead = BlockPos.containing(fb.getX() + dir.x * (step / 4), fb.getY(), fb.getZ() + dir.z * (step / 4));
            boolean blockedWall = !fb.level().getBlockState(ahead).getCollisionShape(fb.level(), ahead).isEmpty();
            if (blockedWall) {
                // bloqueado por pared: suelta a la víctima y descarta el proyectil, sin daño extra
                it.remove();
                PABLO_BOSS_LAUNCHED_PROJECTILE.remove(vid);
                victim.stopRiding();
                fb.setDeltaMovement(Vec3.ZERO);
                fb.discard();
                continue;
            }
            net.minecraft.world.entity.LivingEntity finalVictim = victim;
            UUID bossUuid = fb.getPersistentData().getUUID("evveto_pablo_boss_launch_owner");
            net.minecraft.world.entity.LivingEntity hit = null;
            // Takes the first living entity within 0.4 of the block's box. The rider and the boss
            // that spat it out are excluded.
            for (net.minecraft.world.entity.LivingEntity le : fb.level().getEntitiesOfClass(net.minecraft.world.entity.LivingEntity.class, fb.getBoundingBox().inflate(0.4),
                    en -> en != finalVictim && !en.getUUID().equals(bossUuid))) { hit = le; break; }
            if (hit != null) {
                hit.hurt(fb.level().damageSources().generic(), 10.0f);
                it.remove();
                PABLO_BOSS_LAUNCHED_PROJECTILE.remove(vid);
                victim.stopRiding();
                fb.setDeltaMovement(Vec3.ZERO);
                fb.discard();
                continue;
            }
            // Each tick overwrites the horizontal speed with dir times 1.5 and keeps the block's
            // own vertical speed. With no gravity, that vertical speed stays at the 0.15 set at
            // launch unless something else changes it.
            fb.setDeltaMovement(dir.x * step, fb.getDeltaMovement().y, dir.z * step);
        }
    }

    public static void startQteTest(ServerPlayer player) {
        QTE_TEST_PLAYERS.add(player.getUUID());
        PABLO_BOSS_EAT_QTE_PROGRESS.put(player.getUUID(), 0);
        startQteCycle(player.getServer(), player, 0);
    }

    public static void stopQteTest(ServerPlayer player) {
        QTE_TEST_PLAYERS.remove(player.getUUID());
        PABLO_BOSS_EAT_QTE_PROGRESS.remove(player.getUUID());
        PABLO_BOSS_EAT_QTE_CYCLE_START.remove(player.getUUID());
        PABLO_BOSS_EAT_QTE_KEY.remove(player.getUUID());
        // An inactive payload hides the QTE on the client.
        PacketDistributor.sendToPlayer(player, new SyncPabloBossQtePayload(false, 0, 24, ""));
    }

    /** Prueba de space mash: el jugador queda como víctima de sí mismo. */
    public static void startSpaceMashTest(ServerPlayer player) {
        // The player is stored as their own boss, so the same victim maps drive the test.
        // stopSpaceMashTest removes those entries.
        PABLO_BOSS_ABSORB_VICTIM_OF.put(player.getUUID(), player.getUUID());
        PABLO_BOSS_ABSORB_PROGRESS.put(player.getUUID(), 0);
        startSpaceMash(player, 0);
    }

    public static void stopSpaceMashTest(ServerPlayer player) {
        PABLO_BOSS_ABSORB_VICTIM_OF.remove(player.getUUID());
        PABLO_BOSS_ABSORB_PROGRESS.remove(player.getUUID());
        stopSpaceMash(player);
    }

    /** Bucle continuo del QTE en modo prueba. */
    private static void tickQteTest(MinecraftServer server) {
        if (QTE_TEST_PLAYERS.isEmpty()) return;
        for (UUID uuid : QTE_TEST_PLAYERS) {
            ServerPlayer player = server.getPlayerList().getPlayer(uuid);
            if (player == null) continue;
            Integer start = PABLO_BOSS_EAT_QTE_CYCLE_START.get(uuid);
            // Starts a new cycle once more than 24 ticks have passed since the last one. Progress
            // is carried over.
            if (start != null && server.getTickCount() - start > 24) {
                startQteCycle(server, player, PABLO_BOSS_EAT_QTE_PROGRESS.getOrDefault(uuid, 0));
            }
        }
    }

    /** Bloques lanzados: avanzan solos y pegan a la primera entidad viva que no sea quien los lanzó. */
    private static void tickPabloBossBlockThrows(MinecraftServer server) {
        if (PABLO_BOSS_THROWN_BLOCKS.isEmpty()) return;
        Iterator<Map.Entry<Integer, UUID>> it = PABLO_BOSS_THROWN_BLOCKS.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, UUID> e = it.next();
            net.minecraft.world.entity.item.FallingBlockEntity fb = null;
            ServerLevel fbLevel = null;
            for (ServerLevel lvl : server.getAllLevels()) {
                if (lvl.getEntity(e.getKey()) instanceof net.minecraft.world.entity.item.FallingBlockEntity fbe) {
                    fb = fbe; fbLevel = lvl; break;
                }
            }
            // Dead or unloaded blocks drop both the owner entry and the velocity entry.
            if (fb == null || !fb.isAlive()) {
                it.remove();
                PABLO_BOSS_THROWN_BLOCK_VELOCITY.remove(e.getKey());
                continue;
            }
            Vec3 velocity = PABLO_BOSS_THROWN_BLOCK_VELOCITY.get(e.getKey());
            if (velocity != null) {
                // Moves the block by its stored velocity by hand each tick and mirrors that value
                // in its motion.
                fb.setPos(fb.getX() + velocity.x, fb.getY() + velocity.y, fb.getZ() + velocity.z);
                fb.setDeltaMovement(velocity);
            }
            UUID throwerUuid = e.getValue();
            net.minecraft.world.entity.LivingEntity hit = null;
            for (net.minecraft.world.entity.LivingEntity le : fbLevel.getEntitiesOfClass(
                    net.minecraft.world.entity.LivingEntity.class, fb.getBoundingBox().inflate(0.2),
                    en -> !en.getUUID().equals(throwerUuid))) { hit = le; break; }
            if (hit != null) {
                hit.hurt(fbLevel.damageSources().generic(), 6.0f);
                fbLevel.sendParticles(net.minecraft.core.particles.ParticleTypes.CRIT, fb.getX(), fb.getY(), fb.getZ(), 8, 0.2, 0.2, 0.2, 0.1);
                fb.discard();
                PABLO_BOSS_THROWN_BLOCK_VELOCITY.remove(e.getKey());
                it.remove();
            }
        }
    }

    /** Eyectar a quien se tragó Pablo. Si {@code launch}, la lanza leve hacia adelante. */
    private static void ejectPabloSwallowed(ServerPlayer pablo, ServerPlayer target, boolean launch) {
        target.stopRiding();
        target.setInvisible(false);
        PABLO_SWALLOWED.remove(pablo.getUUID());
        PABLO_SWALLOW_HITS.remove(target.getUUID());
        // 1200 ticks is 60 s at 20 ticks per second.
        PABLO_SWALLOW_COOLDOWN.put(pablo.getUUID(), 1200); // 60 s antes de volver a comerse a nadie
        if (launch) {
            double yaw = Math.toRadians(pablo.getYRot());
            // Forward vector from yaw. For example, yaw 0 gives (0, 1), so the launch is 1.6 along
            // +Z with 0.5 upward.
            double fx = -Math.sin(yaw), fz = Math.cos(yaw);
            target.setDeltaMovement(fx * 1.6, 0.5, fz * 1.6);
            target.hasImpulse = true;
            // Setting motion on the server does not move a player's client by itself, so the new
            // motion is sent explicitly.
            target.connection.send(new ClientboundSetEntityMotionPacket(target));
        }
    }

    /** Descuenta cooldowns de vómito por Pablo tragón por tick. */
    private static void tickPabloSwallowCooldowns() {
        if (PABLO_SWALLOW_COOLDOWN.isEmpty()) return;
        Iterator<Map.Entry<UUID, Integer>> it = PABLO_SWALLOW_COOLDOWN.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Integer> e = it.next();
            // An entry stored as 1200 lasts 1200 calls and is removed when it reaches 0.
            int v = e.getValue() - 1;
            if (v <= 0) it.remove(); else e.setValue(v);
        }
    }

    private static void tickPabloBossHealthBroadcast(MinecraftServer server) {
        net.minecraft.server.level.ServerPlayer boss = null;
        for (net.minecraft.server.level.ServerPlayer p : server.getPlayerList().getPlayers()) {
            // Only the first player with the pablo_boss role is reported.
            if ("pablo_boss".equals(roleplayRole(p))) { boss = p; break; }
        }
        boolean active = boss != null;
        if (!active && !pabloBossWasActive) return;

        // The cooldown is counted down every tick the boss is or was present. While the boss stays
        // present, a payload goes out every 5th tick. A change in presence is sent at once.
        pabloBossBroadcastCooldown--;
        if (active && pabloBossWasActive && pabloBossBroadcastCooldown > 0) return;
        pabloBossBroadcastCooldown = 5;
        // After the absent payload is sent once, this flag is false and later ticks return early
        // until a boss appears again.
        pabloBossWasActive = active;

        SyncPabloBossHealthPayload payload = active
                ? new SyncPabloBossHealthPayload(true, boss.getHealth(), boss.getMaxHealth())
                : new SyncPabloBossHealthPayload(false, 0.0f, 1.0f);
        for (net.minecraft.server.level.ServerPlayer p : server.getPlayerList().getPlayers()) {
            PacketDistributor.sendToPlayer(p, payload);
        }
    }

    private static boolean isFran(Player player){ return "fran".equals(roleplayRole(player)); }

    private static boolean isAndrea(Player player){ return "andrea".equals(roleplayRole(player)); }

    /** Devuelve a quien tenga el efecto Decepción de tus mayores, o null si nadie. */
    @Nullable
    public static ServerPlayer findAnyPlayerWithDecepcion(MinecraftServer server) {
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            if (p.hasEffect(DECEPCION_A_TUS_MAYORES)) return p;
        }
        return null;
    }

    /** Entrega la Galleta Casera de la Abuelita a un jugador. */
    public static void handleGalletaCaseraRequest(ServerPlayer player) {
        player.getInventory().add(new ItemStack(com.evveto.EvveTo.GALLETA_DE_LA_ABUELITA.get()));
    }

    /** Entrega la Chancla Castigadora (requiere que alguien tenga Decepción). */
    public static void handleChanclaCastigadoraRequest(ServerPlayer player) {
        // Does nothing if nobody currently has the Decepción effect.
        if (findAnyPlayerWithDecepcion(player.getServer()) == null) return;
        player.getInventory().add(new ItemStack(com.evveto.EvveTo.CHANCLA.get()));
    }

    public static void handleTicketDeBus(ServerPlayer player, UUID targetUuid) {
        ServerPlayer target = player.getServer().getPlayerList().getPlayer(targetUuid);
        // Offline targets and targeting oneself are ignored.
        if (target == null || target == player) return;

        // Detrás del atacado, mirando hacia adelante.
        double yaw  = Math.toRadians(target.getYRot());
        // The target faces (-sin, cos). Behind is the position minus 2.5 times that, so yaw 0
        // gives the same X and Z minus 2.5.
        double behindX = target.getX() + Math.sin(yaw) * 2.5;
        double behindZ = target.getZ() - Math.cos(yaw) * 2.5;
        // Misma altura que la víctima
        player.teleportTo((ServerLevel) target.level(), behindX, target.getY(), behindZ,
                Set.of(), target.getYRot(), target.getXRot());

        // Invisible hasta agacharse
        player.setInvisible(true);
        IN_BUS_PLAYERS.add(player.getUUID());

        player.sendSystemMessage(Component.translatable("msg.evveto.evveto.045"));
    }

    /** Revela los pasajeros del bus si se agachan. */
    private static void tickBusPassengers(MinecraftServer server) {
        if (IN_BUS_PLAYERS.isEmpty()) return;
        Iterator<UUID> it = IN_BUS_PLAYERS.iterator();
        while (it.hasNext()) {
            UUID uuid = it.next();
            ServerPlayer p = server.getPlayerList().getPlayer(uuid);
            // A player who logs off is only dropped from the set. Their invisibility is not reset
            // here.
            if (p == null) { it.remove(); continue; }
            // Either shift or crouch reveals the player.
            if (p.isShiftKeyDown() || p.isCrouching()) {
                p.setInvisible(false);
                it.remove();
            }
        }
    }

    /** Registra este ItemEntity en la lista de vigilancia de galletas. */
    public static void tagAbuelitaCookieDrop(ItemEntity itemEntity) {
        // Vigilar durante 600 ticks, sin portador conocido. La galleta lleva el id vigilado, que
        // pasa a la pila de quien la recoja.
        CompoundTag mark = new CompoundTag();
        mark.putInt("extremosinnombre_abuelita_watch", itemEntity.getId());
        itemEntity.getItem().set(net.minecraft.core.component.DataComponents.CUSTOM_DATA,
                net.minecraft.world.item.component.CustomData.of(mark));
        ABUELITA_COOKIE_WATCHES.put(itemEntity.getId(), new AbuelitaCookieWatch(null, 600));
    }

    private static void resolvePabloBossAbsorb(MinecraftServer server, UUID bossUuid, boolean playChewEffects) {
        ServerPlayer boss = server.getPlayerList().getPlayer(bossUuid);
        if (boss != null) {
            broadcastPabloAnimState(boss, 0);
        }

        // Iterates over a copy because entries are removed inside the loop. Only victims trapped
        // by this boss are handled.
        for (UUID victimUuid : new ArrayList<>(PABLO_BOSS_ABSORB_TRAPPED_OF.keySet())) {
            if (!bossUuid.equals(PABLO_BOSS_ABSORB_TRAPPED_OF.get(victimUuid))) continue;
            PABLO_BOSS_ABSORB_TRAPPED_OF.remove(victimUuid);

            // If the boss is offline, trapped entries are still cleared, but the victims are left
            // as they are.
            LivingEntity victim = boss != null
                    ? findAbsorbEntity(boss.serverLevel(), victimUuid) : null;
            if (victim == null) continue;
            victim.setInvisible(false);
            victim.removeEffect(MobEffects.INVISIBILITY);
            if (boss != null) {
                victim.hurt(boss.serverLevel().damageSources().generic(), 8.0f);
                // la expulsa hacia adelante montada en un bloque proyectil
                double yaw = Math.toRadians(boss.getYRot());
                double fwdX = -Math.sin(yaw), fwdZ = Math.cos(yaw);
                Vec3 exitPos = boss.getEyePosition().add(fwdX * 1.2, -0.2, fwdZ * 1.2);
                net.minecraft.core.BlockPos spawnAt = net.minecraft.core.BlockPos.containing(exitPos);
                net.minecraft.world.entity.item.FallingBlockEntity fb =
                        net.minecraft.world.entity.item.FallingBlockEntity.fall(boss.serverLevel(), spawnAt,
                                net.minecraft.world.level.block.Blocks.SAND.defaultBlockState());
                // The carrier block drops no item.
                fb.dropItem = false;
                // The boss is remembered so that the block carrying its victim does not hit it.
                fb.getPersistentData().putUUID("evveto_pablo_boss_launch_owner", boss.getUUID());
                // Without gravity, tickPabloBossLaunched fully controls its path.
                fb.setNoGravity(true);
                fb.setDeltaMovement(fwdX * 1.5, 0.15, fwdZ * 1.5);
                fb.hasImpulse = true;
                victim.teleportTo(exitPos.x, exitPos.y, exitPos.z);
                // Forced riding, so the block accepts the victim as a passenger.
                victim.startRiding(fb, true);
                // The direction is horizontal only. This entry and the projectile id are always
                // added and removed together.
                PABLO_BOSS_LAUNCHED_DIR.put(victimUuid, new Vec3(fwdX, 0, fwdZ));
                PABLO_BOSS_LAUNCHED_PROJECTILE.put(victimUuid, fb.getId());
                if (playChewEffects) {
                    boss.serverLevel().playSound(null, boss.getX(), boss.getY(), boss.getZ(),
                            net.minecraft.sounds.SoundEvents.GENERIC_EAT, net.minecraft.sounds.SoundSource.HOSTILE, 1.5f, 0.5f);
                }
            }
        }

        // Space-mash victims of this boss lose their progress and damage timer, and their mash
        // screen is closed.
        for (UUID victimUuid : new ArrayList<>(PABLO_BOSS_ABSORB_VICTIM_OF.keySet())) {
            if (!bossUuid.equals(PABLO_BOSS_ABSORB_VICTIM_OF.get(victimUuid))) continue;
            PABLO_BOSS_ABSORB_VICTIM_OF.remove(victimUuid);
            PABLO_BOSS_ABSORB_PROGRESS.remove(victimUuid);
            PABLO_BOSS_ABSORB_DAMAGE_TIMER.remove(victimUuid);
            ServerPlayer victim = server.getPlayerList().getPlayer(victimUuid);
            if (victim != null) stopSpaceMash(victim);
        }

        PABLO_BOSS_ABSORBING.remove(bossUuid);
        PABLO_BOSS_ABSORB_ORIGIN.remove(bossUuid);
        PABLO_BOSS_ABSORB_DIR.remove(bossUuid);
        PABLO_BOSS_ABSORB_NO_VICTIM_TIMER.remove(bossUuid);
        PABLO_BOSS_ABSORB_ELAPSED.remove(bossUuid);
        PABLO_BOSS_ABSORB_IMMUNE.remove(bossUuid);

        if (boss != null) {
            // 1000 ticks, 50 s at 20 ticks per second, before attack 4 can be used again.
            boss.getCooldowns().addCooldown(PABLO_BOSS_ATTACK_4.get(), 1000);
        }
    }

    /**
     * State for one watched cookie. A null holderUuid means no holder is known yet.
     */
    private static final class AbuelitaCookieWatch {
        UUID holderUuid;
        int ticksRemaining;

        AbuelitaCookieWatch(UUID holderUuid, int ticksRemaining) {
            this.holderUuid = holderUuid;
            this.ticksRemaining = ticksRemaining;
        }
    }

    private static void tickAbuelitaCookieWatch(MinecraftServer server) {
        if (ABUELITA_COOKIE_WATCHES.isEmpty()) return;

        Iterator<Map.Entry<Integer, AbuelitaCookieWatch>> it = ABUELITA_COOKIE_WATCHES.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, AbuelitaCookieWatch> entry = it.next();
            AbuelitaCookieWatch watch = entry.getValue();

            ItemEntity itemEntity = null;
            // Only the numeric entity id is stored, so every level is searched for it.
            for (ServerLevel level : server.getAllLevels()) {
                if (level.getEntity(entry.getKey()) instanceof ItemEntity ie) {
                    itemEntity = ie;
                    break;
                }
            }

            ServerPlayer holder = null;
            for (ServerPlayer candidate : server.getPlayerList().getPlayers()) {
                for (ItemStack stack : candidate.getInventory().items) {
                    // The holder is found by the mark tagAbuelitaCookieDrop put on the tossed
                    // stack, which picking it up carries into the player's stack; a player
                    // carrying a different cookie does not count.
                    if (stack.getOrDefault(net.minecraft.core.component.DataComponents.CUSTOM_DATA,
                            net.minecraft.world.item.component.CustomData.EMPTY).copyTag()
                            .getInt("extremosinnombre_abuelita_watch") == entry.getKey()) {
                        holder = candidate;
                        break;
                    }
                }
            }
            // Cookie gone or no longer a cookie, and held by no one — stop watching
            if (holder == null && (itemEntity == null || itemEntity.getItem().isEmpty()
                    || !itemEntity.getItem().is(GALLETA_DE_LA_ABUELITA.get()))) {
                // Removal goes through the iterator because the map is being iterated.
                it.remove();
                continue;
            }
            // With no holder found the countdown is paused, not reset, and the watch stays in the
            // map.
            if (holder == null) continue;

            // New holder restarts the countdown (600 ticks = 30 s)
            if (watch.holderUuid == null || !watch.holderUuid.equals(holder.getUUID())) {
                watch.holderUuid = holder.getUUID();
                watch.ticksRemaining = 600;
            }

            watch.ticksRemaining--;
            if (watch.ticksRemaining <= 0) {
                // Every cookie in the main item slots is emptied, not just the watched one.
                // Offhand and armor slots are not touched.
                NonNullList<ItemStack> items = holder.getInventory().items;
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).is(GALLETA_DE_LA_ABUELITA.get())) {
                        items.set(i, ItemStack.EMPTY);
                    }
                }
                // Decepción a tus mayores for 5 min
                holder.addEffect(new MobEffectInstance(DECEPCION_A_TUS_MAYORES, 6000, 0));
                COMPASS_MESSAGE.put(holder.getUUID(),
                        Component.translatable("msg.evveto.evveto.046").getString());
                // Broadcast after the effect is added so the new holder is counted.
                broadcastAnyoneHasDecepcion(server);
                it.remove();
            }
        }
    }
    public static void broadcastAnyoneHasDecepcion(MinecraftServer server) {
        // The flag is recomputed from every online player and sent to all of them, so one call
        // also clears it when nobody has the effect.
        boolean anyone = findAnyPlayerWithDecepcion(server) != null;
        SyncAnyoneHasDecepcionPayload payload = new SyncAnyoneHasDecepcionPayload(anyone);
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            PacketDistributor.sendToPlayer(p, payload);
        }
    }
    /**
     * A player counts as eating while any of the three eating maps holds their UUID.
     */
    private static boolean isEating(UUID uuid) {
        return FAKE_EATING.containsKey(uuid) || EATING_SESSIONS.containsKey(uuid) || PABLO_BOSS_EATING.containsKey(uuid);
    }
    private static void reflectRoleplayerDamage(Player target, net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent event) {
    // Damage caused by the target itself is never reflected, so the reflection cannot feed back
    // into itself.
    if (!(event.getSource().getEntity() instanceof LivingEntity attacker)
            || event.getSource().getEntity() == target) return;

    // Don't reflect if attacker is also a roleplayer
    if (attacker instanceof Player ap && isRoleplaying(ap)) return;

    float reflected = event.getAmount();

    if (reflected > 0f)
        attacker.hurt(target.damageSources().playerAttack(target), reflected);

    // ── Sound at the target's position ───────────────────────────────────
    target.level().playSound(null, target.getX(), target.getY(), target.getZ(),
            BOING_SOUND.get(), SoundSource.PLAYERS, 1.0f, 1.0f);

    // ── Launch the attacker up and away from the target ──────────────────
    double dx = attacker.getX() - target.getX();
    double dz = attacker.getZ() - target.getZ();
    double dist = Math.sqrt(dx * dx + dz * dz);
    // When attacker and target share a column there is no direction, so the push falls back to +Z
    // instead of dividing by zero.
    if (dist < 0.01) { dx = 0; dz = 1; dist = 1; }

    double strength = 2.75;
    attacker.push((dx / dist) * strength,
                  0.65,
                  (dz / dist) * strength);

    // Player movement is client-driven, so a server-side push on a player only takes effect once
    // the new velocity is sent to that client.
    if (attacker instanceof net.minecraft.server.level.ServerPlayer ap)
        ap.connection.send(new net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket(ap));
}
    public static void onRoleplayerFall(net.neoforged.neoforge.event.entity.living.LivingFallEvent event) {
    if (!(event.getEntity() instanceof ServerPlayer player)) return;
    if (!isPablo(player)) return;
    if (event.getDistance() < 4.0f) return;

    event.setCanceled(true);

    double radius = 4.0;
    net.minecraft.world.phys.AABB area = player.getBoundingBox().inflate(radius);

    for (Entity nearby : player.level().getEntities(player, area)) {
        double dx = nearby.getX() - player.getX();
        double dz = nearby.getZ() - player.getZ();
        double dist = Math.sqrt(dx * dx + dz * dz);
        // The inflated box is square, so corner entities beyond 4 blocks are skipped. Entities
        // almost exactly above or below are skipped to avoid dividing by zero.
        if (dist > radius || dist < 0.01) continue;

        // The push weakens linearly with distance: 1.9 right next to the player, 1.1 at 2 blocks,
        // 0.3 at the 4-block edge.
        double strength = (1.0 - dist / radius) * 1.6 + 0.3;
        nearby.push((dx / dist) * strength, 0.5, (dz / dist) * strength);

        if (nearby instanceof ServerPlayer sp)
            sp.connection.send(new net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket(sp));
    }

    player.level().playSound(null,
            player.getX(), player.getY(), player.getZ(),
            net.minecraft.sounds.SoundEvents.GENERIC_EXPLODE.value(),
            SoundSource.PLAYERS, 1.0f, 1.2f);
}
    public static void onRoleplayerEatAnything(PlayerInteractEvent.RightClickItem event) {
    Player player = event.getEntity();
    if (!player.isShiftKeyDown() || !isPablo(player)) return;
    if (player.level().isClientSide()) return;

    ItemStack stack = event.getItemStack();
    if (stack.isEmpty()) return;
    // A second shift-click while eating is ignored, so the 32-tick timer cannot be restarted.
    if (FAKE_EATING.containsKey(player.getUUID())) return;

    // Start the eating animation on any item; the bite is finished in tickFakeEating
    player.startUsingItem(event.getHand());

    // ~1.6 seconds
    FAKE_EATING.put(player.getUUID(), 32);
    FAKE_EATING_HAND.put(player.getUUID(), event.getHand());

    // Cancelling with CONSUME stops the normal item use from running, so only the fake bite
    // happens.
    event.setCanceled(true);
    event.setCancellationResult(net.minecraft.world.InteractionResult.CONSUME);
}
    public static void tickFakeEating(net.minecraft.server.MinecraftServer server) {
    if (FAKE_EATING.isEmpty()) return;

    Iterator<Map.Entry<UUID, Integer>> it = FAKE_EATING.entrySet().iterator();
    while (it.hasNext()) {
        Map.Entry<UUID, Integer> entry = it.next();
        ServerPlayer player = server.getPlayerList().getPlayer(entry.getKey());

        // Player logged off mid-eat — clean up silently
        if (player == null) {
            // The timer and hand entry are removed together so no stale hand is left for a later
            // eat.
            it.remove();
            FAKE_EATING_HAND.remove(entry.getKey());
            continue;
        }

        int remaining = entry.getValue() - 1;

        if (remaining <= 0) {
            it.remove();
            // The hand is taken out together with the timer, so both maps are emptied in the same
            // step. A missing hand falls back to the main hand.
            InteractionHand hand = FAKE_EATING_HAND.remove(entry.getKey());

            player.stopUsingItem();

            // Consume one of whatever is in the eating hand now
            ItemStack stack = player.getItemInHand(
                    hand != null ? hand : InteractionHand.MAIN_HAND);
            if (!stack.isEmpty()) {
                stack.shrink(1);
            }

            // Fill hunger and saturation completely
            player.getFoodData().setFoodLevel(20);
            player.getFoodData().setSaturation(20.0f);

            player.level().playSound(null,
                    player.getX(), player.getY(), player.getZ(),
                    SoundEvents.PLAYER_BURP, SoundSource.PLAYERS,
                    1.0f, 1.0f);

        } else {
            entry.setValue(remaining);

            // Particle feedback every 4 ticks — same behaviour as a real eat
            if (player.serverLevel() instanceof net.minecraft.server.level.ServerLevel sl
                    && remaining % 4 == 0) {

                ItemStack stack = player.getItemInHand(
                        FAKE_EATING_HAND.getOrDefault(entry.getKey(), InteractionHand.MAIN_HAND));
                if (!stack.isEmpty()) {
                    float yawRad  = (float) Math.toRadians(player.getYRot());
                    // Yaw 0 faces +Z, so the forward vector is (-sin, cos); at yaw 90 particles
                    // appear 0.5 blocks toward -X.
                    double fwdX   = -Math.sin(yawRad) * 0.5;
                    double fwdZ   =  Math.cos(yawRad) * 0.5;

                    sl.sendParticles(
                            new ItemParticleOption(ParticleTypes.ITEM, stack),
                            player.getX() + fwdX,
                            player.getEyeY() - 0.25,
                            player.getZ() + fwdZ,
                            6, 0.1, 0.1, 0.1, 0.05);

                    player.level().playSound(null,
                            player.getX(), player.getY(), player.getZ(),
                            SoundEvents.GENERIC_EAT, SoundSource.PLAYERS,
                            1.0f, 0.9f + player.getRandom().nextFloat() * 0.2f);
                }
            }
        }
    }
}

public static void onRoleplayerEatMob(PlayerInteractEvent.EntityInteract event) {
    Player playerEntity = event.getEntity();
    if (!playerEntity.isShiftKeyDown() || !isPablo(playerEntity)) return;
    if (playerEntity.level().isClientSide()) return;
    if (!(playerEntity instanceof ServerPlayer player)) return;

    // Already eating a mob — ignore further interactions
    if (EATING_SESSIONS.containsKey(player.getUUID())) {
        event.setCanceled(true);
        return;
    }

    if (!(event.getTarget() instanceof LivingEntity target) || target instanceof Player) return;

    // Mobs with 40 health or more are too big to eat
    if (target.getHealth() >= 40.0f) {
        player.sendSystemMessage(Component.translatable("msg.evveto.evveto.013")
                .withStyle(ChatFormatting.RED));
        event.setCanceled(true);
        return;
    }

    // One session per player, keyed by player UUID. It snapshots both entities' positions and
    // rotations at the moment eating starts.
    EATING_SESSIONS.put(player.getUUID(), new EatingSession(target, player));
    event.setCanceled(true);
}

public static void onFranSitOnPlayer(PlayerInteractEvent.EntityInteract event) {
    Player playerEntity = event.getEntity();
    if (!isFran(playerEntity)) return;
    if (playerEntity.level().isClientSide()) return;
    if (!(playerEntity instanceof ServerPlayer fran)) return;
    if (!(event.getTarget() instanceof ServerPlayer target)) return;
    if (fran == target) return;

    // Cancelled before any branch, so the normal interaction with the other player never runs.
    event.setCanceled(true);

    if (fran.getVehicle() == target) {
        // Already sitting — dismount
        fran.stopRiding();
        return;
    }

    // Leave any other vehicle first so the forced ride only ever targets this player.
    if (fran.getVehicle() != null) fran.stopRiding();

    fran.startRiding(target, /* force */ true);
    FRAN_SPECTATING.put(fran.getUUID(), target.getUUID());
}

// ---------------------------------------------------------------------------
// Whistle goat handler
// ---------------------------------------------------------------------------
public static void handleFranWhistle(ServerPlayer fran) {
    if (!isFran(fran)) return;

    ServerLevel level = fran.serverLevel();

    // Play whistle sound
    level.playSound(null, fran.getX(), fran.getY(), fran.getZ(),
            WHISTLE_SOUND.get(), SoundSource.PLAYERS, 1.0f, 1.0f);

    // Spawn goat in front of the player (2 blocks ahead based on current facing)
    net.minecraft.world.entity.animal.goat.Goat goat =
            net.minecraft.world.entity.EntityType.GOAT.create(level);
    // The whistle has already played by this point, so it sounds even when no goat is created.
    if (goat == null) return;

    double yawRad = Math.toRadians(fran.getYRot());
    // Same facing convention as the eating particles: yaw 0 puts the goat 2 blocks toward +Z.
    double spawnX = fran.getX() - Math.sin(yawRad) * 2.0;
    double spawnY = fran.getY();
    double spawnZ = fran.getZ() + Math.cos(yawRad) * 2.0;

    goat.moveTo(spawnX, spawnY, spawnZ, fran.getYRot(), 0f);
    goat.setPersistenceRequired(); // prevent despawning
    goat.getPersistentData().putUUID("evveto_fran_goat_owner", fran.getUUID());
    level.addFreshEntity(goat);

    FRAN_GOAT_IDS.add(goat.getId());
    // Schedule auto-mount with a timeout of 60 ticks (3s)
    PENDING_GOAT_MOUNT.put(fran.getUUID(), new PendingGoatMount(goat.getId(), 60));
}

// ---------------------------------------------------------------------------
// Wheelchair request
// ---------------------------------------------------------------------------
public static void handleSillaDeRuedasRequest(ServerPlayer andrea) {
    if (!isAndrea(andrea)) return;

    // Dismount from whatever is being ridden before summoning
    if (andrea.getVehicle() != null) andrea.stopRiding();

    net.minecraft.world.phys.Vec3 pos = andrea.position();

    ServerLevel level = andrea.serverLevel();
    net.minecraft.world.entity.vehicle.Minecart cart =
            new net.minecraft.world.entity.vehicle.Minecart(
                    net.minecraft.world.entity.EntityType.MINECART, level);
    // The cart is placed at the player's position, taken after dismounting, then mounted with
    // force.
    cart.setPos(pos.x, pos.y, pos.z);

    // Mark ownership
    cart.getPersistentData().putUUID("evveto_silla_de_ruedas_owner", andrea.getUUID());

    level.addFreshEntity(cart);

    // Mount the player onto it immediately
    andrea.startRiding(cart, /* force */ true);

    // Explode timers are keyed by entity id, so the new cart starts with no timer entry.
    SILLA_DE_RUEDAS_EXPLODE_TIMERS.remove(cart.getId());
}
 
public static void initNucleoExtremo(ServerLevel level, BlockPos pos) {
    // Resets the block to progress 0, not completed, before the dungeon list is refreshed.
    NucleoExtremoSavedData.get(level).setState(pos, 0, false);
    refreshDungeonNucleoList(level.getServer());
}


public static void openNucleoExtremoMenu(ServerPlayer player, BlockPos pos) {
    // If already viewing this block, clicking again closes it
    if (NUCLEO_EXTREMO_VIEWERS.getOrDefault(pos, java.util.Collections.emptySet())
            .contains(player.getUUID())) {
        closeNucleoExtremoMenu(player, pos);
        net.neoforged.neoforge.network.PacketDistributor.sendToPlayer(
                player, new com.evveto.network.OpenNucleoExtremoMenuPayload(pos, 0, true));
        return;
    }

    NucleoExtremoSavedData.State saved =
            NucleoExtremoSavedData.get(player.serverLevel()).getState(pos);

    // Completed blocks register no viewer and get no live sync, only the opening payload.
    if (!saved.completed()) {
        // Register this player as an active viewer
        NUCLEO_EXTREMO_VIEWERS.computeIfAbsent(pos, k -> new java.util.HashSet<>())
                .add(player.getUUID());

        // First viewer randomizes the game state for this block
        if (!NUCLEO_EXTREMO_ANGLE.containsKey(pos)) {
            net.minecraft.util.RandomSource rng = player.getRandom();
            NUCLEO_EXTREMO_ANGLE.put(pos, rng.nextFloat() * 360.0f);
            NUCLEO_EXTREMO_CLOCKWISE.put(pos, rng.nextBoolean());
            NUCLEO_EXTREMO_BAND_START.put(pos, rng.nextFloat() * 360.0f);
        }
    }

    // Send initial sync to this player directly
    net.neoforged.neoforge.network.PacketDistributor.sendToPlayer(player,
            new com.evveto.network.OpenNucleoExtremoMenuPayload(
                    pos, saved.progress(), saved.completed()));

    if (!saved.completed()) {
        sendNucleoExtremoSync(player.serverLevel(), pos, false);
    }
}

public static void closeNucleoExtremoMenu(ServerPlayer player, BlockPos pos) {
    Set<UUID> viewers = NUCLEO_EXTREMO_VIEWERS.get(pos);
    if (viewers == null) return;
    viewers.remove(player.getUUID());
    // When the last viewer leaves, the random state is dropped so the next opening rolls a new
    // one. The cooldown entry is kept.
    if (viewers.isEmpty()) {
        NUCLEO_EXTREMO_VIEWERS.remove(pos);
        NUCLEO_EXTREMO_ANGLE.remove(pos);
        NUCLEO_EXTREMO_CLOCKWISE.remove(pos);
        NUCLEO_EXTREMO_BAND_START.remove(pos);
    }
}

private static void sendNucleoExtremoSync(ServerLevel level, BlockPos pos, boolean lastResultHit) {
    NucleoExtremoSavedData.State saved =
            NucleoExtremoSavedData.get(level).getState(pos);

    // Defaults apply when nobody has opened the block: angle 0, clockwise, band at 0.
    float   angle     = NUCLEO_EXTREMO_ANGLE.getOrDefault(pos, 0f);
    boolean clockwise = NUCLEO_EXTREMO_CLOCKWISE.getOrDefault(pos, true);
    float   bandStart = NUCLEO_EXTREMO_BAND_START.getOrDefault(pos, 0f);
    // The cooldown is kept as wall-clock milliseconds and turned into ticks at 50 ms each; 1500 ms
    // left gives 30 ticks. A past end time gives a negative value, clamped to 0.
    int     remainingTicks = (int) Math.max(0,
            (NUCLEO_EXTREMO_COOLDOWN_END_MS.getOrDefault(pos, 0L) - System.currentTimeMillis()) / 50);

    int flags = SyncNucleoExtremoStatePayload.buildFlags(clockwise, saved.completed(), lastResultHit);
    SyncNucleoExtremoStatePayload payload = new SyncNucleoExtremoStatePayload(
            angle, flags, bandStart,
            16.0f,
            remainingTicks,
            saved.progress()
    );

    Set<UUID> viewers = NUCLEO_EXTREMO_VIEWERS.get(pos);
    if (viewers == null) return;
    // Viewers who are offline are skipped but stay in the set.
    for (UUID uuid : viewers) {
        ServerPlayer viewer = level.getServer().getPlayerList().getPlayer(uuid);
        if (viewer != null) {
            net.neoforged.neoforge.network.PacketDistributor.sendToPlayer(viewer, payload);
        }
    }
}

    /**
     * This holds a goat's entity id and the ticks left before its owner is seated on it.
     */
    private static final class PendingGoatMount {
        final int goatEntityId;
        int ticksRemaining;

        PendingGoatMount(int goatEntityId, int ticksRemaining) {
            this.goatEntityId = goatEntityId;
            this.ticksRemaining = ticksRemaining;
        }
    }

    public static void handleNucleoExtremoStopPress(ServerPlayer player, BlockPos pos) {
        Set<UUID> viewers = NUCLEO_EXTREMO_VIEWERS.getOrDefault(pos, Collections.emptySet());
        // Only players registered as viewers of this position may press. A position with no entry
        // has no viewers.
        if (!viewers.contains(player.getUUID())) {
            return;
        }
        long now = System.currentTimeMillis();
        // After a miss, presses are ignored until the 5000 ms cooldown ends.
        if (NUCLEO_EXTREMO_COOLDOWN_END_MS.getOrDefault(pos, 0L) > now) {
            return;
        }
        ServerLevel level = player.serverLevel();
        NucleoExtremoSavedData data = NucleoExtremoSavedData.get(level);
        NucleoExtremoSavedData.State saved = data.getState(pos);
        if (saved.completed()) {
            return;
        }
        float angle = NUCLEO_EXTREMO_ANGLE.getOrDefault(pos, 0.0f);
        float bandStart = NUCLEO_EXTREMO_BAND_START.getOrDefault(pos, 0.0f);
        boolean hit = false;
        boolean clockwise = NUCLEO_EXTREMO_CLOCKWISE.getOrDefault(pos, true);
        // Look back a few ticks so a slightly late press still counts
        for (int i = 0; i <= 8; i++) {
            // Each tick turns the dial 10 degrees (see tickNucleoExtremo), so step i is where the
            // dial was i ticks ago. Steps 0 to 8 cover the last 80 degrees, in the direction
            // opposite to the current spin.
            float past = angle - (clockwise ? 1 : -1) * 10.0f * i;
            // This is how far the past angle lies past bandStart, kept in [0, 360) because Java's
            // % can return a negative result. Example: past 5 and bandStart 350 give -345 % 360 =
            // -345, then +360 = 15, so it is a hit. The band counts forward from bandStart
            // whatever the spin direction.
            float dist = ((past - bandStart) % 360.0f + 360.0f) % 360.0f;
            if (dist <= 16.0f) {
                hit = true;
                break;
            }
        }
        if (hit) {
            // Progress is capped at 50, and the 50th hit completes the core.
            int newProgress = Math.min(50, saved.progress() + 1);
            boolean completed = newProgress >= 50;
            NucleoExtremoSavedData.get(level).setState(pos, newProgress, completed);
            level.playSound(null, pos, SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.BLOCKS, 1.0f, 1.2f);
            if (completed) {
                setNucleoExtremoActivated(level, pos, true);
                refreshDungeonNucleoList(level.getServer());
                sendNucleoExtremoSync(level, pos, true);
                // Clearing every per-position map stops the dial from spinning and blocks further
                // presses on this core.
                NUCLEO_EXTREMO_VIEWERS.remove(pos);
                NUCLEO_EXTREMO_ANGLE.remove(pos);
                NUCLEO_EXTREMO_CLOCKWISE.remove(pos);
                NUCLEO_EXTREMO_BAND_START.remove(pos);
                NUCLEO_EXTREMO_COOLDOWN_END_MS.remove(pos);
            } else {
                RandomSource random = player.getRandom();
                // Each hit flips the spin direction and moves the band to a random start in [0,
                // 360).
                NUCLEO_EXTREMO_CLOCKWISE.put(pos, !NUCLEO_EXTREMO_CLOCKWISE.getOrDefault(pos, true));
                NUCLEO_EXTREMO_BAND_START.put(pos, random.nextFloat() * 360.0f);
                sendNucleoExtremoSync(level, pos, true);
            }
        } else {
            // A miss leaves progress as it is. It only starts the 5000 ms cooldown.
            NUCLEO_EXTREMO_COOLDOWN_END_MS.put(pos, now + 5000L);
            level.playSound(null, pos, SoundEvents.ITEM_BREAK, SoundSource.BLOCKS, 0.6f, 0.7f);
            sendNucleoExtremoSync(level, pos, false);
        }
    }

    /**
     * Both the block at pos and the one above it are updated, but each only if it is still a
     * NucleoExtremoBlock. Flag 3 updates neighbours and sends the change to clients.
     */
    private static void setNucleoExtremoActivated(ServerLevel level, BlockPos pos, boolean activated) {
        BlockState lowerState = level.getBlockState(pos);
        if (lowerState.getBlock() instanceof NucleoExtremoBlock) {
            level.setBlock(pos, lowerState.setValue(NucleoExtremoBlock.ACTIVATED, activated), 3);
        }
        BlockState upperState = level.getBlockState(pos.above());
        if (upperState.getBlock() instanceof NucleoExtremoBlock) {
            level.setBlock(pos.above(), upperState.setValue(NucleoExtremoBlock.ACTIVATED, activated), 3);
        }
    }

    private static void tickNucleoExtremo(MinecraftServer server) {
        if (NUCLEO_EXTREMO_ANGLE.isEmpty()) {
            return;
        }
        // This iterates a copy of the keys because the loop writes back into the map.
        for (BlockPos pos : new ArrayList<>(NUCLEO_EXTREMO_ANGLE.keySet())) {
            boolean cw = NUCLEO_EXTREMO_CLOCKWISE.getOrDefault(pos, true);
            float angle = NUCLEO_EXTREMO_ANGLE.getOrDefault(pos, 0.0f);
            angle = (angle + (cw ? 10.0f : -10.0f));
            // This wraps the angle into [0, 360). Example: 355 + 10 becomes 5, and 5 - 10 becomes
            // 355.
            angle = (angle % 360.0f + 360.0f) % 360.0f;
            NUCLEO_EXTREMO_ANGLE.put(pos, angle);
        }
    }

    /**
     * If the player has no waypoint at this position, the menu opens with an empty name, a star
     * icon and a default colour.
     */
    public static void openAmethystCoreMenu(ServerPlayer player, BlockPos lowerPos) {
        WaypointSavedData data = WaypointSavedData.get(player.serverLevel());
        WaypointSavedData.Waypoint existing = data.findAt(player.getUUID(), lowerPos.getX(), lowerPos.getY(), lowerPos.getZ());
        String name = existing != null ? existing.name() : "";
        String icon = existing != null ? existing.icon() : "★";
        int color = existing != null ? existing.color() : 0xFFFF5555;
        PacketDistributor.sendToPlayer(player, new OpenAmethystCoreMenuPayload(lowerPos, name, icon, color));
    }

    public static void handleClaimAmethystCore(ServerPlayer player, BlockPos pos, String name, String icon, int color) {
        // Blank names are rejected. The block at pos must still be an AmethystCoreBlock, so a menu
        // left open after the block breaks cannot claim it.
        if (name.isBlank()) {
            return;
        }
        if (!(player.serverLevel().getBlockState(pos).getBlock() instanceof AmethystCoreBlock)) {
            return;
        }
        WaypointSavedData data = WaypointSavedData.get(player.serverLevel());
        // Removing before the upsert leaves this player at most one waypoint at this position.
        // Names longer than 24 characters are cut to 24.
        data.removeAt(player.getUUID(), pos.getX(), pos.getY(), pos.getZ());
        data.upsert(player.getUUID(), name.length() > 24 ? name.substring(0, 24) : name, pos.getX(), pos.getY(), pos.getZ(), icon, color);
        sendWaypointsTo(player);
    }

    public static void onAmethystCoreBroken(ServerLevel level, BlockPos lowerPos) {
        WaypointSavedData data = WaypointSavedData.get(level);
        // Every player's waypoint at the broken core is removed. Only players who are online get a
        // resend.
        for (UUID ownerUuid : data.findOwnersAt(lowerPos.getX(), lowerPos.getY(), lowerPos.getZ())) {
            data.removeAt(ownerUuid, lowerPos.getX(), lowerPos.getY(), lowerPos.getZ());
            ServerPlayer owner = level.getServer().getPlayerList().getPlayer(ownerUuid);
            if (owner != null) {
                sendWaypointsTo(owner);
            }
        }
    }

    private static void tickSillaDeRuedasControl(MinecraftServer server) {
        for (ServerPlayer rider : server.getPlayerList().getPlayers()) {
            if (!(rider.getVehicle() instanceof Minecart cart)) {
                continue;
            }
            // Only the player whose UUID is stored on the cart as its owner can steer it. Anyone
            // else riding it is skipped.
            if (!cart.getPersistentData().hasUUID("evveto_silla_de_ruedas_owner")
                    || !cart.getPersistentData().getUUID("evveto_silla_de_ruedas_owner").equals(rider.getUUID())) {
                continue;
            }
            ServerLevel level = rider.serverLevel();

            // Particle trail behind the cart
            float yaw = cart.getYRot();
            float yawRad = (float) Math.toRadians(yaw);
            // A yaw's forward vector is (-sin, cos), so (+sin, -cos) times 0.6 places the
            // particles 0.6 blocks behind the cart.
            double behindX = cart.getX() + Math.sin(yawRad) * 0.6;
            double behindZ = cart.getZ() - Math.cos(yawRad) * 0.6;
            level.sendParticles(ParticleTypes.FIREWORK, behindX, cart.getY() + 0.3, behindZ, 3, 0.1, 0.05, 0.1, 0.01);

            float forward = rider.zza;
            float strafe = rider.xxa;
            // Particles are sent even with no input. Steering, hopping and ramming happen only
            // while a movement key is held.
            if (forward == 0.0f && strafe == 0.0f) {
                continue;
            }

            cart.setYRot(rider.getYRot());
            yaw = cart.getYRot();
            yawRad = (float) Math.toRadians(yaw);
            double speed = 0.1 * 15.0;
            // Only forward input sets speed, at 1.5 blocks per tick. With strafe input alone,
            // horizontal motion is set to zero.
            double dx = -Math.sin(yawRad) * forward * speed;
            double dz = Math.cos(yawRad) * forward * speed;
            Vec3 motion = cart.getDeltaMovement();
            cart.setDeltaMovement(dx, motion.y, dz);
            // hasImpulse marks the new motion to be sent to clients.
            cart.hasImpulse = true;

            if (cart.onGround()) {
                BlockPos feet = cart.blockPosition();
                // "Ahead" is the rider's yaw snapped to the nearest horizontal direction, not the
                // cart's exact heading.
                BlockPos ahead = feet.relative(Direction.fromYRot(rider.getYRot()));
                boolean wallAhead = !level.getBlockState(ahead).getCollisionShape(level, ahead).isEmpty();
                boolean headroom = level.getBlockState(ahead.above()).getCollisionShape(level, ahead.above()).isEmpty()
                        && level.getBlockState(ahead.above(2)).getCollisionShape(level, ahead.above(2)).isEmpty();

                // Hop over a one-block wall when there is room above it
                if (wallAhead && headroom) {
                    Vec3 m = cart.getDeltaMovement();
                    cart.setDeltaMovement(m.x * 1.3, 0.9, m.z * 1.3);
                    cart.hasImpulse = true;
                }
            }

            // Every non-player living entity touching the slightly enlarged box takes 12 damage on
            // each tick it overlaps while the rider is moving.
            for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, cart.getBoundingBox().inflate(0.3), ent -> ent != rider && !(ent instanceof Player))) {
                e.hurt(level.damageSources().generic(), 12.0f);
                double kdx = e.getX() - cart.getX();
                double kdz = e.getZ() - cart.getZ();
                double len = Math.sqrt(kdx * kdx + kdz * kdz);
                // When the target sits on the cart's centre, it is pushed along the travel
                // direction. The 0.01 floor prevents a division by zero. If that motion is also
                // zero, the push is vertical only.
                if (len < 0.01) {
                    kdx = dx;
                    kdz = dz;
                    len = Math.max(0.01, Math.sqrt(dx * dx + dz * dz));
                }
                double kb = 2.0;
                e.push((kdx / len) * kb, 0.4, (kdz / len) * kb);
            }
        }

        if (!SILLA_DE_RUEDAS_EXPLODE_TIMERS.isEmpty()) {
            Iterator<Map.Entry<Integer, Integer>> it = SILLA_DE_RUEDAS_EXPLODE_TIMERS.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Integer, Integer> entry = it.next();
                Minecart cart = null;
                ServerLevel cartLevel = null;
                // Timers are keyed by entity id, so every level is searched. An entry is dropped
                // once its cart no longer exists or is dead.
                for (ServerLevel level : server.getAllLevels()) {
                    Entity entity = level.getEntity(entry.getKey());
                    if (entity instanceof Minecart c) {
                        cart = c;
                        cartLevel = level;
                        break;
                    }
                }
                if (cart == null || !cart.isAlive()) {
                    it.remove();
                    continue;
                }
                // The value is decremented before the check, so a timer set to 100 explodes on the
                // 100th tick on which it is processed.
                int remaining = entry.getValue() - 1;
                if (remaining <= 0) {
                    // This is a power 3 explosion using TNT block-breaking rules, with no source
                    // entity.
                    cartLevel.explode(null, cart.getX(), cart.getY(), cart.getZ(), 3.0f, Level.ExplosionInteraction.TNT);
                    cart.discard();
                    it.remove();
                } else {
                    entry.setValue(remaining);
                }
            }
        }

        // A cart left by its owner starts its explosion countdown
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            Integer trackedCartId = SILLA_DE_RUEDAS_LAST_RIDDEN.get(player.getUUID());
            boolean stillRidingOwnCart = player.getVehicle() instanceof Minecart currentCart
                    && currentCart.getPersistentData().hasUUID("evveto_silla_de_ruedas_owner")
                    && currentCart.getPersistentData().getUUID("evveto_silla_de_ruedas_owner").equals(player.getUUID());
            if (stillRidingOwnCart) {
                // The id of the owned cart is refreshed on every tick the owner rides it.
                SILLA_DE_RUEDAS_LAST_RIDDEN.put(player.getUUID(), player.getVehicle().getId());
            } else if (trackedCartId != null) {
                SILLA_DE_RUEDAS_LAST_RIDDEN.remove(player.getUUID());
                // Leaving the cart starts a 100-tick countdown. Getting back on does not cancel a
                // countdown that has already started. The timer loop above has already run this
                // tick, so the first decrement happens on the next tick.
                SILLA_DE_RUEDAS_EXPLODE_TIMERS.put(trackedCartId, 100);
            }
        }
    }

    private static void forceUsingItemVisual(LivingEntity entity, boolean using) {
        // When the reflective method is unavailable, or the call fails, this does nothing.
        if (LIVING_ENTITY_SET_FLAG_METHOD == null) {
            return;
        }
        try {
            LIVING_ENTITY_SET_FLAG_METHOD.invoke(entity, 1, using);
        } catch (ReflectiveOperationException ignored) {
        }
    }

    /**
     * This returns the first Goat with this id found in any level, or null.
     */
    private static Goat findTrackedGoat(MinecraftServer server, int entityId) {
        for (ServerLevel level : server.getAllLevels()) {
            Entity e = level.getEntity(entityId);
            if (e instanceof Goat goat) {
                return goat;
            }
        }
        return null;
    }

    private static void tickPendingGoatMounts(MinecraftServer server) {
        if (PENDING_GOAT_MOUNT.isEmpty()) {
            return;
        }
        Iterator<Map.Entry<UUID, PendingGoatMount>> it = PENDING_GOAT_MOUNT.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, PendingGoatMount> entry = it.next();
            PendingGoatMount pending = entry.getValue();
            // The entry is dropped when its count reaches zero, whether or not the mount succeeds.
            // The mount needs the player online, the goat alive and the player not riding
            // anything.
            pending.ticksRemaining--;
            if (pending.ticksRemaining > 0) {
                continue;
            }
            it.remove();
            ServerPlayer fran = server.getPlayerList().getPlayer(entry.getKey());
            Goat goat = findTrackedGoat(server, pending.goatEntityId);
            if (fran != null && goat != null && goat.isAlive() && fran.getVehicle() == null) {
                fran.startRiding(goat, true);
            }
        }
    }

    private static void tickFranGoatDespawns(MinecraftServer server) {
        if (FRAN_GOAT_IDS.isEmpty()) {
            return;
        }
        Iterator<Integer> idIt = FRAN_GOAT_IDS.iterator();
        while (idIt.hasNext()) {
            int goatId = idIt.next();
            Goat goat = findTrackedGoat(server, goatId);
            if (goat == null || !goat.isAlive()) {
                idIt.remove();
                FRAN_GOAT_DESPAWN_TIMERS.remove(goatId);
                continue;
            }
            boolean ridden = goat.getFirstPassenger() != null;
            // A goat still waiting on a pending mount is kept alive, so the mount does not find it
            // removed.
            boolean pendingMountForThisGoat = PENDING_GOAT_MOUNT.values().stream()
                    .anyMatch(p -> p.goatEntityId == goatId);
            if (ridden || pendingMountForThisGoat) {
                FRAN_GOAT_DESPAWN_TIMERS.remove(goatId);
                continue;
            }
            // An unridden goat disappears after 100 ticks. Riding it or a pending mount resets
            // that count.
            int remaining = FRAN_GOAT_DESPAWN_TIMERS.getOrDefault(goatId, 100) - 1;
            if (remaining <= 0) {
                idIt.remove();
                FRAN_GOAT_DESPAWN_TIMERS.remove(goatId);
                if (goat.level() instanceof ServerLevel level) {
                    level.sendParticles(ParticleTypes.POOF, goat.getX(), goat.getY() + goat.getBbHeight() * 0.5, goat.getZ(), 20, 0.3, 0.3, 0.3, 0.05);
                    level.playSound(null, goat.getX(), goat.getY(), goat.getZ(), SoundEvents.ITEM_BREAK, SoundSource.NEUTRAL, 1.0f, 1.2f);
                }
                goat.discard();
            } else {
                FRAN_GOAT_DESPAWN_TIMERS.put(goatId, remaining);
            }
        }
    }

    private static boolean isJumping(LivingEntity entity) {
        // Without the reflective field the rider never counts as jumping, so the goat cannot be
        // made to jump.
        if (LIVING_ENTITY_JUMPING_FIELD == null) {
            return false;
        }
        try {
            return LIVING_ENTITY_JUMPING_FIELD.getBoolean(entity);
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }

    private static void tickFranGoatControl(MinecraftServer server) {
        for (ServerPlayer rider : server.getPlayerList().getPlayers()) {
            if (!(rider.getVehicle() instanceof Goat goat)) {
                continue;
            }
            if (!goat.getPersistentData().hasUUID("evveto_fran_goat_owner")
                    || !goat.getPersistentData().getUUID("evveto_fran_goat_owner").equals(rider.getUUID())) {
                continue;
            }

            ServerLevel level = rider.serverLevel();

            if (goat.onGround() && isJumping(rider)) {
                Vec3 m = goat.getDeltaMovement();
                goat.setDeltaMovement(m.x, 0.7, m.z);
                goat.hasImpulse = true;
            }

            float forward = rider.zza;
            float strafe = rider.xxa;
            if (forward == 0.0f && strafe == 0.0f) {
                continue;
            }

            goat.setYRot(rider.getYRot());
            // Pitch follows the rider at half strength. Setting yRotO as well removes the turn
            // interpolation between ticks.
            goat.setXRot(rider.getXRot() * 0.5f);
            goat.yRotO = goat.getYRot();

            float yaw = goat.getYRot();
            float yawRad = (float) Math.toRadians(yaw);
            double baseSpeed = 0.15;
            // Forward speed is 0.15 × 4 = 0.6 blocks per tick.
            double speed = baseSpeed * 4.0;
            double dx = -Math.sin(yawRad) * forward * speed;
            double dz = Math.cos(yawRad) * forward * speed;
            Vec3 motion = goat.getDeltaMovement();
            goat.setDeltaMovement(dx, motion.y, dz);

            List<LivingEntity> entities = level.getEntitiesOfClass(LivingEntity.class, goat.getBoundingBox().inflate(0.3),
                    e -> e != goat && e != rider && !(e instanceof Player));
            for (LivingEntity e : entities) {
                double kdx = e.getX() - goat.getX();
                double kdz = e.getZ() - goat.getZ();
                double len = Math.sqrt(kdx * kdx + kdz * kdz);
                if (len < 0.01) {
                    kdx = dx;
                    kdz = dz;
                    len = Math.max(0.01, Math.sqrt(dx * dx + dz * dz));
                }
                double kb = 1.6;
                e.push((kdx / len) * kb, 0.4, (kdz / len) * kb);
                if (e instanceof ServerPlayer sp) {
                    sp.connection.send(new ClientboundSetEntityMotionPacket(sp));
                }
            }
        }
    }

    public static void onFranEntitySize(EntityEvent.Size event) {
        // This caps the height at 0.6 and keeps the width unchanged.
        if (event.getEntity() instanceof Player player && isFran(player)) {
            EntityDimensions current = event.getNewSize();
            event.setNewSize(EntityDimensions.scalable(current.width(), Math.min(current.height(), 0.6f)));
        }
    }

    /**
     * The key is directional: requester:target and target:requester are different entries. UUID
     * strings contain no colon, so the key cannot be ambiguous.
     */
    private static String mbPairKey(UUID requester, UUID target) {
        return requester + ":" + target;
    }

    @Nullable
    public static UUID getPendingMbRequester(UUID target) { return PENDING_MB_REQUESTS.get(target); }
    /**
     * Only one pending request per target; a newer requester overwrites the older one.
     */
    public static void setPendingMbRequest(UUID target, UUID requester) { PENDING_MB_REQUESTS.put(target, requester); }
    public static void clearPendingMbRequest(UUID target) { PENDING_MB_REQUESTS.remove(target); }
    public static boolean isMbAskBlocked(UUID requester, UUID target) { return MB_DENIED_PAIRS.contains(mbPairKey(requester, target)); }
    public static void blockMbAsk(UUID requester, UUID target) { MB_DENIED_PAIRS.add(mbPairKey(requester, target)); }

    public static void tickEatingSessions(MinecraftServer server) {
        if (EATING_SESSIONS.isEmpty()) return;
        var iter = EATING_SESSIONS.entrySet().iterator();
        while (iter.hasNext()) {
            var entry = iter.next();
            ServerPlayer player = server.getPlayerList().getPlayer(entry.getKey());
            // An offline player's session is dropped without the food refill; only a finished or
            // vanished mob grants it.
            if (player == null) { iter.remove(); continue; }
            EatingSession s = entry.getValue();
            net.minecraft.world.entity.Entity entity = player.serverLevel().getEntity(s.mobId);
            // The mob died some other way, despawned or left the player's level, so the meal
            // counts as finished and food is refilled.
            if (!(entity instanceof LivingEntity mob) || !mob.isAlive()) {
                iter.remove();
                // Mob is gone — restore food
                player.getFoodData().setFoodLevel(20);
                player.getFoodData().setSaturation(20f);
                player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                        SoundEvents.PLAYER_BURP, SoundSource.PLAYERS, 1.0f, 1.0f);
                continue;
            }
            // Lock player in place
            player.teleportTo(player.serverLevel(), s.playerX, s.playerY, s.playerZ, s.playerYaw, s.playerPitch);
            player.setDeltaMovement(Vec3.ZERO);
            // Lock mob in place
            mob.moveTo(s.mobX, s.mobY, s.mobZ, s.mobYaw, s.mobPitch);
            mob.setDeltaMovement(Vec3.ZERO);
            // Chewing sound + particles every 4 ticks
            s.chewTicks++;
            // Every 4 ticks, which is five chews per second at the normal 20 ticks per second.
            if (s.chewTicks % 4 == 0) {
                player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                        SoundEvents.GENERIC_EAT, SoundSource.PLAYERS, 1.0f,
                        0.9f + player.getRandom().nextFloat() * 0.2f);
                if (player.serverLevel() instanceof ServerLevel mc) {
                    float yaw = (float) Math.toRadians(player.getYRot());
                    // Places the particles half a block in front of the player on the horizontal
                    // plane. Yaw 0 gives (0, +0.5) along Z and yaw 90 gives (-0.5, 0) along X.
                    double fx = -Math.sin(yaw) * 0.5, fz = Math.cos(yaw) * 0.5;
                    mc.sendParticles(
                            new net.minecraft.core.particles.ItemParticleOption(
                                    net.minecraft.core.particles.ParticleTypes.ITEM,
                                    new ItemStack(Items.ROTTEN_FLESH)),
                            player.getX() + fx, player.getEyeY() - 0.25, player.getZ() + fz,
                            6, 0.1, 0.1, 0.1, 0.05);
                }
            }
            // Bite every 20 ticks
            s.ticksUntilNextBite--;
            if (s.ticksUntilNextBite <= 0) {
                // One bite per second at 20 ticks per second. At full 5 damage, a 20-health mob
                // takes 4 bites, about 4 seconds.
                s.ticksUntilNextBite = 20;
                mob.hurt(player.damageSources().playerAttack(player), 5.0f);
                if (player.serverLevel() instanceof ServerLevel mc2) {
                    mc2.sendParticles(ParticleTypes.DAMAGE_INDICATOR, mob.getX(), mob.getY(0.5), mob.getZ(), 6, 0.25, 0.25, 0.25, 0.1);
                }
                player.level().playSound(null, mob.getX(), mob.getY(), mob.getZ(),
                        SoundEvents.GENERIC_EAT, SoundSource.PLAYERS, 1.0f, 0.7f + player.getRandom().nextFloat() * 0.3f);
                // Checked right after the bite, so a killing bite ends the session and refills
                // food in the same tick instead of waiting for the next tick's lookup.
                if (!mob.isAlive() || mob.getHealth() <= 0f) {
                    iter.remove();
                    player.getFoodData().setFoodLevel(20);
                    player.getFoodData().setSaturation(20f);
                    player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                            SoundEvents.PLAYER_BURP, SoundSource.PLAYERS, 1.0f, 1.0f);
                }
            }
        }
    }

    private static BlockPos doorBasePos(BlockState state, BlockPos pos) {
        if (state.hasProperty(DoorBlock.HALF) && state.getValue(DoorBlock.HALF) == DoubleBlockHalf.UPPER) {
            return pos.below();
        }
        return pos;
    }

    /**
     * basePos must be the lower half; use doorBasePos to get it from either half. Flag 3 both
     * notifies neighbours and sends the change to clients.
     */
    public static void swapDoorBlock(ServerLevel level, BlockPos basePos, Block newBlock) {
        BlockPos topPos = basePos.above();
        BlockState lower = newBlock.defaultBlockState();
        BlockState upper = lower;

        BlockState oldLower = level.getBlockState(basePos);
        BlockState oldUpper = level.getBlockState(topPos);

        // Copy properties from old door to preserve state
        lower = copyDoorProps(lower, oldLower);
        upper = copyDoorProps(upper, oldUpper);

        level.setBlock(basePos, lower, 3);
        level.setBlock(topPos,  upper, 3);
    }

    @SuppressWarnings("unchecked")
    private static BlockState copyDoorProps(BlockState dst, BlockState src) {
        var facing = DoorBlock.FACING;
        var half   = DoorBlock.HALF;
        var hinge  = DoorBlock.HINGE;
        var open   = DoorBlock.OPEN;
        var power  = DoorBlock.POWERED;

        // Only properties present on both states are copied; anything else keeps the new block's
        // default.
        for (net.minecraft.world.level.block.state.properties.Property<?> prop : new net.minecraft.world.level.block.state.properties.Property<?>[]{facing, half, hinge, open, power}) {
            if (src.hasProperty(prop) && dst.hasProperty(prop)) {
                // The raw cast binds the wildcard to a concrete T so copyProp can call setValue,
                // which is why unchecked warnings are suppressed.
                dst = copyProp(dst, src, (net.minecraft.world.level.block.state.properties.Property)prop);
            }
        }
        return dst;
    }

    private static <T extends Comparable<T>> BlockState copyProp(BlockState dst, BlockState src,
            net.minecraft.world.level.block.state.properties.Property<T> prop) {
        return dst.setValue(prop, src.getValue(prop));
    }

    private static void registerCombat(UUID attackerId, UUID targetId) {
        // Both sides share the same expiry. Hitting again refreshes it, and because LinkedHashMap
        // keeps the original insertion slot, opponents stay in the order they were first hit.
        long expiry = System.currentTimeMillis() + 180_000L; // 3 minutes
        ACTIVE_COMBATS.computeIfAbsent(attackerId, k -> new LinkedHashMap<>()).put(targetId, expiry);
        ACTIVE_COMBATS.computeIfAbsent(targetId,   k -> new LinkedHashMap<>()).put(attackerId, expiry);
    }

    public static boolean isInActiveCombat(UUID targetId, UUID attackerId) {
        // registerCombat writes both directions, so the argument order does not change the result.
        // An unknown player yields an empty map rather than null.
        Map<UUID, Long> m = ACTIVE_COMBATS.getOrDefault(targetId, new LinkedHashMap<>());
        Long expiry = m.get(attackerId);
        return expiry != null && expiry > System.currentTimeMillis();
    }

    public static void clearCombatBetween(UUID a, UUID b) {
        Map<UUID, Long> mA = ACTIVE_COMBATS.get(a);
        if (mA != null) mA.remove(b);
        Map<UUID, Long> mB = ACTIVE_COMBATS.get(b);
        if (mB != null) mB.remove(a);
    }

    public static boolean hasRevengeOrHuntRelation(ServerPlayer a, ServerPlayer b) {
        // revenge_target is stored as String UUID in DangerSavedData
        DangerSavedData danger = DangerSavedData.get(a.serverLevel());
        CompoundTag aTag = danger.getPlayerData(a.getUUID().toString());
        CompoundTag bTag = danger.getPlayerData(b.getUUID().toString());
        String aRevenge = aTag.contains("revenge_target")
                ? aTag.getString("revenge_target") : "";
        String bRevenge = bTag.contains("revenge_target")
                ? bTag.getString("revenge_target") : "";
        return aRevenge.equals(b.getUUID().toString()) || bRevenge.equals(a.getUUID().toString());
    }

    /** Builds and sends a combat-state payload to a single player. */
    private static void sendCombatState(MinecraftServer server, UUID playerUuid, Map<UUID, Long> opponents) {
        ServerPlayer player = server.getPlayerList().getPlayer(playerUuid);
        if (player == null) return;
        long now = System.currentTimeMillis();
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (Map.Entry<UUID, Long> e : opponents.entrySet()) {
            ServerPlayer opp = server.getPlayerList().getPlayer(e.getKey());
            if (opp == null) continue;
            if (!first) sb.append(';');
            first = false;
            // One entry per online opponent, separated by ';' with fields split by '|':
            // uuid|name|health|maxHealth|remainingMs. An opponent with 42000 ms left sends 42000
            // as the last field. Offline opponents are left out of the payload but keep their
            // timer.
            sb.append(e.getKey()).append('|')
              .append(opp.getScoreboardName()).append('|')
              .append(opp.getHealth()).append('|')
              .append(opp.getMaxHealth()).append('|')
              .append(e.getValue() - now);
        }
        PacketDistributor.sendToPlayer(player, new SyncCombatPayload(sb.toString()));
    }

    /** Expires finished combats and sends the current combat state to each involved player. */
    private static void tickCombatState(MinecraftServer server) {
        long now = System.currentTimeMillis();
        var iter = ACTIVE_COMBATS.entrySet().iterator();
        while (iter.hasNext()) {
            var entry = iter.next();
            UUID attackerId = entry.getKey();
            Map<UUID, Long> targets = entry.getValue();
            // expire individual targets
            var tIter = targets.entrySet().iterator();
            while (tIter.hasNext()) {
                var t = tIter.next();
                if (t.getValue() <= now) {
                    // Expiry clears an MB denial in both directions, so a denial only lasts as
                    // long as the combat between the pair.
                    MB_DENIED_PAIRS.remove(mbPairKey(attackerId, t.getKey()));
                    MB_DENIED_PAIRS.remove(mbPairKey(t.getKey(), attackerId));
                    tIter.remove();
                }
            }
            // The entry is removed, but the now-empty map is still sent, producing an empty
            // payload that tells that player their last combat ended.
            if (targets.isEmpty()) { iter.remove(); sendCombatState(server, entry.getKey(), targets); continue; }
            sendCombatState(server, attackerId, targets);
        }
    }

    /**
     * The sound goes only to this player's connection and plays at their own position, so nearby
     * players never hear it.
     */
    private static void sendPositionalSound(ServerPlayer target, SoundEvent sound) {
        target.connection.send(new ClientboundSoundPacket(
                BuiltInRegistries.SOUND_EVENT.wrapAsHolder(sound),
                SoundSource.MASTER,
                target.getX(), target.getY(), target.getZ(),
                1.0f, 1.0f,
                target.getRandom().nextLong()));
    }

    private static void restoreStatsIfNeeded(ServerPlayer player) {
        PlayerStatsSavedData.Stats s =
                PlayerStatsSavedData.get(player.serverLevel()).get(player.getUUID());
        if (s == null) return;
        int curLives = player.getData(LIVES.get());
        int curCoins = player.getData(COINS.get());
        int curDanger = player.getData(DANGER_LEVEL.get());
        // The defaults 5, 0 and 0 must match the builder defaults of LIVES, COINS and
        // DANGER_LEVEL. Otherwise a wiped player is never recognised as reset. DANGER_EXPIRY plays
        // no part in this check.
        boolean looksReset    = curLives == 5 && curCoins == 0 && curDanger == 0;
        // If the backup itself holds only defaults, there is nothing to restore and no message is
        // shown.
        boolean backupHasData = s.lives() != 5 || s.coins() != 0 || s.dangerLevel() != 0;
        if (looksReset && backupHasData) {
            player.setData(LIVES.get(),        s.lives());
            player.setData(COINS.get(),        s.coins());
            player.setData(DANGER_LEVEL.get(), s.dangerLevel());
            player.setData(DANGER_EXPIRY.get(), s.dangerExpiry());
            player.sendSystemMessage(Component.translatable("msg.evveto.evveto.014").withStyle(ChatFormatting.GREEN));
        }
    }

    private static void backupPlayerStats(ServerPlayer player) {
        int    lives    = player.getData(LIVES.get());
        int    coins    = player.getData(COINS.get());
        int    danger   = player.getData(DANGER_LEVEL.get());
        long   expiry   = player.getData(DANGER_EXPIRY.get());
        PlayerStatsSavedData.get(player.serverLevel()).backup(
                player.getUUID(), lives, coins, danger, expiry);
    }

    /** Teleports a player to the home village (or OW spawn as fallback). */
    public static void teleportToHomeVillage(ServerPlayer player) {
        HomeVillageSavedData.Target home =
                HomeVillageSavedData.get(player.serverLevel()).getTarget();
        ServerLevel dest;
        BlockPos pos;
        // The home dimension may not be loaded; in that case the overworld spawn is used instead.
        if (home != null && player.getServer().getLevel(home.dimension()) != null) {
            dest = player.getServer().getLevel(home.dimension());
            pos  = home.pos();
        } else {
            dest = player.getServer().overworld();
            pos  = dest.getSharedSpawnPos();
        }
        // Adding 0.5 centres the player on the block horizontally.
        player.teleportTo(dest, pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5,
                player.getYRot(), player.getXRot());
        player.playSound(net.minecraft.sounds.SoundEvents.ENDERMAN_TELEPORT, 1f, 1f);
        player.sendSystemMessage(Component.translatable("msg.evveto.evveto.015").withStyle(ChatFormatting.GREEN));
    }

    public static boolean isPendingLogin(UUID uuid) { return PENDING_LOGIN.contains(uuid); }

    public static void beginLoginFlow(ServerPlayer player, LoginSavedData data) {
        UUID uuid = player.getUUID();
        PENDING_LOGIN.add(uuid);
        // Save location only if no pending location already queued
        data.savePendingLocationIfAbsent(uuid,
                player.level().dimension(),
                player.getX(), player.getY(), player.getZ(),
                player.getYRot(), player.getXRot());
        // Teleport to home village and freeze there
        HomeVillageSavedData.Target home =
                HomeVillageSavedData.get(player.serverLevel()).getTarget();
        net.minecraft.server.level.ServerLevel dest;
        BlockPos pos;
        if (home != null && player.getServer().getLevel(home.dimension()) != null) {
            dest = player.getServer().getLevel(home.dimension());
            pos  = home.pos();
        } else {
            dest = player.getServer().overworld();
            pos  = dest.getSharedSpawnPos();
        }
        player.teleportTo(dest, pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5,
                player.getYRot(), player.getXRot());
        // Records the exact teleport destination so the player can be held at that spot until
        // login completes.
        LOGIN_FREEZE_SPOT.put(uuid, new LoginFreezeSpot(
                dest, pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5,
                player.getYRot(), player.getXRot()));
        boolean registered = data.isRegistered(uuid);
        if (registered)
            player.sendSystemMessage(Component.translatable("msg.evveto.evveto.016").withStyle(ChatFormatting.YELLOW));
        else
            player.sendSystemMessage(Component.translatable("msg.evveto.evveto.017").withStyle(ChatFormatting.YELLOW));
    }

    public static void completeLogin(ServerPlayer player, LoginSavedData data) {
        UUID uuid = player.getUUID();
        // The pending flags are cleared first, so the player is no longer treated as logging in
        // even when no saved location exists.
        PENDING_LOGIN.remove(uuid);
        LOGIN_FREEZE_SPOT.remove(uuid);
        // Restore saved pre-login location
        LoginSavedData.PendingLocation loc = data.getPendingLocation(uuid);
        if (loc != null) {
            net.minecraft.server.level.ServerLevel dest =
                    player.getServer().getLevel(loc.dimension());
            // The saved dimension may be unloaded; the coordinates are then applied in the
            // player's current level.
            if (dest == null) dest = player.serverLevel();
            player.teleportTo(dest, loc.x(), loc.y(), loc.z(), loc.yaw(), loc.pitch());
            data.clearPendingLocation(uuid);
        }
    }

    // === Chest Locks: sync ===

    /** Broadcasts the locked-chest list for dimension to every player currently in it. */
    public static void broadcastChestLocks(MinecraftServer server,
                                           ResourceKey<Level> dim) {
        ServerLevel level = server.getLevel(dim);
        // A dimension that is not loaded sends nothing.
        if (level == null) return;
        List<Long> positions =
                ChestLocksSavedData.get(level).getLockedPositions(dim);
        // Comma-separated longs; an empty list is sent as an empty string.
        String blob = joinLongs(positions);
        SyncChestLockPayload payload = new SyncChestLockPayload(blob);
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            if (p.level().dimension().equals(dim)) {
                PacketDistributor.sendToPlayer(p, payload);
            }
        }
    }

    /** Sends the current dimension's locks to a single player (e.g. on entering). */
    public static void sendChestLocksTo(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        List<Long> positions =
                ChestLocksSavedData.get(level)
                        .getLockedPositions(level.dimension());
        PacketDistributor.sendToPlayer(player,
                new SyncChestLockPayload(joinLongs(positions)));
    }

    /**
     * A list of [1, -2, 3] becomes "1,-2,3".
     */
    private static String joinLongs(List<Long> values) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.size(); i++) {
            if (i > 0) sb.append(',');
            sb.append(values.get(i));
        }
        return sb.toString();
    }

    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            sendChestLocksTo(player);
        }
    }

    public static void onLivingDrops(LivingDropsEvent event) {
        // Bosses spawned with a persistentData flag drop nothing.
        if (event.getEntity().getPersistentData().getBoolean("evveto_spawn_boss")) {
            // Cancelling and returning early also skips the Warden swap and the item filter below.
            event.getDrops().clear();
            event.setCanceled(true);
            return;
        }
        if (event.getEntity() instanceof Warden warden) {
            event.getDrops().clear();
            // All normal Warden drops are replaced by a single golden apple.
            event.getDrops().add(new ItemEntity(warden.level(), warden.getX(), warden.getY(), warden.getZ(), new ItemStack(Items.GOLDEN_APPLE, 1)));
        }
        // Remove Cerbeza and Caja de Galletas from all entity drops
        event.getDrops().removeIf(i -> i.getItem().is(CERBEZA.get()) || i.getItem().is(CAJA_DE_GALLETAS.get()));
    }

    public static void onLivingExperienceDrop(LivingExperienceDropEvent event) {
        // Wardens drop no experience.
        if (event.getEntity() instanceof Warden) {
            event.setCanceled(true);
        }
    }

    public static void onLivingUseItemFinish(LivingEntityUseItemEvent.Finish event) {
        ItemStack item = event.getItem();
        // Absorption from golden apples is removed as soon as one is eaten, so they give no extra
        // hearts.
        if (item.is(Items.GOLDEN_APPLE) || item.is(Items.ENCHANTED_GOLDEN_APPLE)) {
            LivingEntity who = event.getEntity();
            who.removeEffect(MobEffects.ABSORPTION);
        }

        // ── ANDREA: 10% chance to get 10 stars when eating a cookie ──────────
        if ((item.is(Items.COOKIE) || item.is(GALLETA_DE_LA_ABUELITA.get()))
                && event.getEntity() instanceof ServerPlayer andrea) {
            if (isAndrea(andrea)) {
                // 10% chance per cookie; the new coin total is synced to the client right away.
                if (andrea.getRandom().nextFloat() < 0.10f) {
                    andrea.setData(COINS.get(), andrea.getData(COINS.get()) + 10);
                    PacketDistributor.sendToPlayer(andrea, new SyncCoinsPayload(andrea.getData(COINS.get())));
                    COMPASS_MESSAGE.put(andrea.getUUID(),
                            Component.translatable("msg.evveto.evveto.047").getString());
                }
            }
        }
    }

    public static void onEnderPearlTeleport(EntityTeleportEvent.EnderPearl event) {
        // Every ender pearl landing deals 14 damage, seven hearts.
        event.setAttackDamage(14f);
    }

    public static void onLivingDeath(LivingDeathEvent event) {
        LivingEntity entity = event.getEntity();

        if (entity instanceof ServerPlayer victim) {
            String victimRole = roleplayRole(victim);
            // The boss music tied to this role stops when that player dies.
            if ("pablo_boss".equals(victimRole)) {
                stopPabloBossMusic(victim);
            }

            // ── LIVES ──
            ServerPlayer attacker = null;
            Entity trueAttacker = event.getSource().getEntity();
            // getEntity is the entity responsible for the damage, not the projectile. Deaths with
            // no player responsible leave attacker null and skip revenge entirely.
            if (trueAttacker instanceof ServerPlayer ap) attacker = ap;

            int currentLives  = victim.getData(LIVES.get());
            int decrementAmount = 1;
            // Lives are clamped at 0 so repeated deaths never go negative.
            int newLives = Math.max(0, currentLives - decrementAmount);

            // Written before the revenge section so the award check sees the post-death count.
            victim.setData(LIVES.get(), newLives);

            // ── DANGER SYSTEM BROKEN HEARTS (danger level 3) ──
            int victimDanger = victim.getData(DANGER_LEVEL.get());
            // At danger level 3 each death also adds one broken heart.
            if (victimDanger >= 3) {
                int newBroken = getBrokenHearts(victim) + 1;
                setBrokenHearts(victim, newBroken);
                victim.setData(LIVES.get(), newLives);
            }

            // ── REVENGE ──
            if (attacker != null) {
                DangerSavedData dmg = DangerSavedData.get(victim.serverLevel());
                String victimUUID = victim.getUUID().toString();
                String attackerUUID = attacker.getUUID().toString();
                CompoundTag attackerTag = dmg.getPlayerData(attackerUUID);
                // A kill counts as revenge only when the attacker's stored target is this exact
                // victim. A missing tag or key means no revenge.
                boolean attackerHasRevengeOnVictim =
                        attackerTag != null &&
                        attackerTag.contains("revenge_target") &&
                                attackerTag.getString("revenge_target").equals(victimUUID);

                // ── KILLER GETS +1 LIFE for revenge kills ──
                if (attacker != victim && attackerHasRevengeOnVictim) {
                    // Reads the victim's lives after the decrement above. A victim who had 3 lives
                    // now has 2, so the killer is awarded 1.
                    int livesToAward = (int) (victim.getData(LIVES.get()) < 5 ? 1 : 0);
                    if (livesToAward > 0) {
                        int attackerLives = attacker.getData(LIVES.get());
                        // The killer's lives never exceed 5, the same value as the LIVES default.
                        int attackerNewLives = Math.min(5, attackerLives + livesToAward);
                        attacker.setData(LIVES.get(), attackerNewLives);
                        PacketDistributor.sendToPlayer(attacker, new SyncLivesPayload(attackerNewLives));
                        attacker.sendSystemMessage(Component.translatable("msg.evveto.evveto.032",
                                attackerNewLives));
                        attacker.serverLevel().getServer().getPlayerList().broadcastSystemMessage(
                                Component.translatable("msg.evveto.evveto.033", attacker.getScoreboardName(), victim.getScoreboardName()).withStyle(ChatFormatting.RED), false);
                    }

                    // Clear revenge after use
                    attackerTag.remove("revenge_target");
                    attackerTag.remove("revenge_target_name");
                    attackerTag.remove("revenge_owner_name");
                    attackerTag.remove("revenge_damage");
                    attackerTag.remove("revenge_defense");
                    attackerTag.remove("revenge_expiry");
                    dmg.setPlayerData(attackerUUID, attackerTag);
                }

                // ── GUARDAR LA VENGANZA (Solo si no era una venganza ya cumplida por arriba) ──
                if (attacker != victim) {
                    // A fulfilled revenge only refreshes both players' revenge state. It creates
                    // no counter-revenge on the attacker and does not raise the attacker's danger.
                    if (attackerHasRevengeOnVictim) {
                        // ── VENGANZA CUMPLIDA: actualizar el estado de revancha de ambos ──
                        sendRevengeState(victim);
                        sendRevengeState(attacker);
                    } else {
                        // El atacante NO tenía revancha sobre la víctima. Se genera la revancha NORMAL.
                        CompoundTag tag = dmg.getPlayerData(victimUUID);
                        tag.putString("revenge_target", attackerUUID);
                        tag.putString("revenge_target_name", attacker.getScoreboardName());
                        tag.putString("revenge_owner_name", victim.getScoreboardName());

                        int dmgReward = 60;
                        int defReward = 60;

                        // Revenge bonus shrinks with the victim's own danger: level 0 gives 60, 1
                        // gives 40, 2 gives 20, 3 gives 0. Any other level keeps 60.
                        if (victimDanger == 1) {
                            dmgReward = 40; defReward = 40;
                        } else if (victimDanger == 2) {
                            dmgReward = 20; defReward = 20;
                        } else if (victimDanger == 3) {
                            dmgReward = 0; defReward = 0;
                        }

                        tag.putInt("revenge_damage", dmgReward);
                        tag.putInt("revenge_defense", defReward);
                        // Revenge lasts 2_400_000 ms, which is 40 minutes of wall-clock time from
                        // this death.
                        tag.putLong("revenge_expiry", System.currentTimeMillis() + 2_400_000L);
                        dmg.setPlayerData(victimUUID, tag);

                        sendRevengeState(victim);
                        sendRevengeState(attacker);

                        // ── ESCALAMIENTO DE NIVELES AL ASESINO ──
                        // Determinamos el nivel del atacante y lo incrementamos.
                        int attackerDanger = attacker.getData(DANGER_LEVEL.get());
                        long attackerExpiry = attacker.getData(DANGER_EXPIRY.get());

                        // Each revenge-creating kill raises the attacker one level, 0→1→2→3, and
                        // restarts a 24 h window (86_400_000 ms). Levels outside 0–3 are left
                        // unchanged.
                        if (attackerDanger == 0) {
                            attackerDanger = 1;
                            attackerExpiry = System.currentTimeMillis() + 24L * 60L * 60L * 1000L;
                        } else if (attackerDanger == 1) {
                            attackerDanger = 2;
                            attackerExpiry = System.currentTimeMillis() + 24L * 60L * 60L * 1000L;
                        } else if (attackerDanger == 2) {
                            attackerDanger = 3;
                            attackerExpiry = System.currentTimeMillis() + 24L * 60L * 60L * 1000L;
                        } else if (attackerDanger == 3) {
                            // Ya est\u00e1 en el nivel m\u00e1ximo. Solo se le extiende la expiraci\u00f3n.
                            attackerExpiry = Math.max(attackerExpiry, System.currentTimeMillis()) + 24L * 60L * 60L * 1000L;
                        }

                        attacker.setData(DANGER_LEVEL.get(), attackerDanger);
                        attacker.setData(DANGER_EXPIRY.get(), attackerExpiry);

                        // Same seconds calculation as at login, sent so the attacker's client
                        // shows the new level and timer.
                        long attackerRemainingMs = attackerExpiry > System.currentTimeMillis() ? (attackerExpiry - System.currentTimeMillis()) : 0;
                        int attackerRemainingSecs = (int)(attackerRemainingMs / 1000);
                        PacketDistributor.sendToPlayer(attacker, new SyncDangerPayload(attackerDanger, attackerRemainingSecs));

                        // Players tracking the attacker also receive the updated vitals.
                        syncVitalsToTracking(attacker);
                    }
                }
            }

            // ── DEATH MEMORIAL ──
            createDeathMemorial(victim);
            // Runs after all lives and danger changes above so the synced state is final.
            syncVitalState(victim);

            // ── NOTIFICATIONS ──
            boolean eliminated = (newLives <= 0);
            // Elimination takes precedence: a danger-3 player who reaches 0 lives is reported as
            // eliminated, not as a danger death.
            boolean dangerDeath = !eliminated && victimDanger >= 3;
            PacketDistributor.sendToPlayer(victim, new StartDeathAnimationPayload(eliminated, dangerDeath));
            SyncPlayerElimPayload elimPayload = new SyncPlayerElimPayload(victim.getScoreboardName(), eliminated, dangerDeath);
            
            // Other players get the elimination payload; the victim already received the death
            // animation instead.
            for (ServerPlayer other : victim.serverLevel().getServer().getPlayerList().getPlayers()) {
                if (other != victim) {
                    PacketDistributor.sendToPlayer(other, elimPayload);
                }
            }

            PacketDistributor.sendToAllPlayers(new SyncDeathNotificationPayload(buildDeathNotificationBlob(victim, event.getSource())));
            MinecraftServer server = victim.serverLevel().getServer();

            // Victim and everyone else hear different sounds, picked from the same three outcomes
            // as the flags above.
            if (eliminated) {
                sendPositionalSound(victim, ELIMINATED_SOUND.get());
                for (ServerPlayer other : server.getPlayerList().getPlayers()) {
                    if (other != victim) sendPositionalSound(other, ELIMINATED_PLAYERS_SOUND.get());
                }
            } else if (dangerDeath) {
                sendPositionalSound(victim, DANGER_DEATH_SOUND.get());
                for (ServerPlayer other : server.getPlayerList().getPlayers()) {
                    if (other != victim) sendPositionalSound(other, DANGER_DEATH_PLAYERS_SOUND.get());
                }
            } else {
                sendPositionalSound(victim, LIFE_LOST_SOUND.get());
                for (ServerPlayer other : server.getPlayerList().getPlayers()) {
                    if (other != victim) sendPositionalSound(other, DEATH_PLAYERS_SOUND.get());
                }
            }

            if (!eliminated) {
                victim.serverLevel().getServer().getPlayerList().broadcastSystemMessage(
                        Component.translatable("msg.evveto.evveto.034", victim.getScoreboardName(), newLives)
                                .withStyle(ChatFormatting.RED), false);
            } else {
                String victimName = victim.getScoreboardName();
                victim.serverLevel().getServer().getPlayerList().broadcastSystemMessage(
                        Component.translatable("msg.evveto.evveto.037", victimName).withStyle(ChatFormatting.RED), false);
                // The final ban is scheduled only when the victim has no lives left.
                scheduleFinalBan(victim);
            }

        } else if (!entity.level().isClientSide()) {
            // Entities tagged as a spawned boss complete final quests whoever killed them. Other
            // kills give quest progress only when a server player is responsible.
            if (entity.getPersistentData().getBoolean("evveto_spawn_boss")) {
                completeFinalQuestsFor(entity);
            } else if (event.getSource().getEntity() instanceof ServerPlayer killer) {
                ResourceLocation entityId = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
                addQuestProgress(killer, QuestSavedData.ObjectiveType.KILL, entityId);
            }
        }
    }

    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        Player player = event.getEntity();
        if (!(player instanceof ServerPlayer sp)) return;
        syncVitalState(sp);
        PvPSavedData respawnPvp = PvPSavedData.get(sp.serverLevel());
        // Respawn resends the same state as login, since the client needs it again after the
        // player entity is recreated.
        PacketDistributor.sendToPlayer(sp, new SyncPvPPayload(respawnPvp.isPvPActive(), respawnPvp.isAleatoryActive()));
        PacketDistributor.sendToPlayer(sp, buildSyncSpawnProtectionPayload(SpawnProtectionSavedData.get(sp.serverLevel())));
        sendWaypointsTo(sp);
        sendLiveLocationsTo(sp);
        PacketDistributor.sendToPlayer(sp, new SyncQuestEditModePayload(sp.getData(QUEST_EDIT_MODE.get())));
        applyArmorHealthBonus(sp);
        sendRevengeState(sp);
        String respawnRole = RoleplayerSavedData.get(sp.serverLevel()).getRole(sp.getUUID());
        applyFranInventoryItems(sp, respawnRole);
        applyAndreaInventoryItems(sp, respawnRole);
        // If this player has no lives left, make sure they stay in spectator.
        if (sp.getData(LIVES.get()) <= 0) {
            sp.setGameMode(GameType.SPECTATOR);
            sp.sendSystemMessage(Component.translatable("msg.evveto.evveto.038"));
        }
    }

    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        Player player = event.getEntity();
        if (!(player instanceof ServerPlayer sp)) return;
        // Runs before syncVitalState below, so anything it restores is included in the first sync.
        restoreStatsIfNeeded(sp);
        // Apply pending combat desertion kill
        applyPendingCombatDesertionKill(sp);
        // ── Reapply Fruto de Hogar cooldown on re-login ──
        reapplyFrutoDeHogarCooldown(sp);
        LoginSavedData loginDataCheck = LoginSavedData.get(sp.serverLevel());
        if (loginDataCheck.isEnabled()) beginLoginFlow(sp, loginDataCheck);
        syncVitalState(sp);
        PvPSavedData pvpData = PvPSavedData.get(sp.serverLevel());
        PacketDistributor.sendToPlayer(sp, new SyncPvPPayload(pvpData.isPvPActive(), pvpData.isAleatoryActive()));
        PacketDistributor.sendToPlayer(sp, buildSyncSpawnProtectionPayload(SpawnProtectionSavedData.get(sp.serverLevel())));
        sendDungeonNucleoListTo(sp);
        sendWaypointsTo(sp);
        sendLiveLocationsTo(sp);
        PacketDistributor.sendToPlayer(sp, new SyncQuestEditModePayload(sp.getData(QUEST_EDIT_MODE.get())));
        applyArmorHealthBonus(sp);
        sendRevengeState(sp);

        // Sincronizar equipos al jugador conectado
        PacketDistributor.sendToPlayer(sp, new SyncTeamsPayload(TeamsSavedData.get(sp.serverLevel()).encodeBlob()));

        // Sincronizar la asignación de roleplayers
        PacketDistributor.sendToPlayer(sp, new SyncRoleplayersPayload(RoleplayerSavedData.get(sp.serverLevel()).encodeBlob()));

        // Sync any already-angry Fran state to the logging-in player
        StringBuilder angryBlobSb = new StringBuilder();
        // Angry UUIDs are joined with ';'. With none angry the payload carries an empty string.
        for (UUID angUuid : FRAN_ANGRY.keySet()) {
            if (angryBlobSb.length() > 0) angryBlobSb.append(';');
            angryBlobSb.append(angUuid);
        }
        PacketDistributor.sendToPlayer(sp, new SyncFranAngryPayload(angryBlobSb.toString()));

        // Aplicar tamaño de personaje por rol
        applyRoleplayScale(sp,
                RoleplayerSavedData.get(sp.serverLevel()).getRole(sp.getUUID()));

        applyFranMaxHealth(sp, RoleplayerSavedData.get(sp.serverLevel()).getRole(sp.getUUID()));
        applyFranInventoryItems(sp, RoleplayerSavedData.get(sp.serverLevel()).getRole(sp.getUUID()));
        applyAndreaInventoryItems(sp, RoleplayerSavedData.get(sp.serverLevel()).getRole(sp.getUUID()));
        sendCurrentPabloBossStateTo(sp);

        sendChestLocksTo(sp);

        // Sincronizar el nivel de peligro inmediatamente al conectar
        long expiry = sp.getData(DANGER_EXPIRY.get());
        int dangerLevel = sp.getData(DANGER_LEVEL.get());
        // Remaining time is 0 once expired and is truncated to whole seconds: 90_500 ms sends 90.
        long remainingMs = expiry > System.currentTimeMillis() ? (expiry - System.currentTimeMillis()) : 0;
        int remainingSecs = (int)(remainingMs / 1000);
        PacketDistributor.sendToPlayer(sp, new SyncDangerPayload(dangerLevel, remainingSecs));

        // ── Evaluar misiones caducadas al iniciar sesión ──
        QuestSavedData questData = QuestSavedData.get(sp.serverLevel());
        // Each expired quest returned here costs one life, clamped at 0. With 3 lives and 4
        // expired quests the player ends at 0.
        List<QuestSavedData.Quest> expired = questData.collectUnpenalizedExpiredQuests(sp.getUUID());
        if (!expired.isEmpty()) {
            int currentLives = sp.getData(LIVES.get());
            int newLives = Math.max(0, currentLives - expired.size());
            sp.setData(LIVES.get(), newLives);
            syncVitalState(sp);
            
            // Quest titles are joined with ", " for the message.
            StringBuilder missed = new StringBuilder();
            for (QuestSavedData.Quest q : expired) {
                if (missed.length() > 0) missed.append(", ");
                missed.append(q.title);
            }
            sp.sendSystemMessage(Component.translatable("msg.evveto.evveto.039",
                            missed.toString(), expired.size())
                    .withStyle(ChatFormatting.RED));
        }
        // Sincronizar las misiones
        syncQuestsToPlayer(sp);
    }

    // ── REAPPLY FRUTO DE HOGAR COOLDOWN ON LOGIN ───────────────────────────────

    private static void reapplyFrutoDeHogarCooldown(ServerPlayer player) {
        long expiry = player.getData(FRUTO_COOLDOWN_EXPIRY.get());
        long remainingMs = expiry - System.currentTimeMillis();
        // Zero or negative means the fruit is ready, including the default expiry of 0, so no
        // cooldown is added.
        if (remainingMs > 0) {
            // Converts milliseconds to ticks at 50 ms per tick. The +1 rounds up so the client
            // cooldown never ends before the stored expiry: 120_000 ms left gives 2401 ticks. The
            // value is capped before the int cast so a far-future expiry cannot overflow.
            int ticks = (int) Math.min(Integer.MAX_VALUE, remainingMs / 50 + 1);
            player.getCooldowns().addCooldown(FRUTO_DE_HOGAR.get(), ticks);
        }
    }

    /** Arma los datos de la notificacion de muerte, separados por \u0001. */
    private static String buildDeathNotificationBlob(ServerPlayer victim, DamageSource source) {
        String reasonText = source.getLocalizedDeathMessage(victim).getString();
        Entity attacker = source.getEntity();
        String killerName = "";
        String killerUuid = "";
        String mobEntityId = "";
        StringBuilder assists = new StringBuilder();
        String iconCategory;
        if (attacker instanceof ServerPlayer killer) {
            iconCategory = "player";
            killerName = killer.getScoreboardName();
            killerUuid = killer.getUUID().toString();
            Map<UUID, Long> opponents = ACTIVE_COMBATS.get(victim.getUUID());
            if (opponents != null) {
                long now = System.currentTimeMillis();
                // Asistencias: oponentes con combate vigente distintos del asesino
                for (Map.Entry<UUID, Long> entry : opponents.entrySet()) {
                    if (entry.getValue() > now && !entry.getKey().equals(killer.getUUID())) {
                        String assistName = resolvePlayerName(victim.getServer(), entry.getKey());
                        if (assists.length() > 0) {
                            assists.append(',');
                        }
                        assists.append(assistName).append(':').append(entry.getKey());
                    }
                }
            }
        } else if (attacker instanceof Creeper) {
            iconCategory = "creeper";
        } else if (attacker != null) {
            iconCategory = "mob";
            mobEntityId = BuiltInRegistries.ENTITY_TYPE.getKey(attacker.getType()).toString();
        } else {
            String msgId = source.getMsgId();
            if (msgId.contains("fall") || msgId.contains("fly.into.wall") || msgId.contains("stalagmite")) {
                iconCategory = "fall";
            } else if (msgId.contains("lava") || msgId.contains("fire") || msgId.contains("burn")
                    || msgId.contains("hotFloor")) {
                iconCategory = "fire";
            } else if (msgId.contains("drown")) {
                iconCategory = "drown";
            } else if (msgId.contains("cactus") || msgId.contains("sweetBerry")) {
                iconCategory = "cactus";
            } else if (msgId.contains("lightning")) {
                iconCategory = "lightning";
            } else if (msgId.contains("explosion")) {
                iconCategory = "explosion";
            } else if (msgId.contains("starve")) {
                iconCategory = "starve";
            } else if (msgId.contains("magic") || msgId.contains("witch") || msgId.contains("indirectMagic")) {
                iconCategory = "magic";
            } else {
                iconCategory = "generic";
            }
        }
        return String.join("\u0001", victim.getScoreboardName(), victim.getUUID().toString(), reasonText, iconCategory,
                killerName, killerUuid, mobEntityId, assists.toString());
    }

    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        UUID uuid = event.getEntity().getUUID();
        PENDING_LOGIN.remove(uuid);
        LOGIN_FREEZE_SPOT.remove(uuid);
        EATING_SESSIONS.remove(uuid);
        FAKE_EATING.remove(uuid);
        FAKE_EATING_HAND.remove(uuid);
        if (event.getEntity().getVehicle() instanceof Minecart cart
                && cart.getPersistentData().getBoolean("evveto_sit_cart")) {
            cart.discard();
        }
        // Desloguearse mientras se usa el fruto deja 30 min de cooldown
        if (event.getEntity() instanceof ServerPlayer deserter
                && deserter.isUsingItem() && deserter.getUseItem().is(FRUTO_DE_HOGAR.get())) {
            deserter.setData(FRUTO_COOLDOWN_EXPIRY.get(), System.currentTimeMillis() + 1800000L);
        }
        Map<UUID, Long> opponents = ACTIVE_COMBATS.get(uuid);
        if (opponents != null) {
            long now = System.currentTimeMillis();
            UUID stillFightingOpponent = null;
            for (Map.Entry<UUID, Long> entry : opponents.entrySet()) {
                if (entry.getValue() > now) {
                    stillFightingOpponent = entry.getKey();
                }
            }
            if (stillFightingOpponent != null && event.getEntity() instanceof ServerPlayer deserter) {
                String opponentName = resolvePlayerName(deserter.getServer(), stillFightingOpponent);
                deserter.setData(PENDING_COMBAT_DESERTION.get(), opponentName);
            }
        }
        ACTIVE_COMBATS.remove(uuid);
        for (Map<UUID, Long> otherOpponents : ACTIVE_COMBATS.values()) {
            otherOpponents.remove(uuid);
        }
    }

    private static String resolvePlayerName(MinecraftServer server, UUID uuid) {
        ServerPlayer online = server.getPlayerList().getPlayer(uuid);
        if (online != null) {
            return online.getGameProfile().getName();
        }
        return server.getProfileCache() != null
                ? server.getProfileCache().get(uuid).map(GameProfile::getName).orElse("Alguien") : "Alguien";
    }

    private static void applyPendingCombatDesertionKill(ServerPlayer player) {
        String opponentName = player.getData(PENDING_COMBAT_DESERTION.get());
        if (opponentName != null && !opponentName.isEmpty()) {
            player.setData(PENDING_COMBAT_DESERTION.get(), "");
            ServerLevel level = player.serverLevel();
            // Se silencia el mensaje de muerte vanilla y se manda uno propio
            GameRules.BooleanValue showDeathMessages = level.getGameRules()
                    .getRule(GameRules.RULE_SHOWDEATHMESSAGES);
            boolean previous = showDeathMessages.get();
            showDeathMessages.set(false, level.getServer());
            player.invulnerableTime = 0;
            player.hurt(player.damageSources().genericKill(), Float.MAX_VALUE);
            showDeathMessages.set(previous, level.getServer());
            Component message = Component.translatable("msg.evveto.evveto.035", opponentName);
            level.getServer().getPlayerList().broadcastSystemMessage(message, false);
        }
    }

    public static void onLevelLoad(LevelEvent.Load event) {
        if (event.getLevel() instanceof ServerLevel level) {
            for (ServerLevel serverLevel : level.getServer().getAllLevels()) {
                serverLevel.getGameRules().getRule(GameRules.RULE_KEEPINVENTORY)
                        .set(true, serverLevel.getServer());
                serverLevel.getGameRules().getRule(GameRules.RULE_DO_IMMEDIATE_RESPAWN)
                        .set(true, serverLevel.getServer());
            }
        }
    }

    public static void scheduleFinalBan(ServerPlayer player) {
        long banAt = player.serverLevel().getServer().overworld().getGameTime() + 200L;
        PENDING_FINAL_BANS.put(player.getUUID(), new PendingFinalBan(player.getGameProfile(), banAt));
    }

    private static void tickPendingFinalBans(MinecraftServer server) {
        if (PENDING_FINAL_BANS.isEmpty()) {
            return;
        }
        long now = server.overworld().getGameTime();
        Iterator<Map.Entry<UUID, PendingFinalBan>> it = PENDING_FINAL_BANS.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, PendingFinalBan> entry = it.next();
            if (entry.getValue().banAtGameTime() > now) {
                continue;
            }
            it.remove();
            GameProfile profile = entry.getValue().profile();
            UserBanListEntry banEntry = new UserBanListEntry(profile, null, "MC Extremo", null,
                    "Te has quedado sin vidas.");
            server.getPlayerList().getBans().add(banEntry);
            ServerPlayer onlinePlayer = server.getPlayerList().getPlayer(entry.getKey());
            if (onlinePlayer != null) {
                onlinePlayer.connection.disconnect(Component.translatable("msg.evveto.evveto.040"));
            }
        }
    }

    public static void scheduleDoorAutoClose(ServerLevel level, BlockPos pos) {
        long closeAt = level.getServer().overworld().getGameTime() + 100L;
        String key = level.dimension().location() + "|" + pos.getX() + "," + pos.getY() + ","
                + pos.getZ();
        PENDING_DOOR_CLOSES.put(key, closeAt);
    }

    private static boolean isSpawnZoneWhitelisted(Mob mob) {
        return SPAWN_ZONE_WHITELIST.contains(BuiltInRegistries.ENTITY_TYPE.getKey(mob.getType()));
    }

    /** Saca a los mobs de la zona de spawn por el borde mas cercano. */
    private static void evictMobsFromSpawnProtection(ServerLevel level) {
        SpawnProtectionSavedData data = SpawnProtectionSavedData.get(level);
        if (!data.isSet()) {
            return;
        }
        AABB zone = new AABB(data.getMinX(), level.getMinBuildHeight(), data.getMinZ(), data.getMaxX() + 1,
                level.getMaxBuildHeight(), data.getMaxZ() + 1);
        for (Mob mob : level.getEntitiesOfClass(Mob.class, zone)) {
            if (!mob.getPersistentData().getBoolean("extremosinnombre_spawn_zone_exempt")
                    && !isSpawnZoneWhitelisted(mob)) {
                double x = mob.getX();
                double z = mob.getZ();
                double distToMinX = x - data.getMinX();
                double distToMaxX = data.getMaxX() - x;
                double distToMinZ = z - data.getMinZ();
                double distToMaxZ = data.getMaxZ() - z;
                double minDist = Math.min(Math.min(distToMinX, distToMaxX), Math.min(distToMinZ, distToMaxZ));
                double newX = x;
                double newZ = z;
                if (minDist == distToMinX) {
                    newX = data.getMinX() - 1;
                } else if (minDist == distToMaxX) {
                    newX = data.getMaxX() + 2;
                } else if (minDist == distToMinZ) {
                    newZ = data.getMinZ() - 1;
                } else {
                    newZ = data.getMaxZ() + 2;
                }
                mob.teleportTo(newX + 0.5, mob.getY(), newZ + 0.5);
            }
        }
    }

    private static void tickDungeonMobSpawns(ServerLevel level) {
        DungeonProtectionSavedData data = DungeonProtectionSavedData.get(level);
        if (!data.isSet() || level.random.nextFloat() > 0.35F) {
            return;
        }
        AABB zone = new AABB(data.getMinX(), level.getMinBuildHeight(), data.getMinZ(), data.getMaxX() + 1,
                level.getMaxBuildHeight(), data.getMaxZ() + 1);
        if (level.getEntitiesOfClass(Monster.class, zone).size() >= 30) {
            return;
        }
        int width = data.getMaxX() - data.getMinX() + 1;
        int depth = data.getMaxZ() - data.getMinZ() + 1;
        int x = data.getMinX() + level.random.nextInt(Math.max(1, width));
        int z = data.getMinZ() + level.random.nextInt(Math.max(1, depth));
        int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        BlockPos spawnPos = new BlockPos(x, y, z);
        if (level.getBlockState(spawnPos).isAir() && level.getBlockState(spawnPos.above()).isAir()) {
            EntityType<?> type = DUNGEON_MOB_TYPES.get(level.random.nextInt(DUNGEON_MOB_TYPES.size()));
            Entity entity = type.create(level);
            if (entity instanceof Mob mob) {
                mob.setPos(x + 0.5, y, z + 0.5);
                mob.finalizeSpawn(level, level.getCurrentDifficultyAt(spawnPos), MobSpawnType.SPAWNER, null);
                level.addFreshEntity(mob);
            }
        }
    }

    /** Al completarse todos los nucleos de la zona, rompe los bloques de bloqueo de la dungeon. */
    private static void tickDungeonCompletionCheck(ServerLevel level) {
        DungeonProtectionSavedData zone = DungeonProtectionSavedData.get(level);
        if (!zone.isSet()) {
            return;
        }
        NucleoExtremoSavedData nucleos = NucleoExtremoSavedData.get(level);
        boolean anyInZone = false;
        boolean allCompleted = true;
        for (Map.Entry<BlockPos, NucleoExtremoSavedData.State> entry : nucleos.getAll().entrySet()) {
            BlockPos pos = entry.getKey();
            if (!zone.contains(pos.getX(), pos.getZ())) {
                continue;
            }
            anyInZone = true;
            if (!entry.getValue().completed()) {
                allCompleted = false;
                break;
            }
        }
        if (anyInZone && allCompleted) {
            DungeonBlockSavedData dungeonBlocks = DungeonBlockSavedData.get(level);
            for (BlockPos pos : new ArrayList<>(dungeonBlocks.getAll())) {
                if (zone.contains(pos.getX(), pos.getZ())
                        && level.getBlockState(pos).getBlock() == BLOQUEODUNGEON_BLOCK.get()) {
                    level.destroyBlock(pos, true);
                }
                dungeonBlocks.remove(pos);
            }
        }
    }

    public static void refreshDungeonNucleoList(MinecraftServer server) {
        ServerLevel overworld = server.overworld();
        DungeonProtectionSavedData zone = DungeonProtectionSavedData.get(overworld);
        SyncDungeonNucleoListPayload insideZonePayload = buildDungeonNucleoListPayload(overworld);
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            boolean inside = zone.isSet() && p.level() == overworld
                    && zone.contains(p.blockPosition().getX(), p.blockPosition().getZ());
            SyncDungeonNucleoListPayload payload = inside ? insideZonePayload : EMPTY_DUNGEON_NUCLEO_LIST;
            PacketDistributor.sendToPlayer(p, payload);
        }
    }

    private static void tickDungeonNucleoSidebarVisibility(MinecraftServer server) {
        if (server.getTickCount() % 20 != 0) {
            return;
        }
        refreshDungeonNucleoList(server);
    }

    public static void sendDungeonNucleoListTo(ServerPlayer player) {
        DungeonProtectionSavedData zone = DungeonProtectionSavedData.get(player.serverLevel());
        boolean inside = zone.isSet() && zone.contains(player.blockPosition().getX(), player.blockPosition().getZ());
        SyncDungeonNucleoListPayload payload = inside ? buildDungeonNucleoListPayload(player.serverLevel())
                : EMPTY_DUNGEON_NUCLEO_LIST;
        PacketDistributor.sendToPlayer(player, payload);
    }

    /** Lista de nucleos completados dentro de la zona de dungeon, con el total de la zona. */
    private static SyncDungeonNucleoListPayload buildDungeonNucleoListPayload(ServerLevel level) {
        DungeonProtectionSavedData zone = DungeonProtectionSavedData.get(level);
        List<SyncDungeonNucleoListPayload.Entry> entries = new ArrayList<>();
        int totalCount = 0;
        if (zone.isSet()) {
            NucleoExtremoSavedData nucleos = NucleoExtremoSavedData.get(level);
            for (Map.Entry<BlockPos, NucleoExtremoSavedData.State> entry : nucleos.getAll().entrySet()) {
                BlockPos pos = entry.getKey();
                if (zone.contains(pos.getX(), pos.getZ())) {
                    totalCount++;
                    if (entry.getValue().completed()) {
                        entries.add(new SyncDungeonNucleoListPayload.Entry(pos, true));
                    }
                }
            }
        }
        return new SyncDungeonNucleoListPayload(entries, totalCount);
    }

    private static void tickDoorAutoCloses(MinecraftServer server) {
        if (PENDING_DOOR_CLOSES.isEmpty()) {
            return;
        }
        long now = server.overworld().getGameTime();
        Iterator<Map.Entry<String, Long>> it = PENDING_DOOR_CLOSES.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Long> entry = it.next();
            if (entry.getValue() > now) {
                continue;
            }
            it.remove();
            String[] parts = entry.getKey().split("\\|", 2);
            if (parts.length != 2) {
                continue;
            }
            String[] coords = parts[1].split(",", -1);
            if (coords.length != 3) {
                continue;
            }
            try {
                ResourceKey<Level> dimension = ResourceKey.create(Registries.DIMENSION,
                        ResourceLocation.parse(parts[0]));
                ServerLevel level = server.getLevel(dimension);
                if (level == null) {
                    continue;
                }
                BlockPos pos = new BlockPos(Integer.parseInt(coords[0]), Integer.parseInt(coords[1]),
                        Integer.parseInt(coords[2]));
                BlockState state = level.getBlockState(pos);
                if (state.getBlock() instanceof LockedDoorBlock doorBlock && doorBlock.isOpen(state)) {
                    doorBlock.setOpen(null, level, state, pos, false);
                }
            } catch (Exception e) {
                // Clave o coordenadas invalidas: se descarta
            }
        }
    }

    // ── Server tick - danger expiry check ─────────────────────────
    public static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        tickDoorAutoCloses(server);
        tickPendingFinalBans(server);
        tickFakeEating(server);
        tickEatingSessions(server);
        tickFranMechanics(server);
        ServerLevel overworld = server.overworld();
        if (overworld != null) {
            // Gated on overworld game time, so at 20 ticks per second this runs four times a
            // second, live locations twice, the 20-tick block once a second and the dungeon
            // completion check every 5 seconds.
            if (overworld.getGameTime() % 5L == 0L) {
                tickCombatState(server);
            }
            if (overworld.getGameTime() % 10L == 0L) {
                tickLiveLocations(server);
            }
            if (overworld.getGameTime() % 20L == 0L) {
                evictMobsFromSpawnProtection(overworld);
                tickDungeonMobSpawns(overworld);
            }
            if (overworld.getGameTime() % 100L == 0L) {
                tickDungeonCompletionCheck(overworld);
            }
            // Aleatory PvP tick
            PvPSavedData pvpData = PvPSavedData.get(overworld);
            // The countdown only advances while aleatory mode is on, so turning it off freezes the
            // remaining ticks rather than resetting them.
            if (pvpData.isAleatoryActive()) {
                pvpData.decrementTicks();
                if (pvpData.getTicksUntilNextToggle() <= 0) {
                    boolean current = pvpData.isPvPActive();
                    boolean newVal = !current;
                    pvpData.setPvPActive(newVal);
                    // At 20 ticks per second, nextInt(24001) + 12000 gives 12000..36000 ticks (10
                    // to 30 minutes), and nextInt(34801) + 1200 gives 1200..36000 ticks (1 to 30
                    // minutes).
                    int nextTicks = newVal
                            ? overworld.getRandom().nextInt(24001) + 12000  // 10-30 min ON
                            : overworld.getRandom().nextInt(34801) + 1200;  // 1-30 min OFF
                    pvpData.setTicksUntilNextToggle(nextTicks);
                    PacketDistributor.sendToAllPlayers(new SyncPvPPayload(newVal, true));
                    MutableComponent msg = newVal
                            ? Component.translatable("msg.evveto.evveto.041").withStyle(ChatFormatting.RED)
                            : Component.translatable("msg.evveto.evveto.042").withStyle(ChatFormatting.GREEN);
                    server.getPlayerList().broadcastSystemMessage(msg, false);
                    // Play tension sound when PvP activates, calm sound when it ends
                    SoundEvent sound = newVal ? PVP_SOUND.get() : PVP_OFF_SOUND.get();
                    playSoundToAll(server, sound);
                }
            }
            // Danger level expiry check
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                int level = player.getData(DANGER_LEVEL.get());
                long expiry = player.getData(DANGER_EXPIRY.get());
                // Expiry is wall-clock epoch milliseconds, not game time, so danger runs out in
                // real time. An expiry of 0 means "no expiry" and never clears the level.
                if (level > 0 && expiry > 0 && System.currentTimeMillis() > expiry) {
                    int newLevel = 0;
                    player.setData(DANGER_LEVEL.get(), newLevel);
                    player.setData(DANGER_EXPIRY.get(), 0L);
                    PacketDistributor.sendToPlayer(player, new SyncDangerPayload(newLevel, 0));
                    syncVitalsToTracking(player);
                }
            }

            // Revenge expiry check
            DangerSavedData data = DangerSavedData.get(overworld);
            // Walks a snapshot, so the setPlayerData writes inside the loop never change the map
            // being iterated.
            Map<String, CompoundTag> allEntries = new HashMap<>(data.getAllData());
            for (Map.Entry<String, CompoundTag> entry : allEntries.entrySet()) {
                String ownerUuid = entry.getKey();
                CompoundTag tag = entry.getValue();
                long expiryTime;
                // Skips entries with no revenge expiry, a non-positive one, or one not yet
                // reached.
                if (!tag.contains("revenge_expiry") || (expiryTime = tag.getLong("revenge_expiry")) <= 0L || System.currentTimeMillis() <= expiryTime) continue;
                // The target is read before its key is removed below, so that player can still be
                // told the revenge ended.
                String targetUuid = tag.contains("revenge_target") ? tag.getString("revenge_target") : "";
                tag.remove("revenge_target");
                tag.remove("revenge_target_name");
                tag.remove("revenge_owner_name");
                tag.remove("revenge_damage");
                tag.remove("revenge_defense");
                tag.remove("revenge_expiry");
                // The trimmed tag is written back under the same owner key. Any other data in the
                // tag is kept.
                data.setPlayerData(ownerUuid, tag);
                try {
                    UUID ownerUUID = UUID.fromString(ownerUuid);
                    ServerPlayer ownerPlayer = server.getPlayerList().getPlayer(ownerUUID);
                    if (ownerPlayer != null) {
                        EvveTo.sendRevengeState(ownerPlayer);
                    }
                }
                catch (IllegalArgumentException e) {
                    // Malformed UUID: skip
                }
                // No recorded target means there is no second player to resync.
                if (targetUuid.isEmpty()) continue;
                try {
                    UUID targetUUID = UUID.fromString(targetUuid);
                    ServerPlayer targetPlayer = server.getPlayerList().getPlayer(targetUUID);
                    if (targetPlayer == null) continue;
                    EvveTo.sendRevengeState(targetPlayer);
                }
                catch (IllegalArgumentException e) {
                }
            }
        }
    }

    // ── Static helpers exposed to command & event classes ──────────

    public static SyncRevengePayload buildRevengePayloadFor(ServerPlayer player) {
        DangerSavedData data = DangerSavedData.get(player.serverLevel());
        CompoundTag tag = data.getPlayerData(player.getUUID().toString());
        // Whether revenge is active depends only on a stored target. The damage, defense and
        // expiry fields each default to 0 or empty when absent.
        boolean active = tag != null && tag.contains("revenge_target");
        int dmg = active && tag.contains("revenge_damage") ? tag.getInt("revenge_damage") : 0;
        int def = active && tag.contains("revenge_defense") ? tag.getInt("revenge_defense") : 0;
        String revengeTargetUuid = active && tag.contains("revenge_target") ? tag.getString("revenge_target") : "";
        String revengeTargetName = active && tag.contains("revenge_target_name") ? tag.getString("revenge_target_name") : "";
        int revengeSecondsRemaining = 0;
        if (active && tag.contains("revenge_expiry")) {
            long expiry = tag.getLong("revenge_expiry");
            // Integer division rounds down, e.g. 2999 ms left reports 2 seconds. A past expiry
            // reports 0.
            revengeSecondsRemaining = expiry > System.currentTimeMillis() ? (int)((expiry - System.currentTimeMillis()) / 1000L) : 0;
        }
        boolean hunted = false;
        String hunterUuid = "";
        String hunterName = "";
        int hunterSecondsRemaining = 0;
        int hunterDamagePercent = 0;
        int hunterDefensePercent = 0;
        // Only the first entry targeting this player, in the map's iteration order, is reported.
        // Other players hunting the same target are not included.
        for (Map.Entry<String, CompoundTag> entry : data.getAllData().entrySet()) {
            CompoundTag other = entry.getValue();
            if (other == null || !other.contains("revenge_target") || !other.getString("revenge_target").equals(player.getUUID().toString())) continue;
            hunted = true;
            hunterUuid = entry.getKey();
            hunterName = other.contains("revenge_owner_name") ? other.getString("revenge_owner_name") : "";
            hunterDamagePercent = other.contains("revenge_damage") ? other.getInt("revenge_damage") : 0;
            hunterDefensePercent = other.contains("revenge_defense") ? other.getInt("revenge_defense") : 0;
            if (other.contains("revenge_expiry")) {
                long hunterExpiry = other.getLong("revenge_expiry");
                hunterSecondsRemaining = hunterExpiry > System.currentTimeMillis() ? (int)((hunterExpiry - System.currentTimeMillis()) / 1000L) : 0;
            }
            break;
        }
        return new SyncRevengePayload(active, dmg, def, revengeTargetUuid, revengeTargetName, revengeSecondsRemaining, hunted, hunterUuid, hunterName, hunterSecondsRemaining, hunterDamagePercent, hunterDefensePercent);
    }

    public static void sendRevengeState(ServerPlayer player) {
        PacketDistributor.sendToPlayer(player, EvveTo.buildRevengePayloadFor(player));
    }

    public static void broadcastTeams(MinecraftServer server) {
        String blob = TeamsSavedData.get(server.overworld()).encodeBlob();
        PacketDistributor.sendToAllPlayers(new SyncTeamsPayload(blob));
    }

    public static void broadcastRoleplayers(MinecraftServer server) {
        String blob = RoleplayerSavedData.get(server.overworld()).encodeBlob();
        PacketDistributor.sendToAllPlayers(new SyncRoleplayersPayload(blob));
    }

    public static void broadcastFranAngry(MinecraftServer server) {
        // The payload is the angry UUIDs joined by ';', or an empty string when nobody is angry.
        StringBuilder sb = new StringBuilder();
        for (UUID uuid : FRAN_ANGRY.keySet()) {
            if (sb.length() > 0) sb.append(';');
            sb.append(uuid);
        }
        PacketDistributor.sendToAllPlayers(new SyncFranAngryPayload(sb.toString()));
    }

    public static boolean isFranAngry(UUID uuid) { return FRAN_ANGRY.containsKey(uuid); }

    public static void clearFranAngry(ServerPlayer franPlayer) {
        if (FRAN_ANGRY.remove(franPlayer.getUUID()) != null) {
            broadcastFranAngry(franPlayer.getServer());
        }
    }

    // ── Fran hit reaction ─────────────────────────────────────────
    // Makes Fran angry, plays a roar and knocks Fran away from a living attacker.
    private static void handleFranHit(Player target, LivingIncomingDamageEvent event) {
        if (target instanceof ServerPlayer franPlayer) {
            boolean wasAngry = FRAN_ANGRY.containsKey(franPlayer.getUUID());
            // Every hit resets the timer to 600 ticks (30 seconds at 20 ticks per second) rather
            // than adding to it. Clients are only resynced when the state first turns on.
            FRAN_ANGRY.put(franPlayer.getUUID(), 600);
            if (!wasAngry) {
                EvveTo.broadcastFranAngry(franPlayer.getServer());
            }
            target.level().playSound(null, target.getX(), target.getY(), target.getZ(),
                    SoundEvents.RAVAGER_ROAR,
                    SoundSource.PLAYERS, 1F, 1F);
            // Horizontal push away from the attacker with a fixed strength
            Entity source = event.getSource().getEntity();
            // Sources with no entity, non-living ones and self-damage give no push.
            if (source instanceof LivingEntity && source != franPlayer) {
                double dx = franPlayer.getX() - source.getX();
                double dz = franPlayer.getZ() - source.getZ();
                double dist = Math.sqrt(dx * dx + dz * dz);
                // If the attacker is almost exactly on top of Fran, the direction would divide by
                // near zero, so the push falls back to +Z.
                if (dist < 0.01) { dx = 0; dz = 1; dist = 1; }
                double strength = 6.5;
                // The horizontal push always has magnitude 6.5, e.g. dx=3, dz=4, dist=5 gives
                // (3.9, 1.1, 5.2).
                franPlayer.push(dx / dist * strength, 1.1, dz / dist * strength);
                // Player motion is simulated by the client, so the changed velocity has to be sent
                // explicitly for the push to show.
                franPlayer.connection.send(new ClientboundSetEntityMotionPacket(franPlayer));
            }
        }
    }

    public static void tickFranMechanics(MinecraftServer server) {
        // Decrement angry timers
        if (!EvveTo.FRAN_ANGRY.isEmpty()) {
            boolean changed = false;
            Iterator<Map.Entry<UUID, Integer>> it = EvveTo.FRAN_ANGRY.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<UUID, Integer> entry = it.next();
                int remaining = entry.getValue() - 1;
                // Entries also end early when the player is offline. Any removal triggers one
                // broadcast after the loop.
                if (remaining > 0 && server.getPlayerList().getPlayer(entry.getKey()) != null) {
                    entry.setValue(remaining);
                } else {
                    it.remove();
                    changed = true;
                }
            }
            if (changed) EvveTo.broadcastFranAngry(server);
        }
        if (!EvveTo.CANCEL_KNOCKBACK_NEXT_TICK.isEmpty()) {
            for (UUID uuid : EvveTo.CANCEL_KNOCKBACK_NEXT_TICK) {
                ServerPlayer player = server.getPlayerList().getPlayer(uuid);
                if (player == null) continue;
                // Only horizontal motion is zeroed. Vertical motion is kept so jumps and falls
                // continue.
                player.setDeltaMovement(0.0, player.getDeltaMovement().y, 0.0);
                player.connection.send(new ClientboundSetEntityMotionPacket(player));
            }
            // Cleared after every pass, so an offline player's request is dropped rather than kept
            // for a later login.
            EvveTo.CANCEL_KNOCKBACK_NEXT_TICK.clear();
        }
        // Drop riding pairs once either side leaves or dismounts
        if (!EvveTo.FRAN_SPECTATING.isEmpty()) {
            Iterator<Map.Entry<UUID, UUID>> spectateIt =
                    EvveTo.FRAN_SPECTATING.entrySet().iterator();
            while (spectateIt.hasNext()) {
                Map.Entry<UUID, UUID> entry = spectateIt.next();
                ServerPlayer fran = server.getPlayerList().getPlayer(entry.getKey());
                ServerPlayer target = server.getPlayerList().getPlayer(entry.getValue());
                // A pair is dropped if either player is offline or Fran's vehicle is no longer
                // that target.
                boolean stillRiding = fran != null && target != null && fran.getVehicle() == target;
                if (!stillRiding) {
                    spectateIt.remove();
                }
            }
        }
        EvveTo.tickPendingGoatMounts(server);
        EvveTo.tickFranGoatDespawns(server);
        EvveTo.tickFranGoatControl(server);
        EvveTo.tickSillaDeRuedasControl(server);
        EvveTo.tickPabloSwallowCooldowns();
        EvveTo.tickPabloBossHealthBroadcast(server);
        EvveTo.tickPabloBossKeepEmpty(server);
        EvveTo.tickFrutoExtremoSequence(server);
        EvveTo.tickFrutoExtremoLanding(server);
        EvveTo.tickPabloBossBlockThrows(server);
        EvveTo.tickPabloBossDash(server);
        EvveTo.tickPabloBossSpinDash(server);
        EvveTo.tickPabloAnimStateRefresh(server);
        EvveTo.tickPabloBossMeteorCharge(server);
        EvveTo.tickPabloBossMeteorMarkers(server);
        EvveTo.tickPabloBossMeteorImpacts(server);
        EvveTo.tickFinalPvPMusic(server);
        EvveTo.tickDungeonNucleoSidebarVisibility(server);
        EvveTo.tickPabloBossMachineGun(server);
        EvveTo.tickDisableHungerAndRegen(server);
        EvveTo.tickPabloBossEating(server);
        EvveTo.tickPabloBossPhase2Check(server);
        EvveTo.tickPabloBossPhase2Intro(server);
        EvveTo.tickPabloBossPhase2Absorb(server);
        EvveTo.tickPabloBossMusic(server);
        EvveTo.tickPabloBossMusicFade(server);
        EvveTo.tickPendingBossCaptions(server);
        EvveTo.tickNucleoExtremo(server);
        EvveTo.tickPabloBossLocationBroadcast(server);
        EvveTo.tickPabloBossBombJump(server);
        EvveTo.tickPabloBossShockwave(server);
        EvveTo.tickPabloBossAbsorb(server);
        EvveTo.tickPabloBossLaunched(server);
        EvveTo.tickQteTest(server);
        EvveTo.tickBusPassengers(server);
        EvveTo.tickAbuelitaCookieWatch(server);
        // Each message is sent at most once. Entries for offline players are discarded, not kept.
        if (!COMPASS_MESSAGE.isEmpty()) {
            Iterator<Map.Entry<UUID, String>> msgIt = COMPASS_MESSAGE.entrySet().iterator();
            while (msgIt.hasNext()) {
                Map.Entry<UUID, String> entry = msgIt.next();
                ServerPlayer target = server.getPlayerList().getPlayer(entry.getKey());
                if (target != null) {
                    PacketDistributor.sendToPlayer(target, new SyncCompassMessagePayload(entry.getValue()));
                }
                msgIt.remove();
            }
        }
    }

    public static void applyRoleplayScale(ServerPlayer player, String role) {
        AttributeInstance scale = player.getAttribute(Attributes.SCALE);
        if (scale == null) return;
        // Removing first keeps repeated calls from stacking and lets a role change clear the old
        // scale.
        scale.removeModifier(ROLEPLAY_SCALE_ID);
        if ("pablo".equals(role) || "pablo_boss".equals(role)) {
            // ADD_MULTIPLIED_BASE with 1.0 doubles the base scale (1.0 to 2.0). The -0.3 below
            // gives 0.7.
            scale.addPermanentModifier(new AttributeModifier(ROLEPLAY_SCALE_ID, 1.0,
                    AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
        } else if ("fran".equals(role)) {
            scale.addPermanentModifier(new AttributeModifier(ROLEPLAY_SCALE_ID, -0.3,
                    AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
        }
        // Other roles: no modifier
    }

    /** Fran: 4 HP max, Pablo Boss: 1024 HP max (both heal to full). Others with a role value revert to 20 HP. */
    public static void applyFranMaxHealth(ServerPlayer player, String role) {
        AttributeInstance maxHealth = player.getAttribute(Attributes.MAX_HEALTH);
        if (maxHealth == null) return;
        if ("fran".equals(role)) {
            // Base value is set before health so the heal is clamped to the new maximum.
            maxHealth.setBaseValue(4.0);
            player.setHealth(4.0f);
        } else if ("pablo_boss".equals(role)) {
            maxHealth.setBaseValue(1024.0);
            player.setHealth(1024.0f);
        } else if (maxHealth.getBaseValue() == 4.0 || maxHealth.getBaseValue() == 1000 || maxHealth.getBaseValue() == 1024 || maxHealth.getBaseValue() == 2000) {
            maxHealth.setBaseValue(20.0);
            // getMaxHealth includes attribute modifiers, so this heals to the full effective
            // maximum.
            player.setHealth(player.getMaxHealth());
        }
    }

    /** Fran: ensures one Cerbeza is in item slots (prefers 9-35). Others: removes Cerbezas. */
    public static void applyFranInventoryItems(ServerPlayer player, String role) {
        boolean hasCerbeza = false;
        // Only the main item slots are searched, not armor or offhand, so a Cerbeza held in the
        // offhand does not count.
        for (ItemStack stack : player.getInventory().items) {
            if (stack.is(CERBEZA.get())) { hasCerbeza = true; break; }
        }

        if ("fran".equals(role)) {
            if (!hasCerbeza) {
                NonNullList<ItemStack> items = player.getInventory().items;
                int targetSlot = -1;
                // Look for an empty slot in the main inventory, past the hotbar
                for (int i = 9; i < items.size(); i++) {
                    if (items.get(i).isEmpty()) { targetSlot = i; break; }
                }
                if (targetSlot != -1) {
                    items.set(targetSlot, new ItemStack(CERBEZA.get()));
                } else {
                    // Main inventory full: fall back to a normal add
                    player.getInventory().add(new ItemStack(CERBEZA.get()));
                }
            }
        } else {
            if (hasCerbeza) {
                NonNullList<ItemStack> items = player.getInventory().items;
                // Removes every Cerbeza stack in the item slots, not just one.
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).is(CERBEZA.get())) {
                        items.set(i, ItemStack.EMPTY);
                    }
                }
            }
        }
    }

    /** Andrea: ensures one Caja de Galletas in item slots. Others: removes them. */
    public static void applyAndreaInventoryItems(ServerPlayer player, String role) {
        boolean hasCaja = false;
        for (ItemStack stack : player.getInventory().items) {
            if (stack.is(CAJA_DE_GALLETAS.get())) {
                hasCaja = true;
                break;
            }
        }

        if ("andrea".equals(role)) {
            if (!hasCaja) {
                // Unlike the Cerbeza, no slot preference is applied.
                player.getInventory().add(new ItemStack(CAJA_DE_GALLETAS.get()));
            }
        } else {
            if (hasCaja) {
                NonNullList<ItemStack> items = player.getInventory().items;
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).is(CAJA_DE_GALLETAS.get())) {
                        items.set(i, ItemStack.EMPTY);
                    }
                }
            }
        }
    }

    /** Prevents dropping Cerbeza or Caja de Galletas; tags dropped Galletas de la Abuelita. */
    public static void onFranCerbezaDrop(ItemTossEvent event) {
        ItemStack stack = event.getEntity().getItem();
        // Matched by item type, so these role items can't be tossed at any stack size.
        if (stack.is(CERBEZA.get()) || stack.is(CAJA_DE_GALLETAS.get())) {
            // A cancelled toss still takes the stack out of the inventory, so the server gives a
            // copy back, as it does for the boss's attack items.
            event.setCanceled(true);
            if (!event.getEntity().level().isClientSide
                    && event.getPlayer() instanceof ServerPlayer serverPlayer) {
                if (!serverPlayer.getInventory().add(stack.copy())) {
                    serverPlayer.drop(stack.copy(), false);
                }
            }
        } else if (stack.is(GALLETA_DE_LA_ABUELITA.get())) {
            tagAbuelitaCookieDrop(event.getEntity());
        }
    }

    /** Convierte el inventario de la maquina a un catalogo liviano para el cliente. */
    public static void sendVendingCatalog(net.minecraft.server.level.ServerPlayer player,
            VendingMachineEntity machine) {
        // Payload is the machine entity id followed by exactly 9 lines, one per slot, so line n+1
        // is slot n. Filled slots are "item|count|price".
        StringBuilder sb = new StringBuilder();
        sb.append(machine.getId());
        for (int i = 0; i < 9; i++) {
            sb.append('\n');
            net.minecraft.world.item.ItemStack stack = machine.getItem(i);
            if (stack.isEmpty()) {
                // Empty slots still emit a line with empty fields so the following slots keep
                // their positions.
                sb.append("||");
                continue;
            }
            net.minecraft.resources.ResourceLocation itemId =
                    net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(stack.getItem());
            sb.append(itemId).append('|').append(stack.getCount())
                    .append('|').append(machine.getPrice(i));
        }
        PacketDistributor.sendToPlayer(player, new SyncVendingCatalogPayload(sb.toString()));
    }

    /** Envia a TODOS los jugadores la lista de waypoints visibles (propios + hogar). */
    public static void broadcastWaypoints(MinecraftServer server) {
        for (net.minecraft.server.level.ServerPlayer p : server.getPlayerList().getPlayers()) {
            sendWaypointsTo(p);
        }
    }

    /** Envia el blob de waypoints al cliente de un jugador concreto. */
    public static void sendWaypointsTo(net.minecraft.server.level.ServerPlayer player) {
        StringBuilder sb = new StringBuilder();
        // Waypoint HOGAR/SPAWN: aldea si existe (y su dimension cargada), si no spawn. Sin icono.
        HomeVillageSavedData.Target home = HomeVillageSavedData.get(player.serverLevel()).getTarget();
        String name; int hx, hy, hz;
        // The village is used only when its dimension is loaded on this server; otherwise this
        // falls back to the overworld shared spawn.
        if (home != null && player.getServer().getLevel(home.dimension()) != null) {
            name = "Aldea"; hx = home.pos().getX(); hy = home.pos().getY(); hz = home.pos().getZ();
        } else {
            net.minecraft.server.level.ServerLevel ow = player.getServer().overworld();
            net.minecraft.core.BlockPos sp = ow.getSharedSpawnPos();
            name = "Spawn"; hx = sp.getX(); hy = sp.getY(); hz = sp.getZ();
        }
        // The first line is always the home or spawn entry with 4 fields and no icon or color. Own
        // waypoints follow with 6 fields.
        sb.append(name).append('|').append(hx).append('|').append(hy).append('|').append(hz);

        java.util.List<WaypointSavedData.Waypoint> own =
                WaypointSavedData.get(player.serverLevel()).getFor(player.getUUID());
        for (WaypointSavedData.Waypoint w : own) {
            sb.append('\n').append(w.name()).append('|').append(w.x()).append('|').append(w.y())
                    .append('|').append(w.z()).append('|').append(w.icon())
                    .append('|').append(Integer.toHexString(w.color()));
        }
        PacketDistributor.sendToPlayer(player, new SyncWaypointsPayload(sb.toString()));
    }

    /**
     * Envia al cliente dos categorias de ubicaciones en vivo:
     *  - "T|" = miembros de tu equipo, si estan conectados.
     *  - "R|" = tu objetivo de venganza, si esta conectado.
     * Formato:
     *   T|<uuidMiembro>|<nombreVisible>|<dimension>|<x>|<y>|<z>
     *   R|<uuidObjetivo>|<nombreVisible>|<dimension>|<x>|<y>|<z>
     */
    public static void sendLiveLocationsTo(net.minecraft.server.level.ServerPlayer player) {
        net.minecraft.server.MinecraftServer server = player.getServer();
        if (server == null) return;
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        // Miembros del equipo.
        TeamsSavedData.Team team = TeamsSavedData.get(player.serverLevel()).findTeamOf(player.getUUID());
        if (team != null) {
            for (java.util.UUID mateId : team.members().keySet()) {
                // The player itself and offline members are skipped.
                if (mateId.equals(player.getUUID())) continue;
                net.minecraft.server.level.ServerPlayer mate = server.getPlayerList().getPlayer(mateId);
                if (mate == null) continue;
                // Newlines go only between entries, so no online mates and no target gives an
                // empty string.
                if (!first) sb.append('\n');
                first = false;
                sb.append("T|").append(mateId).append('|').append(mate.getScoreboardName()).append('|')
                        .append(mate.level().dimension().location()).append('|')
                        .append(mate.getX()).append('|').append(mate.getY()).append('|').append(mate.getZ());
            }
        }
        // Objetivo de venganza segun DangerSavedData.
        net.minecraft.nbt.CompoundTag tag = DangerSavedData.get(player.serverLevel())
                .getPlayerData(player.getUUID().toString());
        if (tag != null && tag.contains("revenge_target")) {
            // A malformed stored UUID makes fromString throw; the revenge entry is then omitted
            // and the team entries are still sent.
            try {
                java.util.UUID targetId = java.util.UUID.fromString(tag.getString("revenge_target"));
                net.minecraft.server.level.ServerPlayer target = server.getPlayerList().getPlayer(targetId);
                if (target != null) {
                    if (!first) sb.append('\n');
                    first = false;
                    sb.append("R|").append(targetId).append('|').append(target.getScoreboardName()).append('|')
                            .append(target.level().dimension().location()).append('|')
                            .append(target.getX()).append('|').append(target.getY()).append('|').append(target.getZ());
                }
            } catch (IllegalArgumentException ignored) {
            }
        }
        // Sent even when empty, so the client receives an empty list instead of keeping old
        // locations.
        PacketDistributor.sendToPlayer(player, new SyncLiveLocationsPayload(sb.toString()));
    }

    /** Reenvia las ubicaciones en vivo a todos los jugadores conectados. */
    private static void tickLiveLocations(MinecraftServer server) {
        for (net.minecraft.server.level.ServerPlayer p : server.getPlayerList().getPlayers()) {
            sendLiveLocationsTo(p);
        }
    }

    /** Envia a TODOS los jugadores el blob de misiones. */
    public static void broadcastQuests(MinecraftServer server) {
        for (net.minecraft.server.level.ServerPlayer p : server.getPlayerList().getPlayers()) {
            syncQuestsToPlayer(p);
        }
    }

    /**
     * The blob is encoded per player, so each client only sees its own progress.
     */
    public static void syncQuestsToPlayer(net.minecraft.server.level.ServerPlayer player) {
        String blob = QuestSavedData.get(player.serverLevel()).encodeBlobFor(player.getUUID());
        PacketDistributor.sendToPlayer(player, new SyncQuestsPayload(blob));
    }

    /** Otorga la recompensa de una mision. FINAL: llave de lootbox con nota del dia. */
    private static void grantQuestReward(net.minecraft.server.level.ServerPlayer player,
            QuestSavedData.Quest quest) {
        switch (quest.type) {
            case OPTIONAL -> {
                // Coins are added only for a positive reward and pushed to the client straight
                // away.
                if (quest.rewardCoins > 0) {
                    int coins = player.getData(COINS.get()) + quest.rewardCoins;
                    player.setData(COINS.get(), coins);
                    PacketDistributor.sendToPlayer(player, new SyncCoinsPayload(coins));
                }
            }
            case FINAL -> {
                net.minecraft.world.item.ItemStack key = new net.minecraft.world.item.ItemStack(
                        LLAVE_DE_LOOTBOX.get(), 1);
                net.minecraft.nbt.CompoundTag keyTag = new net.minecraft.nbt.CompoundTag();
                // The quest day goes into the key's custom data under this key.
                keyTag.putInt("extremosinnombre_lootbox_day", quest.day);
                key.set(net.minecraft.core.component.DataComponents.CUSTOM_DATA,
                        net.minecraft.world.item.component.CustomData.of(keyTag));
                // Adding through placeItemBackInInventory means the key is dropped at the player
                // rather than lost when the inventory is full.
                player.getInventory().placeItemBackInInventory(key);
            }
            default -> {}
        }
        // The completion message is sent for every quest type, including those with no reward
        // here.
        player.sendSystemMessage(net.minecraft.network.chat.Component.translatable("msg.evveto.evveto.043", quest.title)
                .withStyle(net.minecraft.ChatFormatting.GREEN));
    }

    /**
     * Avanza en 1 el progreso de las misiones visibles que coincidan (tipo + target) y que
     * el jugador aun no haya completado. Al cumplir, marca completada y otorga reward.
     */
    private static void addQuestProgress(net.minecraft.server.level.ServerPlayer player,
            QuestSavedData.ObjectiveType type, net.minecraft.resources.ResourceLocation objectId) {
        QuestSavedData data = QuestSavedData.get(player.serverLevel());
        boolean changed = false;
        for (QuestSavedData.Quest quest : data.getVisibleQuestsOrdered()) {
            if (quest.objectiveType != type) continue;
            if (!quest.objectiveTarget.equals(objectId.toString())) continue;
            // Completed quests are skipped, so each reward is granted at most once per player.
            if (data.isCompleted(player.getUUID(), quest.id)) continue;
            int progress = data.addProgress(player.getUUID(), quest.id, 1);
            changed = true;
            // Uses >= so an objectiveCount of 0 or 1 completes on the first matching event.
            if (progress >= quest.objectiveCount) {
                data.markCompleted(player.getUUID(), quest.id);
                grantQuestReward(player, quest);
            }
        }
        // Syncs only when some quest progressed, not on every event.
        if (changed) syncQuestsToPlayer(player);
    }

    private static void createDeathMemorial(net.minecraft.server.level.ServerPlayer player) {
        net.minecraft.server.level.ServerLevel level = player.serverLevel();
        net.minecraft.core.BlockPos basePos = player.blockPosition();
        net.minecraft.core.BlockPos headPos = basePos.above();

        net.minecraft.world.entity.LightningBolt lightningBolt = EntityType.LIGHTNING_BOLT.create(level);
        if (lightningBolt != null) {
            lightningBolt.moveTo(basePos.getX() + 0.5D, basePos.getY(), basePos.getZ() + 0.5D, 0.0F, 0.0F);
            // Visual-only lightning gives the effect without damage or fire.
            lightningBolt.setVisualOnly(true);
            level.addFreshEntity(lightningBolt);
        }

        // Overwrites whatever blocks occupy the player's position and the one above.
        level.setBlockAndUpdate(basePos, net.minecraft.world.level.block.Blocks.OAK_FENCE.defaultBlockState());
        level.setBlockAndUpdate(headPos, net.minecraft.world.level.block.Blocks.PLAYER_HEAD.defaultBlockState());
        net.minecraft.world.level.block.entity.BlockEntity be = level.getBlockEntity(headPos);
        // The skin is set only if the head block entity exists.
        if (be instanceof net.minecraft.world.level.block.entity.SkullBlockEntity skull) {
            skull.setOwner(new net.minecraft.world.item.component.ResolvableProfile(
                    new com.mojang.authlib.GameProfile(player.getUUID(), player.getScoreboardName())));
            skull.setChanged();
            // The block update is re-sent after setting the owner so clients refresh the head's
            // skin.
            level.sendBlockUpdated(headPos, net.minecraft.world.level.block.Blocks.PLAYER_HEAD.defaultBlockState(),
                    net.minecraft.world.level.block.Blocks.PLAYER_HEAD.defaultBlockState(), 3);
        }
    }

    private static void playSoundToAll(MinecraftServer server, net.minecraft.sounds.SoundEvent sound) {
        for (net.minecraft.server.level.ServerPlayer player : server.getPlayerList().getPlayers()) {
            // Each player hears the sound at their own position, so it plays at full volume
            // regardless of distance.
            player.connection.send(new net.minecraft.network.protocol.game.ClientboundSoundPacket(
                    net.minecraft.core.registries.BuiltInRegistries.SOUND_EVENT.wrapAsHolder(sound),
                    net.minecraft.sounds.SoundSource.MASTER,
                    player.getX(), player.getY(), player.getZ(), 1.0F, 1.0F, player.getRandom().nextLong()
            ));
        }
    }

    private static int getArmorHealthBonus(net.minecraft.world.entity.player.Player player) {
        int armorDefense = 0;
        // Sums the defense of worn ArmorItems, skipping EsmeraldArmorItem. Full iron armor gives 2
        // + 6 + 5 + 2 = 15, which becomes +15 max health.
        for (net.minecraft.world.item.ItemStack armorStack : player.getArmorSlots()) {
            net.minecraft.world.item.Item item = armorStack.getItem();
            if (item instanceof net.minecraft.world.item.ArmorItem armorItem && !(armorItem instanceof com.evveto.item.EsmeraldArmorItem)) {
                armorDefense += armorItem.getDefense();
            }
        }
        return armorDefense;
    }

    private static void applyArmorHealthBonus(net.minecraft.world.entity.player.Player player) {
        net.minecraft.world.entity.ai.attributes.AttributeInstance maxHealth = player.getAttribute(net.minecraft.world.entity.ai.attributes.Attributes.MAX_HEALTH);
        if (maxHealth == null) {
            return;
        }

        // Both modifiers are removed before re-adding because adding a modifier whose id is
        // already present throws; recomputing from zero also keeps repeated calls from stacking
        // the bonus.
        maxHealth.removeModifier(ARMOR_HEALTH_BONUS_ID);
        maxHealth.removeModifier(BROKEN_HEART_HEALTH_PENALTY_ID);

        int armorDefense = getArmorHealthBonus(player);
        if (armorDefense > 0) {
            maxHealth.addPermanentModifier(new net.minecraft.world.entity.ai.attributes.AttributeModifier(
                    ARMOR_HEALTH_BONUS_ID,
                    armorDefense,
                    net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.ADD_VALUE));
        }

        int brokenHearts = getBrokenHearts(player);
        if (brokenHearts > 0) {
            // Each broken heart removes 2 health points. Example: 15 armor defense and 2 broken
            // hearts give 20 + 15 - 4 = 31 max health.
            maxHealth.addPermanentModifier(new net.minecraft.world.entity.ai.attributes.AttributeModifier(
                    BROKEN_HEART_HEALTH_PENALTY_ID,
                    -2.0D * brokenHearts,
                    net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.ADD_VALUE));
        }
        // Lowering max health does not lower current health by itself, so it is clamped here.
        if (player.getHealth() > player.getMaxHealth()) {
            player.setHealth(player.getMaxHealth());
        }
    }

    public static void onLivingEquipmentChange(net.neoforged.neoforge.event.entity.living.LivingEquipmentChangeEvent event) {
        if (event.getEntity() instanceof net.minecraft.server.level.ServerPlayer player) {
            applyArmorHealthBonus(player);
        }
    }

    public static int getBrokenHearts(net.minecraft.world.entity.player.Player player) {
        // Stored value is clamped to 0..5 on read, so out-of-range data never reaches the health
        // or lives math.
        return Math.max(0, Math.min(5, player.getData(BROKEN_HEARTS.get())));
    }

    public static int getMaxLives(net.minecraft.world.entity.player.Player player) {
        // Five broken hearts give a max of 0 lives.
        return Math.max(0, 5 - getBrokenHearts(player));
    }

    public static void syncVitalState(net.minecraft.server.level.ServerPlayer player) {
        // The health modifiers are refreshed before lives are clamped and sent.
        applyArmorHealthBonus(player);

        int brokenHearts = getBrokenHearts(player);
        int maxLives = getMaxLives(player);
        // Only lowers lives to the current cap; it never raises them.
        int lives = Math.min(player.getData(LIVES.get()), maxLives);
        if (lives != player.getData(LIVES.get())) {
            player.setData(LIVES.get(), lives);
        }

        PacketDistributor.sendToPlayer(player, new SyncLivesPayload(lives));
        PacketDistributor.sendToPlayer(player, new SyncBrokenHeartsPayload(brokenHearts));
        PacketDistributor.sendToPlayer(player, new SyncCoinsPayload(player.getData(COINS.get())));
        // Sincronizar vidas, corazones rotos y nivel de peligro con los jugadores que te rastrean
        syncVitalsToTracking(player);
    }

    /**
     * Sincroniza vidas, broken hearts y danger level con todos los jugadores rastreando esta entity y con el propio jugador.
     */
    public static void syncVitalsToTracking(net.minecraft.server.level.ServerPlayer player) {
        int lives = player.getData(LIVES.get());
        int brokenHearts = getBrokenHearts(player);
        int dangerLevel = player.getData(DANGER_LEVEL.get());

        net.minecraft.network.protocol.common.custom.CustomPacketPayload packet =
            new SyncPlayerVitalsPayload(player.getId(), lives, brokenHearts, dangerLevel);
        
        // Also sends to the player itself, so the owner receives lives both here and through
        // SyncLivesPayload.
        PacketDistributor.sendToPlayersTrackingEntityAndSelf(player, packet);
    }

    /**
     * Al empezar a seguir a un jugador, enviar su estado vital.
     */
    public static void onStartTracking(net.neoforged.neoforge.event.entity.player.PlayerEvent.StartTracking event) {
        net.minecraft.world.entity.Entity target = event.getTarget();
        if (target instanceof net.minecraft.server.level.ServerPlayer targetPlayer &&
            event.getEntity() instanceof net.minecraft.server.level.ServerPlayer trackingPlayer) {
            
            int lives = targetPlayer.getData(LIVES.get());
            int brokenHearts = getBrokenHearts(targetPlayer);
            int dangerLevel = targetPlayer.getData(DANGER_LEVEL.get());

            // A player who starts tracking another gets the current vitals at once instead of
            // waiting for the next change.
            PacketDistributor.sendToPlayer(trackingPlayer,
                new SyncPlayerVitalsPayload(targetPlayer.getId(), lives, brokenHearts, dangerLevel));
        }
    }



    public static void setLives(net.minecraft.server.level.ServerPlayer player, int lives) {
        // Clamped to 0..max lives, where max lives depends on the current broken hearts.
        int clamped = Math.max(0, Math.min(lives, getMaxLives(player)));
        player.setData(LIVES.get(), clamped);
        syncVitalState(player);
    }

    public static void setBrokenHearts(net.minecraft.server.level.ServerPlayer player, int hearts) {
        int clamped = Math.max(0, Math.min(5, hearts));
        player.setData(BROKEN_HEARTS.get(), clamped);
        int maxLives = getMaxLives(player);
        // Lives are lowered to the new cap before syncing, so raising broken hearts immediately
        // takes away lives above it.
        if (player.getData(LIVES.get()) > maxLives) {
            player.setData(LIVES.get(), maxLives);
        }
        syncVitalState(player);
    }

    /**
     * Intercepta el intento de spawnar una criatura en una posición específica.
     * Impide que mobs fuera de la whitelist spawneen de forma natural dentro de las zonas protegidas.
     * Exime de esta protección a entidades que spawnean a través de huevos de spawn, comandos o invocaciones.
     */
    public static void onMobSpawnPositionCheck(net.neoforged.neoforge.event.entity.living.MobSpawnEvent.PositionCheck event) {
        if (!(event.getLevel() instanceof net.minecraft.server.level.ServerLevel serverLevel)) {
            return;
        }
        if (!(event.getEntity() instanceof net.minecraft.world.entity.Mob mob)) {
            return;
        }

        // Whitelist de spawn natural.
        if (isSpawnZoneWhitelisted(mob)) {
            return;
        }

        net.minecraft.world.entity.MobSpawnType spawnType = event.getSpawnType();
        // Todo spawn manual (huevo, comando, invocacion) queda EXENTO de las zonas de spawn.
        if (spawnType == net.minecraft.world.entity.MobSpawnType.SPAWN_EGG
                || spawnType == net.minecraft.world.entity.MobSpawnType.COMMAND
                || spawnType == net.minecraft.world.entity.MobSpawnType.MOB_SUMMONED) {
            // Manual spawns are marked on the mob itself, and the flag is kept in its persistent
            // data.
            mob.getPersistentData().putBoolean("extremosinnombre_spawn_zone_exempt", true);
            return;
        }

        net.minecraft.core.BlockPos mobPos = mob.blockPosition();
        // Los spawns naturales quedan vetados en TODA el area protegida.
        SpawnProtectionSavedData spawnProtection = SpawnProtectionSavedData.get(serverLevel);
        // Only X and Z are checked, so the protected area covers every height.
        if (spawnProtection.contains(mobPos.getX(), mobPos.getZ())) {
            event.setResult(net.neoforged.neoforge.event.entity.living.MobSpawnEvent.PositionCheck.Result.FAIL);
        }
    }

    public static void onEntityJoinLevel(net.neoforged.neoforge.event.entity.EntityJoinLevelEvent event) {
        if (event.getLevel().isClientSide()) {
            return;
        }
        // Aplicamos el filtro de blacklist global.
        net.minecraft.world.entity.Entity entity = event.getEntity();
        // Players are never blacklisted; other entities are cancelled and discarded before any
        // scaling.
        if (!(entity instanceof net.minecraft.world.entity.player.Player) &&
                event.getLevel() instanceof net.minecraft.server.level.ServerLevel serverLevel) {
            net.minecraft.resources.ResourceLocation entityId = net.minecraft.core.registries.BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
            if (BlacklistSavedData.get(serverLevel).isMobBlacklisted(entityId)) {
                event.setCanceled(true);
                entity.discard();
                return;
            }
        }
        // Aplicamos el bonus de armadura y la penalizacion de corazones rotos al entrar al nivel.
        if (entity instanceof net.minecraft.server.level.ServerPlayer player) {
            // Players return here and are never scaled as mobs.
            applyArmorHealthBonus(player);
            return;
        }
        if (!(entity instanceof net.minecraft.world.entity.Mob mob)) {
            return;
        }
        // Mobs are scaled by the average level of the players in the level they join.
        int averageLevel = getAveragePlayerLevel((net.minecraft.server.level.ServerLevel) event.getLevel(), null, 0);
        scaleMobAttributes(mob, averageLevel);
    }

    public static void onPlayerLevelChange(net.neoforged.neoforge.event.entity.player.PlayerXpEvent.LevelChange event) {
        if (!(event.getEntity() instanceof net.minecraft.server.level.ServerPlayer player) || player.level().isClientSide()) {
            return;
        }
        int averageLevel = getAveragePlayerLevel((net.minecraft.server.level.ServerLevel) player.level(), player, event.getLevels());
        // Reescalamos los mobs cercanos.
        for (net.minecraft.world.entity.Mob mob : player.level().getEntitiesOfClass(net.minecraft.world.entity.Mob.class, player.getBoundingBox().inflate(32.0D))) {
            scaleMobAttributes(mob, averageLevel);
        }
    }

    private static int getAveragePlayerLevel(net.minecraft.server.level.ServerLevel level, @Nullable Player changing, int levels) {
        int totalLevels = 0;
        int playerCount = 0;
        for (net.minecraft.world.entity.player.Player player : level.players()) {
            totalLevels += player == changing ? Math.max(0, player.experienceLevel + levels) : player.experienceLevel;
            playerCount++;
        }
        // Integer division floors the average, and it is at least 1. Levels 10 and 5 give 7; an
        // empty level gives 1.
        return playerCount == 0 ? 1 : Math.max(1, totalLevels / playerCount);
    }

    /**
     * Level 1 gives 1.02, level 50 gives 2.0, and level 100 or higher gives the cap of 3.0.
     */
    private static double getMobScaleFactor(int averagePlayerLevel) {
        // Bonus acotado a +200% (multiplicador maximo x3).
        return 1.0D + Math.min(2.0D, averagePlayerLevel * 0.02D);
    }

    /**
     * The bonus is base * (scale - 1), added on top of the base value. With base health 20 and
     * scale 1.5 the bonus is 10, so max health becomes 30. A scale of 1 or less adds nothing, but
     * any older bonus is still removed.
     */
    private static void scaleMobAttributes(Mob mob, int averageLevel) {
        double scale = getMobScaleFactor(averageLevel);

        var hp = mob.getAttribute(Attributes.MAX_HEALTH);
        if (hp != null) {
            double base = hp.getBaseValue();
            // Removing by the fixed id before re-adding keeps repeated calls from stacking
            // bonuses.
            hp.removeModifier(MOB_HEALTH_SCALE_ID);
            double bonus = Math.max(0.0, base * scale - base);
            if (bonus > 0.0) {
                hp.addPermanentModifier(new AttributeModifier(MOB_HEALTH_SCALE_ID, bonus, AttributeModifier.Operation.ADD_VALUE));
                if (mob.getHealth() > mob.getMaxHealth()) mob.setHealth(mob.getMaxHealth());
            }
        }

        var atk = mob.getAttribute(Attributes.ATTACK_DAMAGE);
        if (atk != null) {
            double base = atk.getBaseValue();
            atk.removeModifier(MOB_ATTACK_SCALE_ID);
            double bonus = Math.max(0.0, base * scale - base);
            if (bonus > 0.0) {
                atk.addPermanentModifier(new AttributeModifier(MOB_ATTACK_SCALE_ID, bonus, AttributeModifier.Operation.ADD_VALUE));
            }
        }
    }

    /**
     * Stores each distinct player who dealt positive damage to a flagged boss. The list sits in
     * persistent data, so it is saved with the entity. Type 8 is the NBT string tag id.
     */
    public static void onLivingDamagePost(LivingDamageEvent.Post event) {
        var entity = event.getEntity();
        if (entity.level().isClientSide() || event.getNewDamage() <= 0) return;
        if (!entity.getPersistentData().getBoolean("evveto_spawn_boss")) return;

        var attacker = event.getSource().getEntity();
        if (!(attacker instanceof net.minecraft.server.level.ServerPlayer sp)) return;
        ListTag list = entity.getPersistentData().getList("extremosinnombre_boss_attackers", 8);
        String uuid = sp.getUUID().toString();
        for (int i = 0; i < list.size(); i++) {
            if (list.getString(i).equals(uuid)) return;
        }
        list.add(StringTag.valueOf(uuid));
        // Written back because getList returns a detached empty list when the key is absent.
        entity.getPersistentData().put("extremosinnombre_boss_attackers", list);
    }

    /**
     * Only attackers who are online when this runs get credit. Unparsable entries are skipped.
     * Quests already completed are skipped, so running this again grants no second reward.
     */
    private static void completeFinalQuestsFor(LivingEntity boss) {
        if (!(boss.level() instanceof ServerLevel serverLevel)) return;
        ListTag list = boss.getPersistentData().getList("extremosinnombre_boss_attackers", 8);
        if (list.isEmpty()) return;
        QuestSavedData data = QuestSavedData.get(serverLevel);
        for (int i = 0; i < list.size(); i++) {
            UUID uuid;
            try {
                uuid = UUID.fromString(list.getString(i));
            } catch (IllegalArgumentException e) {
                continue;
            }
            ServerPlayer player = serverLevel.getServer().getPlayerList().getPlayer(uuid);
            if (player == null) continue;
            boolean anyNew = false;
            for (QuestSavedData.Quest q : data.getVisibleQuestsOrdered()) {
                if (q.type != QuestSavedData.Type.FINAL) continue;
                if (data.isCompleted(uuid, q.id)) continue;
                data.markCompleted(uuid, q.id);
                grantQuestReward(player, q);
                anyNew = true;
            }
            // Sync only when something changed.
            if (anyNew) syncQuestsToPlayer(player);
        }
    }

    private static void explodeAndRevertPabloBoss(ServerPlayer boss) {
        ServerLevel level = boss.serverLevel();
        level.sendParticles(ParticleTypes.EXPLOSION_EMITTER,
                boss.getX(), boss.getY() + 1.0, boss.getZ(), 1, 0, 0, 0, 0);
        for (int i = 0; i < 40; i++) {
            double ox = (boss.getRandom().nextDouble() - 0.5) * 2.5;
            double oy = boss.getRandom().nextDouble() * 2.5;
            double oz = (boss.getRandom().nextDouble() - 0.5) * 2.5;
            level.sendParticles(ParticleTypes.EXPLOSION,
                    boss.getX() + ox, boss.getY() + oy, boss.getZ() + oz, 1, 0, 0, 0, 0);
        }
        level.playSound(null, boss.getX(), boss.getY(), boss.getZ(),
                SoundEvents.GENERIC_EXPLODE, SoundSource.HOSTILE, 3.0f, 0.8f);

        // Detener música del boss antes de borrar su rol.
        stopPabloBossMusic(boss);
        broadcastPabloAnimState(boss, 0);
        resetPabloBossPhase2State(boss.getUUID());

        // VACIAR EL INVENTARIO
        boss.getInventory().clearContent();

        RoleplayerSavedData.get(boss.serverLevel()).setRole(boss.getUUID(), "pablo");
        applyRoleplayScale(boss, "pablo");
        applyFranMaxHealth(boss, "pablo");
        broadcastRoleplayers(boss.server);
    }

    // --- INTERCEPTAR E IMPEDIR CURACIONES ---
    public static void onLivingHeal(LivingHealEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) {
            if ("pablo_boss".equals(roleplayRole(sp))) {
                event.setCanceled(true);
            }
        }
    }

    /**
     * Checks run in order and the first that matches returns, so immunities (pending login,
     * eating, absorbing) override every later rule, including the boss death handling.
     */
    public static void onLivingIncomingDamage(LivingIncomingDamageEvent event) {
        var entity = event.getEntity();
        if (!(entity instanceof Player player) || entity.level().isClientSide()) return;

        if (isPendingLogin(player.getUUID())) {
            event.setCanceled(true);
            return;
        }

        if (isRoleplaying(player) && isEating(player.getUUID())) {
            event.setCanceled(true);
            return;
        }

        if (player instanceof ServerPlayer bossSurvivor
                && "pablo_boss".equals(roleplayRole(player))
                && PABLO_BOSS_ABSORBING.contains(bossSurvivor.getUUID())) {
            event.setCanceled(true);
            return;
        }

        // Si el daño mata al boss, cancélalo y hazlo explotar.
        if (player instanceof ServerPlayer sp && "pablo_boss".equals(roleplayRole(player))) {
            float currentHealth = player.getHealth();
            float newHealth = currentHealth - event.getAmount();
            if (newHealth <= 0.0f) {
                event.setCanceled(true);
                if (player.getHealth() > 2.0f) {
                    player.setHealth(2.0f);
                }
                explodeAndRevertPabloBoss(sp);
                return;
            }
        }

        if (isPablo(player) && player instanceof ServerPlayer pabloServer) {
            var attacker = event.getSource().getEntity();
            if (attacker instanceof ServerPlayer attackerSp &&
                    attackerSp.getUUID().equals(PABLO_SWALLOWED.get(pabloServer.getUUID()))) {
                event.setCanceled(true);
                // The count is keyed by the attacker. Hits 1 and 2 are stored and the third
                // ejects, so it takes three hits from inside.
                int hits = PABLO_SWALLOW_HITS.getOrDefault(attackerSp.getUUID(), 0) + 1;
                if (hits >= 3) {
                    ejectPabloSwallowed(pabloServer, attackerSp, false);
                } else {
                    PABLO_SWALLOW_HITS.put(attackerSp.getUUID(), hits);
                }
                return;
            }
        }

        if (isPablo(player)) {
            event.setCanceled(true);
            reflectRoleplayerDamage(player, event);
            return;
        }

        if (isFran(player)) {
            event.setCanceled(true);
            handleFranHit(player, event);
            return;
        }

        // Non-player sources skip armor entirely unless at least one piece of emerald armor is
        // worn. One piece is enough.
        var attackerEntity = event.getSource().getEntity();
        if (!(attackerEntity instanceof Player attacker)) {
            boolean hasEsmeradaArmor = false;
            for (var slotItem : player.getArmorSlots()) {
                if (slotItem.getItem() instanceof EsmeraldArmorItem) {
                    hasEsmeradaArmor = true;
                    break;
                }
            }

            if (!hasEsmeradaArmor) {
                event.addReductionModifier(DamageContainer.Reduction.ARMOR, (container, total) -> 0.0f);
            }
            return;
        }

        String attackerRole = RoleplayerSavedData.get((net.minecraft.server.level.ServerLevel) attacker.level()).getRole(attacker.getUUID());
        // Roleplayer attackers never deal normal damage. Self-inflicted damage falls through to
        // the PvP rules.
        if (attackerRole != null && attacker != player) {

            if ("fran".equals(attackerRole) && attacker instanceof ServerPlayer sp && EvveTo.isFranAngry(sp.getUUID())) {
                EvveTo.clearFranAngry(sp);

                // The hit deals 1 damage, or 0 at 1 health or less, so it can never kill.
                float dmg = player.getHealth() <= 1.0F ? 0.0F : 1.0F;
                event.setAmount(dmg);

                double dx = player.getX() - attacker.getX();
                double dz = player.getZ() - attacker.getZ();
                double dist = Math.sqrt(dx * dx + dz * dz);
                // Players standing at the same spot get a fixed +Z direction, which also avoids
                // dividing by zero.
                if (dist < 0.01) { dx = 0; dz = 1; dist = 1; }
                double strength = 7.0;
                player.push(dx / dist * strength, 1.2, dz / dist * strength);

                if (player instanceof ServerPlayer serverPlayerVictim) {
                    // The motion packet makes the victim's client apply the push.
                    serverPlayerVictim.connection.send(new net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket(serverPlayerVictim));
                }

            } else {
                event.setAmount(0.0F);
                if ("fran".equals(attackerRole) && player instanceof ServerPlayer sp) {
                    // Zero damage with a hurt animation, and the victim's knockback is cancelled
                    // on the next tick.
                    CANCEL_KNOCKBACK_NEXT_TICK.add(sp.getUUID());
                    player.level().broadcastEntityEvent(player, (byte) 2);
                }
            }
            return;
        }

        PvPSavedData pvpState = PvPSavedData.get((ServerLevel) player.level());
        DangerSavedData dangerState = DangerSavedData.get((ServerLevel) attacker.level());

        CompoundTag attTag = dangerState.getPlayerData(attacker.getUUID().toString());
        CompoundTag vicTag = dangerState.getPlayerData(player.getUUID().toString());
        boolean attackerHasRevenge = attTag != null && attTag.contains("revenge_target") && attTag.getString("revenge_target").equals(player.getUUID().toString());
        boolean victimHasRevenge = vicTag != null && vicTag.contains("revenge_target") && vicTag.getString("revenge_target").equals(attacker.getUUID().toString());
        boolean attackerHasLatigo = attacker instanceof Player carrier && carrier.getMainHandItem().is(LATIGO.get());

        // Protection is checked by X/Z column only. A revenge attacker ignores it.
        if (com.evveto.data.SpawnProtectionSavedData.get((ServerLevel) player.level()).contains(player.blockPosition().getX(), player.blockPosition().getZ()) && attacker != player && !attackerHasRevenge) {
            event.setCanceled(true);
            return;
        }

        // With PvP off, a hit still lands if either side holds revenge on the other or the
        // attacker holds the whip.
        if (!pvpState.isPvPActive() && !attackerHasRevenge && !victimHasRevenge && !attackerHasLatigo && attacker != player) {
            event.setCanceled(true);
        } else {
            if (attacker != player) {
                registerCombat(attacker.getUUID(), player.getUUID());
            }

            if (attackerHasRevenge) {
                int dmgPct = attTag.contains("revenge_damage") ? attTag.getInt("revenge_damage") : 0;
                // A revenge_damage of 50 gives a 1.5x multiplier, so 10 damage becomes 15.
                float multiplier = 1.0F + ((float) dmgPct / 100.0F);
                event.setAmount(event.getAmount() * multiplier);
            }
            if (victimHasRevenge) {
                int defPct = vicTag.contains("revenge_defense") ? vicTag.getInt("revenge_defense") : 0;
                // Scales the armor reduction down by the revenge_defense percentage
                event.addReductionModifier(net.neoforged.neoforge.common.damagesource.DamageContainer.Reduction.ARMOR, (c, f) -> {
                    // A defPct of 30 keeps 70% of the armor reduction. At 100 or more, armor
                    // reduces nothing.
                    float reducedMult = 1.0F - ((float) defPct / 100.0F);
                    if (reducedMult < 0.0F) reducedMult = 0.0F;
                    return f * reducedMult;
                });
            }
        }
    }

    /**
     * Each relay keeps the ClientPayloadHandler reference inside a method body. That class is then
     * resolved only when a payload is actually handled, not when the handler is registered.
     */
    private static void relayPabloBossSpawnSplash(SyncPabloBossSpawnSplashPayload payload, IPayloadContext context) {
        com.evveto.network.ClientPayloadHandler.handleSyncPabloBossSpawnSplash(payload, context);
    }

    private static void relayPabloBossLocation(SyncPabloBossLocationPayload payload, IPayloadContext context) {
        com.evveto.network.ClientPayloadHandler.handleSyncPabloBossLocation(payload, context);
    }

    private static void relayPabloBossCaption(SyncPabloBossCaptionPayload payload, IPayloadContext context) {
        com.evveto.network.ClientPayloadHandler.handleSyncPabloBossCaption(payload, context);
    }

    private static void relayPabloBossHealth(SyncPabloBossHealthPayload payload, IPayloadContext context) {
        com.evveto.network.ClientPayloadHandler.handleSyncPabloBossHealth(payload, context);
    }

    private static void relayAmethystCoreMenu(OpenAmethystCoreMenuPayload payload, IPayloadContext context) {
        com.evveto.network.ClientPayloadHandler.handleOpenAmethystCoreMenu(payload, context);
    }

    private static void relayPabloBossQte(SyncPabloBossQtePayload payload, IPayloadContext context) {
        com.evveto.network.ClientPayloadHandler.handleSyncPabloBossQte(payload, context);
    }

    private static void relayPabloBossAbsorbBar(SyncPabloBossAbsorbBarPayload payload, IPayloadContext context) {
        com.evveto.network.ClientPayloadHandler.handleSyncPabloBossAbsorbBar(payload, context);
    }

    private static void relayLiveLocations(SyncLiveLocationsPayload payload, IPayloadContext context) {
        com.evveto.network.ClientPayloadHandler.handleSyncLiveLocations(payload, context);
    }

    private static void relayWaypoints(SyncWaypointsPayload payload, IPayloadContext context) {
        com.evveto.network.ClientPayloadHandler.handleSyncWaypoints(payload, context);
    }

    private static void relayVendingProgress(SyncVendingPurchaseProgressPayload payload, IPayloadContext context) {
        com.evveto.network.ClientPayloadHandler.handleSyncVendingProgress(payload, context);
    }

    private static void relayVendingCatalog(SyncVendingCatalogPayload payload, IPayloadContext context) {
        com.evveto.network.ClientPayloadHandler.handleSyncVendingCatalog(payload, context);
    }

    private static void relayDeathNotification(SyncDeathNotificationPayload payload, IPayloadContext context) {
        ClientPayloadHandler.handleSyncDeathNotification(payload, context);
    }

    private static void relayPlayerElim(SyncPlayerElimPayload payload, IPayloadContext context) {
        ClientPayloadHandler.handleSyncPlayerElim(payload, context);
    }

    private static void relayStartDeathAnimation(StartDeathAnimationPayload payload, IPayloadContext context) {
        ClientPayloadHandler.handleStartDeathAnimation(payload, context);
    }

    private static void relaySpawnProtection(SyncSpawnProtectionPayload payload, IPayloadContext context) {
        ClientPayloadHandler.handleSyncSpawnProtection(payload, context);
    }

    private static void relayPvP(SyncPvPPayload payload, IPayloadContext context) {
        ClientPayloadHandler.handleSyncPvP(payload, context);
    }

    private static void relayBrokenHearts(SyncBrokenHeartsPayload payload, IPayloadContext context) {
        ClientPayloadHandler.handleSyncBrokenHearts(payload, context);
    }

    private static void relayLives(SyncLivesPayload payload, IPayloadContext context) {
        ClientPayloadHandler.handleSyncLives(payload, context);
    }

    private static void relayFinalPvPSplash(SyncFinalPvPSplashPayload payload, IPayloadContext context) {
        ClientPayloadHandler.handleSyncFinalPvPSplash(payload, context);
    }

    private static void relayOpenNucleoExtremoMenu(OpenNucleoExtremoMenuPayload payload, IPayloadContext context) {
        ClientPayloadHandler.handleOpenNucleoExtremoMenu(payload, context);
    }

    private static void relaySyncNucleoExtremoState(SyncNucleoExtremoStatePayload payload, IPayloadContext context) {
        ClientPayloadHandler.handleSyncNucleoExtremoState(payload, context);
    }

    private static void relaySyncDungeonNucleoList(SyncDungeonNucleoListPayload payload, IPayloadContext context) {
        ClientPayloadHandler.handleSyncDungeonNucleoList(payload, context);
    }

    private static void relaySyncPabloBossAnimState(SyncPabloBossAnimStatePayload payload, IPayloadContext context) {
        ClientPayloadHandler.handleSyncPabloBossAnimState(payload, context);
    }

    private static void relayResetAllPabloAnimStates(ResetAllPabloAnimStatesPayload payload, IPayloadContext context) {
        ClientPayloadHandler.handleResetAllPabloAnimStates(payload, context);
    }

    private static void relayScreenShake(ScreenShakePayload payload, IPayloadContext context) {
        ClientPayloadHandler.handleScreenShake(payload, context);
    }

    private static void relaySyncAnyoneHasDecepcion(SyncAnyoneHasDecepcionPayload payload, IPayloadContext context) {
        ClientPayloadHandler.handleSyncAnyoneHasDecepcion(payload, context);
    }

    private static void relaySyncCompassMessage(SyncCompassMessagePayload payload, IPayloadContext context) {
        ClientPayloadHandler.handleSyncCompassMessage(payload, context);
    }

    private static void relaySyncLatigoSwing(SyncLatigoSwingPayload payload, IPayloadContext context) {
        ClientPayloadHandler.handleSyncLatigoSwing(payload, context);
    }

    private static void relaySyncQuestEditMode(SyncQuestEditModePayload payload, IPayloadContext context) {
        ClientPayloadHandler.handleSyncQuestEditMode(payload, context);
    }

    private static void relayOpenGamblingLobby(OpenGamblingLobbyPayload payload, IPayloadContext context) {
        ClientPayloadHandler.handleOpenGamblingLobby(payload, context);
    }

    private static void relayBlackjackState(BlackjackStatePayload payload, IPayloadContext context) {
        ClientPayloadHandler.handleBlackjackState(payload, context);
    }

    private static void relayRouletteResult(RouletteResultPayload payload, IPayloadContext context) {
        ClientPayloadHandler.handleRouletteResult(payload, context);
    }

    private static void relaySlotsResult(SlotsResultPayload payload, IPayloadContext context) {
        ClientPayloadHandler.handleSlotsResult(payload, context);
    }

    private static void relaySyncRevenge(SyncRevengePayload payload, IPayloadContext context) {
        ClientPayloadHandler.handleSyncRevenge(payload, context);
    }

    private static void relaySyncDanger(SyncDangerPayload payload, IPayloadContext context) {
        ClientPayloadHandler.handleSyncDanger(payload, context);
    }

    private static void relaySyncCoins(SyncCoinsPayload payload, IPayloadContext context) {
        ClientPayloadHandler.handleSyncCoins(payload, context);
    }

    private static void relaySyncPlayerVitals(SyncPlayerVitalsPayload payload, IPayloadContext context) {
        ClientPayloadHandler.handleSyncPlayerVitals(payload, context);
    }

    private static void relayOpenPozoScreen(OpenPozoScreenPayload payload, IPayloadContext context) {
        ClientPayloadHandler.handleOpenPozoScreen(payload, context);
    }

    private static void relaySyncBossWaypoint(SyncBossWaypointPayload payload, IPayloadContext context) {
        ClientPayloadHandler.handleSyncBossWaypoint(payload, context);
    }

    private static void relayAnnouncement(AnnouncementPayload payload, IPayloadContext context) {
        ClientPayloadHandler.handleAnnouncement(payload, context);
    }

    private static void relaySyncTeams(SyncTeamsPayload payload, IPayloadContext context) {
        ClientPayloadHandler.handleSyncTeams(payload, context);
    }

    private static void relaySyncRoleplayers(SyncRoleplayersPayload payload, IPayloadContext context) {
        ClientPayloadHandler.handleSyncRoleplayers(payload, context);
    }

    private static void relaySyncFranAngry(SyncFranAngryPayload payload, IPayloadContext context) {
        ClientPayloadHandler.handleSyncFranAngry(payload, context);
    }

    private static void relaySyncTeamsStats(SyncTeamsStatsPayload payload, IPayloadContext context) {
        ClientPayloadHandler.handleSyncTeamsStats(payload, context);
    }

    private static void relayOpenChestKeypad(OpenChestKeypadPayload payload, IPayloadContext context) {
        ClientPayloadHandler.handleOpenChestKeypad(payload, context);
    }

    private static void relaySyncChestLock(SyncChestLockPayload payload, IPayloadContext context) {
        ClientPayloadHandler.handleSyncChestLock(payload, context);
    }

    private static void relaySyncQuests(SyncQuestsPayload payload, IPayloadContext context) {
        ClientPayloadHandler.handleSyncQuests(payload, context);
    }

    private static void relaySyncCombat(SyncCombatPayload payload, IPayloadContext context) {
        ClientPayloadHandler.handleSyncCombat(payload, context);
    }

    /**
     * hitThisPass is a Set, so each UUID is recorded once per pass however many ticks it overlaps.
     * The direction can be changed, unlike in PabloBossDashState.
     */
    private static final class PabloBossSpinDashState {
        boolean spinning = true;
        double dirX;
        double dirZ;
        int ticksElapsed;
        int phaseTicks;
        final Set<UUID> hitThisPass = new HashSet<>();

        PabloBossSpinDashState(double dirX, double dirZ) {
            this.dirX = dirX;
            this.dirZ = dirZ;
        }
    }

    /**
     * The level is kept as a key, not a ServerLevel, so the record holds no reference to the level
     * object.
     */
    private record MeteorTracking(ResourceKey<Level> levelKey, BlockPos targetPos) {
    }

    public static class RedemptionElixirItem extends Item {
        public RedemptionElixirItem(Item.Properties properties) {
            super(properties);
        }

        @Override
        public InteractionResultHolder<ItemStack> use(Level world, Player player, InteractionHand hand) {
            ItemStack stack = player.getItemInHand(hand);
            int maxVidas = EvveTo.getMaxLives(player);
            // Use is refused at or above the cap, so the 32-tick drink never starts. The message
            // chosen depends on whether the cap is below the default of 5.
            if (player.getData(LIVES.get()) >= maxVidas) {
                if (!world.isClientSide()) {
                    if (maxVidas < 5) {
                        player.sendSystemMessage(Component.translatable("msg.evveto.evveto.018").withStyle(ChatFormatting.AQUA).withStyle(ChatFormatting.BOLD));
                    } else {
                        player.sendSystemMessage(Component.translatable("msg.evveto.evveto.019").withStyle(ChatFormatting.AQUA).withStyle(ChatFormatting.BOLD));
                    }
                }
                return InteractionResultHolder.fail(stack);
            }

            player.startUsingItem(hand);
            return InteractionResultHolder.consume(stack);
        }

        @Override
        public int getUseDuration(ItemStack stack, LivingEntity entity) {
            return 32;
        }

        @Override
        public UseAnim getUseAnimation(ItemStack stack) {
            return UseAnim.DRINK;
        }

        @Override
        public ItemStack finishUsingItem(ItemStack stack, Level world, LivingEntity entity) {
            if (!world.isClientSide() && entity instanceof ServerPlayer player) {
                int vidas = player.getData(LIVES.get());
                int maxVidas = EvveTo.getMaxLives(player);
                // Lives are checked again because they can change during the 32-tick drink. Since
                // vidas < maxVidas here, the Math.min cap always yields exactly one life. For
                // example, 3 of 5 gives 4, with 1 recovered.
                if (vidas < maxVidas) {
                    int nuevasVidas = Math.min(maxVidas, vidas + 1);
                    int vidasRecuperadas = nuevasVidas - vidas;
                    player.setData(LIVES.get(), nuevasVidas);
                    syncVitalState(player);
                    player.serverLevel().getServer().getPlayerList().broadcastSystemMessage(
                            Component.translatable("msg.evveto.evveto.036", player.getScoreboardName(), vidasRecuperadas, nuevasVidas),
                            false
                    );
                    player.playSound(SoundEvents.PLAYER_LEVELUP, 1.0F, 1.15F);
                } else {
                    player.serverLevel().getServer().getPlayerList().broadcastSystemMessage(
                            Component.translatable("msg.evveto.evveto.020", player.getScoreboardName()),
                            false
                    );
                }
            }

            // This runs on both sides and also when lives were already full at finish, so the
            // elixir is used up in that case too. Creative players keep it.
            if (entity instanceof Player playerEntity && !playerEntity.getAbilities().instabuild) {
                stack.shrink(1);
            }

            // A stack emptied by this use is replaced with a glass bottle. In creative the stack
            // never empties, so no bottle is given.
            return stack.isEmpty() ? new ItemStack(Items.GLASS_BOTTLE) : stack;
        }
    }

    public static class FrutoDeHogarItem extends Item {
        /**
         * At 20 ticks per second: 20 * 15 = 300 ticks. 20 * 60 * 30 = 36000 ticks.
         */
        public static final int USE_DURATION_TICKS = 20 * 15;   // 15 segundos de carga
        public static final int COOLDOWN_TICKS = 20 * 60 * 30;  // 30 minutos en coolDown

        public FrutoDeHogarItem(Properties properties) {
            super(properties);
        }

        @Override
        public InteractionResultHolder<ItemStack> use(Level world, Player player, InteractionHand hand) {
            ItemStack stack = player.getItemInHand(hand);

            // Chequeo local inmediato (cooldown vanilla)
            if (player.getCooldowns().isOnCooldown(this)) {
                return InteractionResultHolder.fail(stack);
            }

            if (!world.isClientSide() && player instanceof ServerPlayer serverPlayer) {
                // Cooldown server-side persistido via AttachmentType
                if (serverPlayer.getData(FRUTO_COOLDOWN_EXPIRY.get()) > System.currentTimeMillis()) {
                    return InteractionResultHolder.fail(stack);
                }
                // No se puede usar si hay un motivo de bloqueo
                String bloqueoFruto = blockedFrutoDeHogarReason(serverPlayer);
                if (bloqueoFruto != null) {
                    serverPlayer.displayClientMessage(
                            Component.translatable("msg.evveto.evveto.021", bloqueoFruto).withStyle(ChatFormatting.RED),
                            true
                    );
                    return InteractionResultHolder.fail(stack);
                }
            }

            player.startUsingItem(hand);
            return InteractionResultHolder.consume(stack);
        }

        @Override
        public int getUseDuration(ItemStack stack, LivingEntity entity) {
            return USE_DURATION_TICKS;
        }

        @Override
        public UseAnim getUseAnimation(ItemStack stack) {
            return UseAnim.EAT;
        }

        @Override
        public ItemStack finishUsingItem(ItemStack stack, Level world, LivingEntity entity) {
            if (!world.isClientSide() && entity instanceof ServerPlayer player) {
                // Re-verificar condiciones (por si cambio algo durante el uso)
                String bloqueoFruto = blockedFrutoDeHogarReason(player);
                if (bloqueoFruto != null) {
                    player.displayClientMessage(
                            Component.translatable("msg.evveto.evveto.026").withStyle(ChatFormatting.RED),
                            true
                    );
                    return stack;
                }
                teleportToHomeVillage(player);
                // The vanilla cooldown is what the check at the top of use() sees immediately,
                // including on the client; the attachment below is the server-side record.
                player.getCooldowns().addCooldown(this, COOLDOWN_TICKS);
                // The expiry is wall-clock milliseconds, so it keeps counting while the player is
                // offline or the server is stopped. 36000 ticks * 50 ms = 1,800,000 ms, which is
                // 30 minutes. This is set only after a successful teleport, so a blocked finish
                // costs no cooldown.
                player.setData(FRUTO_COOLDOWN_EXPIRY.get(), System.currentTimeMillis() + COOLDOWN_TICKS * 50L);
            }
            // The fruit is never shrunk here, so a successful use leaves the stack intact and only
            // the cooldown limits reuse.
            return stack;
        }
    }

    public static class VendingMachineItem extends Item {
        public VendingMachineItem(Properties properties) {
            super(properties);
        }

        @Override
        public net.minecraft.world.InteractionResult useOn(net.minecraft.world.item.context.UseOnContext context) {
            net.minecraft.core.Direction direction = context.getClickedFace();
            // Clicking the underside of a block never places a machine.
            if (direction == net.minecraft.core.Direction.DOWN) {
                return net.minecraft.world.InteractionResult.FAIL;
            }

            var level = context.getLevel();
            var placeContext = new net.minecraft.world.item.context.BlockPlaceContext(context);
            // This is the clicked block if it can be replaced, otherwise the neighbour on the
            // clicked face. The machine stands at the bottom centre of that block.
            var blockPos = placeContext.getClickedPos();
            var itemInHand = context.getItemInHand();
            var vec3d = net.minecraft.world.phys.Vec3.atBottomCenterOf(blockPos);
            // The client returns before any entity is created, so only the server spawns the
            // machine. sidedSuccess gives SUCCESS on the client and CONSUME on the server.
            if (!(level instanceof net.minecraft.server.level.ServerLevel serverLevel)) {
                return net.minecraft.world.InteractionResult.sidedSuccess(level.isClientSide());
            }

            // Create entity directly
            var entity = VENDING_MACHINE_ENTITY.get().create(serverLevel);
            // If creation fails, nothing is placed and the item is not consumed.
            if (entity == null) {
                return net.minecraft.world.InteractionResult.FAIL;
            }

            entity.moveTo(vec3d.x, vec3d.y, vec3d.z, context.getRotation(), 0f);
            // Guardar anchor en world-space
            entity.setAnchor(vec3d.x, vec3d.y, vec3d.z, context.getRotation());
            serverLevel.addFreshEntity(entity);

            // Play placement sound
            level.playSound(null, vec3d.x, vec3d.y, vec3d.z, SoundEvents.WOOD_PLACE, net.minecraft.sounds.SoundSource.BLOCKS, 1.0f, 1.0f);

            // Consume item
            if (context.getPlayer() != null && !context.getPlayer().getAbilities().instabuild) {
                itemInHand.shrink(1);
            }

            return net.minecraft.world.InteractionResult.sidedSuccess(level.isClientSide());
        }
    }

}
