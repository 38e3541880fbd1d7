/*
 * A stationary shop mob that also serves as the 9-slot Container behind both menus, with a
 * parallel price array indexed by the same slot. Interaction on the server chooses between the
 * restock and shop menus, sending the entity id so the client menu can find this machine. A
 * qualifying hit sets a countdown that tick runs down before dropping the stock plus the machine
 * item and removing the entity. While that countdown runs, interaction, further hits and menu
 * validity are all refused. Stock, prices and the anchor persist through the entity's own save
 * data.
 */
package com.evveto.entity;

import com.evveto.EvveTo;
import com.evveto.menu.VendingRestockMenu;
import com.evveto.menu.VendingShopMenu;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Máquina expendedora: a fixed mob holding a 9-slot catalog with one price per slot. Using it
 * opens the shop; a key holder with permission 2 opens the restock menu instead. It stays at
 * the anchor it was placed at, and only a key holder with permission 2 (or a creative player)
 * can break it, which drops its stock and the machine item.
 */
public class VendingMachineEntity extends Mob implements Container {
    public static final int SLOTS = 9;
    /** Ticks between the breaking hit and the drop, while shop menus already refuse to sell. */
    private static final int BREAK_TICKS = 10;

    private final NonNullList<ItemStack> items = NonNullList.withSize(SLOTS, ItemStack.EMPTY);
    /**
     * prices[i] belongs to items slot i.
     */
    private final int[] prices = new int[SLOTS];
    /**
     * -1 means not breaking; once set it only counts down, and it stays at 0 until the entity is
     * removed.
     */
    private int breakTicks = -1;
    /**
     * Stays false until setAnchor or a save holding "AnchorX", so an unanchored machine is never
     * snapped back.
     */
    private boolean anchored = false;
    private double anchorX, anchorY, anchorZ;
    private float anchorYaw;

    public VendingMachineEntity(EntityType<? extends VendingMachineEntity> type, Level level) {
        super(type, level);
        this.xpReward = 0;
        // No experience on death, and persistence keeps it from despawning.
        this.setPersistenceRequired();
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Zero speed and full knockback resistance keep it in place between anchor checks.
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 20.0)
                .add(Attributes.MOVEMENT_SPEED, 0.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0);
    }

    /**
     * No goals, so the mob never acts on its own.
     */
    @Override
    protected void registerGoals() {
    }

    /** The 4-digit code shown for a catalog slot: slot 0 is "0001", slot 8 is "0009". */
    public static String idFor(int slot) {
        return String.format("%04d", slot + 1);
    }

    public int getPrice(int slot) {
        // Out-of-range slots read as price 0 instead of throwing.
        return slot >= 0 && slot < SLOTS ? prices[slot] : 0;
    }

    /** Negative prices are stored as 0. */
    public void setPrice(int slot, int price) {
        if (slot >= 0 && slot < SLOTS) {
            prices[slot] = Math.max(0, price);
        }
    }

    public boolean isBreaking() {
        return breakTicks >= 0;
    }

    /** Where the machine was placed; it is put back there whenever something moves it. */
    public void setAnchor(double x, double y, double z, float yaw) {
        this.anchored = true;
        this.anchorX = x;
        this.anchorY = y;
        this.anchorZ = z;
        this.anchorYaw = yaw;
    }

    @Override
    public void tick() {
        super.tick();
        if (this.level().isClientSide()) {
            return;
        }
        // Any drift at all, even a tiny one, snaps it back with pitch 0 and cancels its velocity.
        if (anchored && (getX() != anchorX || getY() != anchorY || getZ() != anchorZ)) {
            this.moveTo(anchorX, anchorY, anchorZ, anchorYaw, 0.0F);
            this.setDeltaMovement(0.0, 0.0, 0.0);
        }
        // The pre-decrement makes the drop land on the tenth tick after the hit: 10 becomes 9, and
        // so on, until 1 becomes 0.
        if (breakTicks > 0 && --breakTicks == 0) {
            for (ItemStack stack : items) {
                if (!stack.isEmpty()) this.spawnAtLocation(stack.copy());
            }
            // Cleared after the copies are spawned, so the stock drops once and then leaves the
            // container.
            items.clear();
            this.spawnAtLocation(new ItemStack(EvveTo.VENDING_MACHINE.get()));
            this.discard();
        }
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    /** Only a hit by a key holder with permission 2, or a creative player, counts: it starts breaking. */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (this.level().isClientSide() || isBreaking()) {
            return false;
        }
        // A creative player counts with any item; anyone else needs the key in the main hand and
        // permission level 2.
        if (source.getEntity() instanceof ServerPlayer player
                && (player.getAbilities().instabuild
                    || (player.getMainHandItem().is(EvveTo.VENDING_MACHINE_KEY.get())
                        && player.createCommandSourceStack().hasPermission(2)))) {
            this.breakTicks = BREAK_TICKS;
            // Returns true without calling super, so health is never reduced; breaking happens
            // only through the countdown.
            return true;
        }
        return false;
    }

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        // While breaking, nothing opens, but the result below still reports success.
        if (!this.level().isClientSide() && player instanceof ServerPlayer serverPlayer && !isBreaking()) {
            if (player.getItemInHand(hand).is(EvveTo.VENDING_MACHINE_KEY.get())
                    && serverPlayer.createCommandSourceStack().hasPermission(2)) {
                serverPlayer.openMenu(new SimpleMenuProvider(
                        (id, inv, p) -> new VendingRestockMenu(id, inv, this), this.getDisplayName()),
                        buf -> buf.writeVarInt(this.getId()));
            } else {
                // The catalog goes first so the screen has it when it opens.
                EvveTo.sendVendingCatalog(serverPlayer, this);
                serverPlayer.openMenu(new SimpleMenuProvider(
                        (id, inv, p) -> new VendingShopMenu(id, inv, this), this.getDisplayName()),
                        buf -> buf.writeVarInt(this.getId()));
            }
        }
        // SUCCESS on the client, CONSUME on the server.
        return InteractionResult.sidedSuccess(this.level().isClientSide());
    }

    // ---- Container: the catalog stock ----

    @Override
    public int getContainerSize() {
        return SLOTS;
    }

    @Override
    public boolean isEmpty() {
        for (ItemStack stack : items) {
            if (!stack.isEmpty()) return false;
        }
        return true;
    }

    @Override
    public ItemStack getItem(int slot) {
        return slot >= 0 && slot < SLOTS ? items.get(slot) : ItemStack.EMPTY;
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        return ContainerHelper.removeItem(items, slot, amount);
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        return ContainerHelper.takeItem(items, slot);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items.set(slot, stack);
    }

    /**
     * Nothing to flag here; the stock is written with the entity's save data.
     */
    @Override
    public void setChanged() {
    }

    @Override
    public boolean stillValid(Player player) {
        // 64 is 8 squared, so the menu closes once the player is more than 8 blocks away.
        return this.isAlive() && !isBreaking() && player.distanceToSqr(this) <= 64.0;
    }

    @Override
    public void clearContent() {
        items.clear();
    }

    // ---- Saved with the entity ----

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Writes the non-empty slots of the stock under the standard items list.
        ContainerHelper.saveAllItems(tag, items, this.level().registryAccess());
        for (int i = 0; i < SLOTS; i++) {
            tag.putInt("Price" + i, prices[i]);
        }
        // The anchor keys are written only when anchored, which is how readAdditionalSaveData
        // recovers the flag.
        if (anchored) {
            tag.putDouble("AnchorX", anchorX);
            tag.putDouble("AnchorY", anchorY);
            tag.putDouble("AnchorZ", anchorZ);
            tag.putFloat("AnchorYaw", anchorYaw);
        }
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // Cleared first so that slots absent from the tag end up empty instead of keeping old
        // stock.
        items.clear();
        ContainerHelper.loadAllItems(tag, items, this.level().registryAccess());
        for (int i = 0; i < SLOTS; i++) {
            // A missing price key reads as 0.
            prices[i] = tag.getInt("Price" + i);
        }
        anchored = tag.contains("AnchorX");
        if (anchored) {
            anchorX = tag.getDouble("AnchorX");
            anchorY = tag.getDouble("AnchorY");
            anchorZ = tag.getDouble("AnchorZ");
            anchorYaw = tag.getFloat("AnchorYaw");
        }
    }
}
