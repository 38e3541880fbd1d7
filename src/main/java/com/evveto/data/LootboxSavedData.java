package com.evveto.data;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Estado server-authoritative de los lootboxes: la configuración (día y
 * 15 ítems de recompensa) de cada lootbox, indexada por su posición en el mundo.
 * Vive en el SavedData del overworld y se guarda con el mundo.
 */
public class LootboxSavedData extends SavedData {

    /**
     * Valid slots are 0 to 14. Load drops stored entries outside that range.
     */
    public static final int SLOTS = 15;

    /** Configuración de un lootbox: día y la recompensa por slot. */
    public static class Config {
        /**
         * New configs start at day 1, but a loaded box with no "day" reads as 0.
         */
        public int day = 1;
        public final ItemStack[] items = new ItemStack[SLOTS];

        public Config() {
            // Slots start as EMPTY, never null.
            Arrays.fill(items, ItemStack.EMPTY);
        }
    }

    private final Map<String, Config> boxes = new HashMap<>();
    /** Provider de registries cacheado para (de)serializar ItemStacks. */
    private HolderLookup.Provider registries;

    public static LootboxSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        LootboxSavedData data = new LootboxSavedData();
        data.registries = registries;
        ListTag list = tag.getList("boxes", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag b = list.getCompound(i);
            Config config = new Config();
            config.day = b.getInt("day");
            ListTag items = b.getList("items", Tag.TAG_COMPOUND);
            // Save writes only non-empty stacks, so the list position j is not the slot. The
            // stored "slot" decides it, and a later duplicate slot overwrites an earlier one.
            for (int j = 0; j < items.size() && j < SLOTS; j++) {
                CompoundTag it = items.getCompound(j);
                int slot = it.getInt("slot");
                if (slot >= 0 && slot < SLOTS) {
                    config.items[slot] = ItemStack.parseOptional(registries, it);
                }
            }
            data.boxes.put(b.getString("key"), config);
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (Map.Entry<String, Config> e : boxes.entrySet()) {
            CompoundTag b = new CompoundTag();
            b.putString("key", e.getKey());
            b.putInt("day", e.getValue().day);
            ListTag items = new ListTag();
            for (int i = 0; i < SLOTS; i++) {
                ItemStack stack = e.getValue().items[i];
                // Empty slots are not written. On load they stay EMPTY from the Config
                // constructor.
                if (stack == null || stack.isEmpty()) continue;
                CompoundTag it = (CompoundTag) stack.save(registries);
                it.putInt("slot", i);
                items.add(it);
            }
            b.put("items", items);
            list.add(b);
        }
        tag.put("boxes", list);
        return tag;
    }

    /** Obtiene el SavedData (persistido en el overworld). Cachea el provider de registries. */
    public static LootboxSavedData get(ServerLevel level) {
        LootboxSavedData data = level.getServer().overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(LootboxSavedData::new, LootboxSavedData::load, null),
                "extremosinnombre_lootboxes");
        // Data created through the no-argument factory has no registries until this line.
        if (data.registries == null) data.registries = level.registryAccess();
        return data;
    }

    /**
     * The key has no dimension, so boxes at the same coordinates in different dimensions share one
     * Config.
     */
    private static String key(BlockPos pos) {
        return pos.getX() + "," + pos.getY() + "," + pos.getZ();
    }

    /** Config del lootbox en esa posición (se crea vacía si no existe). */
    public Config get(BlockPos pos) {
        // A Config created here is stored without marking dirty. Anyone who mutates a Config's
        // fields must call markDirty.
        return boxes.computeIfAbsent(key(pos), k -> new Config());
    }

    /** Borra la config de un lootbox. */
    public void remove(BlockPos pos) {
        // Only an actual removal marks the data dirty.
        if (boxes.remove(key(pos)) != null) setDirty();
    }

    /** Marca el SavedData como sucio para que persista (tras mutar una Config). */
    public void markDirty() {
        setDirty();
    }
}
