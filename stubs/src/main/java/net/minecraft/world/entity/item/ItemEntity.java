// Stand-in for the game's dropped item entity.
package net.minecraft.world.entity.item;

import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;

/**
 * Unlike the game's item entity, this one never merges with other items and has no health, and its
 * lifespan does not come from the stack or an expire event.
 */
public class ItemEntity extends Entity {
    private static final int INFINITE_PICKUP_DELAY = 32767;
    private ItemStack item = ItemStack.EMPTY;
    private int pickupDelay;
    private int age;
    private int lifespan = 6000;
    @Nullable
    private UUID thrower;
    @Nullable
    private UUID target;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) { super(type, level); }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(level, x, y, z, stack, level.random.nextDouble() * 0.2 - 0.1, 0.2, level.random.nextDouble() * 0.2 - 0.1);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack, double dx, double dy, double dz) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        setDeltaMovement(dx, dy, dz);
        setItem(stack);
    }

    public ItemStack getItem() { return item; }

    public void setItem(ItemStack stack) { this.item = stack; }

    public void setPickUpDelay(int ticks) { pickupDelay = ticks; }

    public void setDefaultPickUpDelay() { pickupDelay = 10; }

    public void setThrower(Entity entity) { thrower = entity.getUUID(); }

    /** Counts down the pickup delay and the age (gone at the lifespan or when empty); it stays where it was dropped. */
    @Override
    public void tick() {
        super.tick();
        if (item.isEmpty()) {
            discard();
            return;
        }
        if (pickupDelay > 0 && pickupDelay != INFINITE_PICKUP_DELAY) pickupDelay--;
        if (age != -32768) age++;
        if (!level().isClientSide() && age >= lifespan) discard();
    }

    /**
     * A player touches the item (server): ItemEntityPickupEvent.Pre may forbid (FALSE) or force (TRUE) it;
     * otherwise it needs no pickup delay and no other target. What fits goes into the inventory, Post is
     * posted, and an emptied item entity is gone.
     */
    public void playerTouch(Player player) {
        if (level().isClientSide() || isRemoved()) return;
        ItemEntityPickupEvent.Pre pre = NeoForge.EVENT_BUS.post(new ItemEntityPickupEvent.Pre(player, this));
        if (pre.canPickup().isFalse()) return;
        if (!pre.canPickup().isTrue() && (pickupDelay > 0 || target != null && !target.equals(player.getUUID()))) return;
        ItemStack before = item.copy();
        int count = item.getCount();
        player.getInventory().add(item);
        // Success is judged by a changed count, where the game uses add's result; stats and the
        // take animation are skipped.
        if (item.getCount() == count) return;
        NeoForge.EVENT_BUS.post(new ItemEntityPickupEvent.Post(player, this, before));
        if (item.isEmpty()) discard();
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        // The owner target is not saved, unlike the game.
        tag.putShort("Age", (short) age);
        tag.putShort("PickupDelay", (short) pickupDelay);
        if (thrower != null) tag.putUUID("Thrower", thrower);
        if (!item.isEmpty()) tag.put("Item", item.save(registryAccess()));
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        age = tag.getShort("Age");
        pickupDelay = tag.getShort("PickupDelay");
        if (tag.hasUUID("Thrower")) thrower = tag.getUUID("Thrower");
        item = tag.contains("Item") ? ItemStack.parseOptional(registryAccess(), tag.getCompound("Item")) : ItemStack.EMPTY;
        if (item.isEmpty()) discard();
    }
}
