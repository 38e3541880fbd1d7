package com.evveto;
import com.evveto.block.GamblingMachineBlock;
import com.evveto.effect.HechoConCarinoEffect;
import com.evveto.entity.ChanclaProjectile;
import com.evveto.item.CajaDeGalletasItem;
import com.evveto.item.CerbezaItem;
import com.evveto.item.ChanclaItem;
import com.evveto.item.EsmeraldArmorItem;
import com.evveto.item.EsmeraldTier;
import com.evveto.item.FrutoExtremoItem;
import com.evveto.item.LatigoItem;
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
import java.util.function.Supplier;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * The mod id here must match the namespace passed to every DeferredRegister and ResourceLocation
 * in this class, or the entries land under a namespace the loader does not treat as this mod's.
 */
@Mod("extremosinnombre")
public class EvveTo {
    
    /**
     * Static fields initialize from top to bottom, so each register must be declared above its
     * first register call. Otherwise that call runs against a null field.
     */
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES = DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, "extremosinnombre");
    
    /**
     * This must stay above the first ITEMS.register call below. A field that reads ITEMS before
     * this line runs gets null.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(BuiltInRegistries.ITEM, "extremosinnombre");

    // Gambling Machine block
    public static final Supplier<Block> GAMBLING_MACHINE_BLOCK = EvveTo.BLOCKS.register("gambling_machine",
        () -> new GamblingMachineBlock(BlockBehaviour.Properties.of()
            .strength(4.0f)
            .noOcclusion()
            .sound(SoundType.METAL)
            .lightLevel(state -> 7)));

    // Block items
    public static final Supplier<Item> AMETHYST_CORE_ITEM = ITEMS.register("amethyst_core",
            () -> new BlockItem(AMETHYST_CORE_BLOCK.get(), new Item.Properties()));

    /**
     * The block is only looked up inside the supplier. It therefore has to exist when the item
     * registry fires, not when this field is initialized.
     */
    public static final Supplier<Item> NUCLEO_EXTREMO_ITEM = ITEMS.register("nucleo_extremo",
            () -> new BlockItem(NUCLEO_EXTREMO_BLOCK.get(), new Item.Properties()));

    public static final Supplier<Item> BLOQUEODUNGEON_ITEM = ITEMS.register("bloqueodungeon",
            () -> new BlockItem(BLOQUEODUNGEON_BLOCK.get(), new Item.Properties()));

    // Items
    public static final Supplier<Item> FRUTO_EXTREMO = ITEMS.register("fruto_extremo",
            () -> new FrutoExtremoItem(new Item.Properties().stacksTo(1)));

    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS = DeferredRegister.create(
            BuiltInRegistries.CREATIVE_MODE_TAB, "extremosinnombre");

    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(BuiltInRegistries.ENTITY_TYPE, "extremosinnombre");

    public static final DeferredRegister<MenuType<?>> MENU_TYPES = DeferredRegister.create(BuiltInRegistries.MENU, "extremosinnombre");

    /**
     * The cookie's food properties use this holder for its effect. They apply it for 4 * 50 = 200
     * ticks (10 s at 20 ticks per second), at amplifier 0, with probability 1.0.
     */
    public static final DeferredHolder<MobEffect, HechoConCarinoEffect> HECHO_CON_CARINO = EvveTo.MOB_EFFECTS.register("hecho_con_carino",
        HechoConCarinoEffect::new);

    // Redemption Elixir item
    public static final Supplier<Item> REDEMPTION_ELIXIR = ITEMS.register("elixir_de_la_redencion",
            () -> new RedemptionElixirItem(new Item.Properties().stacksTo(1)));

    // Minecoin item
    public static final Supplier<Item> MINECOIN = ITEMS.register("minecoin",
            () -> new Item(new Item.Properties()));

    // Cerbeza item
    public static final Supplier<Item> CERBEZA = ITEMS.register("cerbeza",
            () -> new CerbezaItem(new Item.Properties().stacksTo(1)));

    // Pozo Villager spawn egg
    public static final Supplier<Item> POZO_VILLAGER_SPAWN_EGG = ITEMS.register("pozo_villager_spawn_egg",
        () -> new SpawnEggItem(POZO_VILLAGER.get(), 0x5C4631, 0x1A1F2A, new Item.Properties()));

    // Creeper Extremo spawn egg
    public static final Supplier<Item> CREEPER_EXTREMO_SPAWN_EGG = ITEMS.register("creeper_extremo_spawn_egg",
        () -> new SpawnEggItem(CREEPER_EXTREMO.get(), 0xB03050, 0x1A0004, new Item.Properties()));

    // Spawn de Protección
    public static final Supplier<Item> SPAWN_DE_PROTECCION = ITEMS.register("spawn_de_proteccion",
        () -> new SpawnDeProteccionItem(new Item.Properties()));

    /**
     * IMenuTypeExtension.create takes a factory that also receives the opening packet's buffer.
     * Data the server writes when it opens the menu can then be read back on the client, so the
     * menu constructor must accept that buffer.
     */
    public static final Supplier<MenuType<ProteccionMenu>> PROTECCION_MENU = MENU_TYPES.register(
        "proteccion_menu",
        () -> IMenuTypeExtension.create(ProteccionMenu::new)
    );

    // Saco Extremo
    public static final Supplier<Item> SACO_EXTREMO = ITEMS.register("saco_extremo",
            () -> new SacoExtremoItem(new Item.Properties().stacksTo(1)));

    /**
     * This uses the same buffer-reading factory as the other menus. The client-side menu is built
     * from whatever the server wrote when it opened it.
     */
    public static final Supplier<MenuType<SacoExtremoMenu>> SACO_EXTREMO_MENU = MENU_TYPES.register(
            "saco_extremo_menu",
            () -> IMenuTypeExtension.create(SacoExtremoMenu::new)
    );

    // Pólvora Extrema
    public static final Supplier<Item> POLVORA_EXTREMA = ITEMS.register("polvora_extrema",
            () -> new Item(new Item.Properties()));

    // Saco Polvoriento Extremo
    public static final Supplier<Item> SACO_POLVORIENTO_EXTREMO = ITEMS.register("saco_polvoriento_extremo",
            () -> new SacoPolvorientoExtremoItem(new Item.Properties().stacksTo(1)));

    public static final Supplier<MenuType<SacoPolvorientoExtremoMenu>> SACO_POLVORIENTO_EXTREMO_MENU = MENU_TYPES.register(
            "saco_polvoriento_extremo_menu",
            () -> IMenuTypeExtension.create(SacoPolvorientoExtremoMenu::new)
    );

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

    // Chancla
    public static final Supplier<Item> CHANCLA = ITEMS.register("chancla",
            () -> new ChanclaItem(new Item.Properties().stacksTo(1)));

    // Chancla Projectile entity type
    public static final Supplier<EntityType<ChanclaProjectile>> CHANCLA_PROJECTILE = ENTITY_TYPES.register("chancla_projectile",
            () -> EntityType.Builder.<ChanclaProjectile>of(ChanclaProjectile::new, MobCategory.MISC)
                    .sized(0.5f, 0.5f)
                    .clientTrackingRange(4)
                    .updateInterval(20)
                    .build("chancla_projectile"));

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

    // Llave de Cofre
    public static final Supplier<Item> LLAVE_DE_COFRE = ITEMS.register("llave_de_cofre",
            () -> new Item(new Item.Properties().stacksTo(1)));

    // Fruto de Hogar
    public static final Supplier<Item> FRUTO_DE_HOGAR = ITEMS.register("fruto_de_hogar",
            () -> new FrutoDeHogarItem(new Item.Properties().stacksTo(16)));

    // Lootbox key and block item
    public static final Supplier<Item> LLAVE_DE_LOOTBOX = ITEMS.register("llave_de_lootbox",
            () -> new Item(new Item.Properties().stacksTo(64)));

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

    // Locked Chest menu
    public static final Supplier<MenuType<LockedChestMenu>> LOCKED_CHEST_MENU = MENU_TYPES.register(
            "locked_chest_menu",
            () -> IMenuTypeExtension.create(LockedChestMenu::new)
    );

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

    /**
     * The value defaults to 0 and is saved as an int. Because of copyOnDeath, the respawned player
     * keeps the level instead of going back to 0.
     */
    public static final Supplier<AttachmentType<Integer>> DANGER_LEVEL = ATTACHMENT_TYPES.register(
            "danger_level", () -> AttachmentType.builder(() -> 0)
                    .serialize(com.mojang.serialization.Codec.INT)
                    .copyOnDeath()
                    .build());

    /** Player's in-game currency. Server-tracked via attachment; kept on death. */
    public static final Supplier<AttachmentType<Integer>> COINS = ATTACHMENT_TYPES.register(
            "coins", () -> AttachmentType.builder(() -> 0)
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

    /**
     * When true the player has edit mode enabled.
     */
    public static final Supplier<AttachmentType<Boolean>> QUEST_EDIT_MODE = ATTACHMENT_TYPES.register(
            "quest_edit_mode", () -> AttachmentType.builder(() -> false)
                    .serialize(com.mojang.serialization.Codec.BOOL)
                    .build());

    /**
     * This is saved with the player but has no copyOnDeath. The respawned player entity therefore
     * starts from the default string.
     */
    public static final Supplier<AttachmentType<String>> PENDING_COMBAT_DESERTION = ATTACHMENT_TYPES.register(
            "pending_combat_desertion", () -> AttachmentType.builder(() -> "")
                    .serialize(com.mojang.serialization.Codec.STRING)
                    .build());

    /**
     * Time at which the Fruto de Hogar cooldown expires.
     * 0 means it was never set.
     * Persisted per player.
     */
    public static final Supplier<AttachmentType<Long>> FRUTO_COOLDOWN_EXPIRY = ATTACHMENT_TYPES.register(
            "fruto_cooldown_expiry", () -> AttachmentType.builder(() -> 0L)
                    .serialize(com.mojang.serialization.Codec.LONG)
                    .build());

    /** 24 hours in milliseconds. */
    private static final long DANGER_LEVEL_DURATION_MS = 24L * 60 * 60 * 1000;

    /** 40 minutes in milliseconds. */
    private static final long REVENGE_DURATION_MS = 40L * 60 * 1000; // 2 400 000 ms

    // Attribute modifier IDs
    private static final net.minecraft.resources.ResourceLocation ARMOR_HEALTH_BONUS_ID =
            net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("extremosinnombre", "armor_health_bonus");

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
    // Hit counter per swallowed victim.
    private static final java.util.Map<java.util.UUID, Integer> PABLO_SWALLOW_HITS =
            new java.util.HashMap<>();
    // Swallow cooldown in ticks. Keyed by victim UUID.
    private static final java.util.Map<java.util.UUID, Integer> PABLO_SWALLOW_COOLDOWN =
            new java.util.HashMap<>();
    /**
     * The victim needs three counted hits before it escapes.
     */
    private static final int PABLO_SWALLOW_HITS_TO_ESCAPE = 3;
    /**
     * 60 * 20 = 1200 ticks, which is 60 seconds at 20 ticks per second.
     */
    private static final int PABLO_SWALLOW_COOLDOWN_TICKS = 60 * 20;

    // ── Fruto Extremo teleport sequence ──────────────────────────────────────
    // Tracks which phase each player is in after starting the sequence.
    private static final java.util.Map<java.util.UUID, Integer> FRUTO_EXTREMO_SEQUENCE =
            new java.util.HashMap<>();
    // Stores the player's position at the moment the sequence was started.
    private static final java.util.Map<java.util.UUID, Vec3> FRUTO_EXTREMO_ORIGIN =
            new java.util.HashMap<>();
    // Players waiting to land.
    private static final java.util.Set<java.util.UUID> FRUTO_EXTREMO_LANDING_WATCH =
            new java.util.HashSet<>();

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

}
