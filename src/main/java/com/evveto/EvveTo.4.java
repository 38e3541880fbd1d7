package com.evveto;
import com.evveto.client.ClientSetup;
import com.evveto.network.SyncDungeonNucleoListPayload;
import com.evveto.voice.PabloBossVoiceAddon;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import su.plo.voice.api.server.PlasmoVoiceServer;

/**
 * The mod id must match every namespace string in this class; registries and resource locations
 * built with another namespace would not belong to this mod.
 */
@Mod("extremosinnombre")
public class EvveTo {

    // Registros
    public static final DeferredRegister<AttachmentType<?>>   ATTACHMENT_TYPES      = DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, "extremosinnombre");
    public static final DeferredRegister<SoundEvent>          SOUND_EVENTS          = DeferredRegister.create(BuiltInRegistries.SOUND_EVENT, "extremosinnombre");
    public static final DeferredRegister<Item>                ITEMS                 = DeferredRegister.create(BuiltInRegistries.ITEM, "extremosinnombre");
    public static final DeferredRegister<Block>               BLOCKS                = DeferredRegister.create(BuiltInRegistries.BLOCK, "extremosinnombre");
    public static final DeferredRegister<BlockEntityType<?>>  BLOCK_ENTITY_TYPES    = DeferredRegister.create(BuiltInRegistries.BLOCK_ENTITY_TYPE, "extremosinnombre");
    public static final DeferredRegister<CreativeModeTab>     CREATIVE_MODE_TABS    = DeferredRegister.create(BuiltInRegistries.CREATIVE_MODE_TAB, "extremosinnombre");
    public static final DeferredRegister<EntityType<?>>       ENTITY_TYPES           = DeferredRegister.create(BuiltInRegistries.ENTITY_TYPE, "extremosinnombre");
    public static final DeferredRegister<MenuType<?>>         MENU_TYPES            = DeferredRegister.create(BuiltInRegistries.MENU, "extremosinnombre");
    public static final DeferredRegister<RecipeSerializer<?>> RECIPE_SERIALIZERS   = DeferredRegister.create(BuiltInRegistries.RECIPE_SERIALIZER, "extremosinnombre");
    public static final DeferredRegister<MobEffect>           MOB_EFFECTS           = DeferredRegister.create(BuiltInRegistries.MOB_EFFECT, "extremosinnombre");
    public static final DeferredRegister<ArmorMaterial>       ARMOR_MATERIALS       = DeferredRegister.create(BuiltInRegistries.ARMOR_MATERIAL, "extremosinnombre");

    // ─── Reflexión: LivingEntity.jumping y LivingEntity.setLivingEntityFlag (null si no existen) ───
    private static final Field LIVING_ENTITY_JUMPING_FIELD;
    private static final Method LIVING_ENTITY_SET_FLAG_METHOD;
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
}
