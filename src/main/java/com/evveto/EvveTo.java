package com.evveto;

import com.evveto.block.GamblingMachineBlock;
import com.evveto.block.LootboxBlock;
import com.evveto.block.LootboxBlockEntity;
import com.evveto.block.NucleoExtremoBlock;
import com.evveto.item.FrutoExtremoItem;
import com.evveto.item.PabloBossAbsorbItem;
import com.evveto.item.PabloBossBlockThrowItem;
import com.evveto.item.PabloBossBombJumpItem;
import com.evveto.item.PabloBossDashItem;
import com.evveto.item.PabloBossMachineGunItem;
import com.evveto.item.PabloBossMeteorItem;
import com.evveto.item.PabloBossSpinDashItem;
import com.mojang.serialization.Codec;
import java.util.function.Supplier;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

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

    // -------------------------------------------------------------------------
    // Vidas
    // -------------------------------------------------------------------------

    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
            DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, MODID);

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

    /** Corazones rotos. */
    public static final Supplier<AttachmentType<Integer>> BROKEN_HEARTS =
            ATTACHMENT_TYPES.register("broken_hearts", () ->
                    AttachmentType.builder(() -> 0)
                            .serialize(Codec.INT)
                            .copyOnDeath()
                            .build()
            );

    // -------------------------------------------------------------------------
    // Sonidos
    // -------------------------------------------------------------------------

    public static final DeferredRegister<SoundEvent> SOUND_EVENTS =
            DeferredRegister.create(net.minecraft.core.registries.BuiltInRegistries.SOUND_EVENT, MODID);

    /** Sonido reproducido cuando el jugador pierde una vida. */
    public static final Supplier<net.minecraft.sounds.SoundEvent> LIFE_LOST_SOUND =
            SOUND_EVENTS.register("life_lost", () ->
                    net.minecraft.sounds.SoundEvent.createVariableRangeEvent(
                            net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(MODID, "life_lost")
                    )
            );

    /** Sonido reproducido cuando el jugador está eliminado. */
    public static final Supplier<net.minecraft.sounds.SoundEvent> ELIMINATED_SOUND =
            SOUND_EVENTS.register("eliminated", () ->
                    net.minecraft.sounds.SoundEvent.createVariableRangeEvent(
                            net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(MODID, "eliminated")
                    )
            );

    /** Sonido reproducido cuando el PvP se activa. */
    public static final Supplier<net.minecraft.sounds.SoundEvent> PVP_SOUND =
            SOUND_EVENTS.register("pvp", () ->
                    net.minecraft.sounds.SoundEvent.createVariableRangeEvent(
                            net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(MODID, "pvp")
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

    // -------------------------------------------------------------------------
    // Items
    // -------------------------------------------------------------------------

    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(BuiltInRegistries.ITEM, MODID);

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
     * The block is looked up when the item is constructed, which happens after the block registry
     * is filled. The item and block share the id "amethyst_core", so the item places that block.
     */
    public static final Supplier<Item> AMETHYST_CORE_ITEM =
            ITEMS.register("amethyst_core", () -> new BlockItem(
                    AMETHYST_CORE_BLOCK.get(),
                    new Item.Properties()
            ));

    /**
     * Block item for the nucleus. Its block can only be removed by means other than mining or
     * explosions.
     */
    public static final Supplier<Item> NUCLEO_EXTREMO_ITEM =
            ITEMS.register("nucleo_extremo", () -> new BlockItem(
                    NUCLEO_EXTREMO_BLOCK.get(),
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
     * Attack 4 is the absorb attack.
     */
    public static final Supplier<Item> PABLO_BOSS_ATTACK_4 =
            ITEMS.register("pablo_boss_attack_4", () -> new PabloBossAbsorbItem(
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
    // Menús
    // -------------------------------------------------------------------------

    public static final DeferredRegister<MenuType<?>> MENU_TYPES =
            DeferredRegister.create(BuiltInRegistries.MENU, MODID);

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

    // -------------------------------------------------------------------------
    // Effects (Efectos de poción)
    // -------------------------------------------------------------------------

    /** Efecto "Hecho con Cariño". */
    public static final DeferredHolder<MobEffect, com.evveto.effect.HechoConCarinoEffect> HECHO_CON_CARINO =
            MOB_EFFECTS.register("hecho_con_carino", com.evveto.effect.HechoConCarinoEffect::new);

    /** Efecto "Decepción a tus Mayores". */
    public static final DeferredHolder<MobEffect, com.evveto.effect.DecepcionATusMayoresEffect> DECEPCION_A_TUS_MAYORES =
            MOB_EFFECTS.register("decepcion_a_tus_mayores", com.evveto.effect.DecepcionATusMayoresEffect::new);

    // -------------------------------------------------------------------------
    // Recipe Serializers registrados
    // -------------------------------------------------------------------------

    public static final Supplier<net.minecraft.world.item.crafting.RecipeSerializer<com.evveto.recipe.SacoUpgradeRecipe>> SACO_UPGRADE_RECIPE_SERIALIZER =
            RECIPE_SERIALIZERS.register("saco_upgrade", com.evveto.recipe.SacoUpgradeRecipe.Serializer::new);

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

    // -------------------------------------------------------------------------
    // Combat System
    // -------------------------------------------------------------------------

    /** Estado en memoria de los combates activos. */
    private static final java.util.Map<java.util.UUID, java.util.LinkedHashMap<java.util.UUID, Long>> ACTIVE_COMBATS =
            new java.util.HashMap<>();

    /** Solicitudes de batalla pendientes. */
    private static final java.util.Map<java.util.UUID, java.util.UUID> PENDING_MB_REQUESTS =
            new java.util.HashMap<>();

    /** Pares de jugadores con la batalla rechazada. */
    private static final java.util.Set<String> MB_DENIED_PAIRS =
            new java.util.HashSet<>();

    /** Duración del combate en milisegundos (3 minutos). */
    private static final long COMBAT_DURATION_MS = 3L * 60L * 1000L;

    // -------------------------------------------------------------------------
    // Freeze durante login
    // -------------------------------------------------------------------------

    /** Posición en la que se congela un jugador durante su login. */
    private record LoginFreezeSpot(net.minecraft.server.level.ServerLevel level,
                                   double x, double y, double z,
                                   float yaw, float pitch) {}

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

}
