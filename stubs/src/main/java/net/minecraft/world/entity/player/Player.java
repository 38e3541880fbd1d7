// Stand-in for the game's player: inventory-backed equipment, food, cooldowns, abilities, experience, profile, menus, dropping items.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.OptionalInt;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.item.ItemTossEvent;
import net.neoforged.neoforge.event.entity.player.PlayerXpEvent;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    protected FoodData foodData = new FoodData();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private final Abilities abilities = new Abilities();
    private final GameProfile gameProfile;
    public int experienceLevel;
    public int totalExperience;
    public float experienceProgress;
    /** The player's own inventory menu (open when no other menu is). */
    public final AbstractContainerMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;

    public Player(Level level, BlockPos pos, float yRot, GameProfile profile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = profile;
        setUUID(profile.getId());
        // An empty menu with no slots stands in for the game's InventoryMenu, so nothing can be
        // moved through it.
        this.inventoryMenu = new AbstractContainerMenu(null, 0) {
            @Override
            public ItemStack quickMoveStack(Player player, int index) { return ItemStack.EMPTY; }

            @Override
            public boolean stillValid(Player player) { return true; }
        };
        this.containerMenu = inventoryMenu;
        moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, yRot, 0.0F);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.ATTACK_DAMAGE, 1.0).add(Attributes.MOVEMENT_SPEED, 0.1)
                .add(Attributes.ATTACK_SPEED).add(Attributes.LUCK).add(Attributes.BLOCK_INTERACTION_RANGE, 4.5)
                .add(Attributes.ENTITY_INTERACTION_RANGE, 3.0);
    }

    public GameProfile getGameProfile() { return gameProfile; }

    @Override
    public Component getName() { return Component.literal(gameProfile.getName()); }

    @Override
    public String getScoreboardName() { return gameProfile.getName(); }

    public Inventory getInventory() { return inventory; }

    public FoodData getFoodData() { return foodData; }

    public ItemCooldowns getCooldowns() { return cooldowns; }

    public Abilities getAbilities() { return abilities; }

    public void onUpdateAbilities() {
    }

    /** Creative mode as far as the player's abilities tell; ServerPlayer answers from its game mode. */
    public boolean isCreative() { return abilities.instabuild; }

    /**
     * Always false here; the game's Player leaves this to its subclasses, where it follows the
     * game mode.
     */
    @Override
    public boolean isSpectator() { return false; }

    public void displayClientMessage(Component message, boolean actionBar) {
    }

    public void causeFoodExhaustion(float amount) {
        if (!abilities.invulnerable && !level().isClientSide()) foodData.addExhaustion(amount);
    }

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        // The game rules that turn off drowning, fall, fire and freeze damage are not consulted
        // here, though the game's Player checks them in this method.
        return super.isInvulnerableTo(source)
                || abilities.invulnerable && !source.is(DamageTypes.FELL_OUT_OF_WORLD) && !source.is(DamageTypes.GENERIC_KILL);
    }

    @Override
    protected void actuallyHurt(DamageSource source, float amount) {
        super.actuallyHurt(source, amount);
        causeFoodExhaustion(source.getFoodExhaustion());
    }

    // ---- equipment lives in the inventory ----

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelected();
            case OFFHAND -> inventory.offhand.get(0);
            case FEET, LEGS, CHEST, HEAD -> inventory.armor.get(slot.getIndex());
            case BODY -> ItemStack.EMPTY;
        };
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.items.set(inventory.selected, stack);
            case OFFHAND -> inventory.offhand.set(0, stack);
            case FEET, LEGS, CHEST, HEAD -> inventory.armor.set(slot.getIndex(), stack);
            case BODY -> { }
        }
        detectEquipmentUpdates();
    }

    @Override
    public Iterable<ItemStack> getArmorSlots() { return inventory.armor; }

    // ---- menus ----

    public OptionalInt openMenu(@Nullable MenuProvider provider) { return OptionalInt.empty(); }

    public void closeContainer() { containerMenu = inventoryMenu; }

    // ---- dropping ----

    /** Throws a stack from the player: ItemTossEvent fires (cancel = nothing is thrown), then the item enters the level. */
    @Nullable
    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        Collection<ItemEntity> before = captureDrops(new ArrayList<>());
        ItemEntity item = drop(stack, false, includeThrowerName);
        captureDrops(before);
        if (item == null) return null;
        ItemTossEvent event = new ItemTossEvent(item, this);
        if (NeoForge.EVENT_BUS.post(event).isCanceled()) return null;
        if (!level().isClientSide()) {
            if (before != null) before.add(event.getEntity());
            else level().addFreshEntity(event.getEntity());
        }
        return event.getEntity();
    }

    /** Makes the item entity at the player (added to the level, or to the captured drops). */
    @Nullable
    public ItemEntity drop(ItemStack stack, boolean dropAround, boolean includeThrowerName) {
        if (stack.isEmpty() || level().isClientSide()) return null;
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        item.setPickUpDelay(40);
        if (includeThrowerName) item.setThrower(this);
        if (dropAround) {
            float speed = random.nextFloat() * 0.5F;
            float angle = random.nextFloat() * (float) (Math.PI * 2);
            item.setDeltaMovement(-Math.sin(angle) * speed, 0.2, Math.cos(angle) * speed);
        } else {
            // No random spread here; the game adds a small random offset to the thrown item's
            // motion.
            item.setDeltaMovement(getLookAngle().scale(0.3).add(0.0, 0.1, 0.0));
        }
        Collection<ItemEntity> captured = captureDrops();
        if (captured != null) captured.add(item);
        else level().addFreshEntity(item);
        return item;
    }

    @Override
    protected void dropEquipment() {
        if (level() instanceof ServerLevel sl && sl.getGameRules().getBoolean(GameRules.RULE_KEEPINVENTORY)) return;
        // Items with the curse of vanishing are dropped like any other here; the game destroys
        // them before dropping the rest.
        for (List<ItemStack> list : List.of(inventory.items, inventory.armor, inventory.offhand)) {
            for (int i = 0; i < list.size(); i++) {
                ItemStack s = list.get(i);
                if (!s.isEmpty()) {
                    drop(s, true, false);
                    list.set(i, ItemStack.EMPTY);
                }
            }
        }
    }

    // ---- experience ----

    public void giveExperienceLevels(int levels) {
        PlayerXpEvent.LevelChange event = new PlayerXpEvent.LevelChange(this, levels);
        if (NeoForge.EVENT_BUS.post(event).isCanceled()) return;
        experienceLevel += event.getLevels();
        if (experienceLevel < 0) {
            experienceLevel = 0;
            experienceProgress = 0.0F;
            totalExperience = 0;
        }
    }

    @Override
    protected int getExperienceReward(ServerLevel level, @Nullable Entity killer) {
        return level.getGameRules().getBoolean(GameRules.RULE_KEEPINVENTORY) || isSpectator() ? 0 : Math.min(experienceLevel * 7, 100);
    }

    // ---- ticking and saving ----

    @Override
    public void tick() {
        super.tick();
        cooldowns.tick();
        // Stacks tick only on the server here; the game ticks the inventory on both sides, from
        // the player's movement update.
        if (!level().isClientSide()) inventory.tick();
        if (containerMenu != inventoryMenu && !containerMenu.stillValid(this)) closeContainer();
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.put("Inventory", inventory.save(new ListTag()));
        tag.putInt("SelectedItemSlot", inventory.selected);
        tag.putInt("XpLevel", experienceLevel);
        tag.putInt("XpTotal", totalExperience);
        tag.putFloat("XpP", experienceProgress);
        foodData.addAdditionalSaveData(tag);
        abilities.addSaveData(tag);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        inventory.load(tag.getList("Inventory", 10));
        inventory.selected = tag.getInt("SelectedItemSlot");
        experienceLevel = tag.getInt("XpLevel");
        totalExperience = tag.getInt("XpTotal");
        experienceProgress = tag.getFloat("XpP");
        foodData.readAdditionalSaveData(tag);
        abilities.loadSaveData(tag);
    }
}
