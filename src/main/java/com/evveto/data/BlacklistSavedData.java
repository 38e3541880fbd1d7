/*
 * Keeps three server-wide sets of registry id strings, for items, blocks and mobs, stored once in
 * the overworld's data storage under "evveto_blacklist" so every dimension shares one instance.
 * get creates or loads it, and load and save turn each set into a string list under its own key.
 * Add and remove calls mark the data dirty only when the set actually changed, so calls that
 * change nothing cause no rewrite.
 */
package com.evveto.data;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Listas de bloqueo globales (items / bloques / mobs). Se guardan por nombre
 * registrado.
 */
public class BlacklistSavedData extends SavedData {

    /**
     * Entries are the ResourceLocation.toString() form, such as "minecraft:stone". Because a
     * HashSet drops duplicates, adding the same id twice returns false the second time.
     */
    private final Set<String> items = new HashSet<>();
    private final Set<String> blocks = new HashSet<>();
    private final Set<String> mobs = new HashSet<>();

    public static BlacklistSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        BlacklistSavedData data = new BlacklistSavedData();
        loadInto(tag, "items", data.items);
        loadInto(tag, "blocks", data.blocks);
        loadInto(tag, "mobs", data.mobs);
        return data;
    }

    private static void loadInto(CompoundTag tag, String key, Set<String> target) {
        // getList with TAG_STRING returns an empty list when the key is missing or holds another
        // type, so a save without "mobs", for example, loads that set empty.
        ListTag list = tag.getList(key, Tag.TAG_STRING);
        for (int i = 0; i < list.size(); i++) target.add(list.getString(i));
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        saveFrom(tag, "items", items);
        saveFrom(tag, "blocks", blocks);
        saveFrom(tag, "mobs", mobs);
        return tag;
    }

    /**
     * Builds a fresh list on each save and overwrites any previous value at the key; the order
     * follows HashSet iteration and is not stable.
     */
    private static void saveFrom(CompoundTag tag, String key, Set<String> source) {
        ListTag list = new ListTag();
        for (String s : source) list.add(StringTag.valueOf(s));
        tag.put(key, list);
    }

    public static BlacklistSavedData get(ServerLevel level) {
        // The overworld is always used, whichever level is passed in. The third Factory argument,
        // the data fixer type, is left null.
        return level.getServer().overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(BlacklistSavedData::new, BlacklistSavedData::load, null),
                "evveto_blacklist");
    }

    /**
     * One conversion point, so add, remove and lookup all compare the same string form.
     */
    private static String key(ResourceLocation id) { return id.toString(); }

    public boolean addItem(ResourceLocation id) { boolean a = items.add(key(id)); if (a) setDirty(); return a; }
    public boolean removeItem(ResourceLocation id) { boolean r = items.remove(key(id)); if (r) setDirty(); return r; }
    /**
     * A null id yields false before key() would dereference it; add and remove expect a non-null
     * id.
     */
    public boolean isItemBlacklisted(ResourceLocation id) { return id != null && items.contains(key(id)); }

    public boolean addBlock(ResourceLocation id) { boolean a = blocks.add(key(id)); if (a) setDirty(); return a; }
    public boolean removeBlock(ResourceLocation id) { boolean r = blocks.remove(key(id)); if (r) setDirty(); return r; }
    public boolean isBlockBlacklisted(ResourceLocation id) { return id != null && blocks.contains(key(id)); }

    public boolean addMob(ResourceLocation id) { boolean a = mobs.add(key(id)); if (a) setDirty(); return a; }
    public boolean removeMob(ResourceLocation id) { boolean r = mobs.remove(key(id)); if (r) setDirty(); return r; }
    public boolean isMobBlacklisted(ResourceLocation id) { return id != null && mobs.contains(key(id)); }

    /**
     * Read-only views backed by the live sets: callers see later changes but cannot modify the
     * sets, so every change goes through the methods that call setDirty.
     */
    public Set<String> getItems() { return Collections.unmodifiableSet(items); }
    public Set<String> getBlocks() { return Collections.unmodifiableSet(blocks); }
    public Set<String> getMobs() { return Collections.unmodifiableSet(mobs); }
}
