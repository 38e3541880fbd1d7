// Stand-in for the game's per-level saved data storage: one instance per name, files in <world>/data.
package net.minecraft.world.level.storage;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new LinkedHashMap<>();
    private final Path dataFolder;
    private final HolderLookup.Provider registries;

    public DimensionDataStorage(Path dataFolder, HolderLookup.Provider registries) {
        this.dataFolder = dataFolder;
        this.registries = registries;
    }

    private Path file(String name) { return dataFolder.resolve(name + ".dat"); }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        T existing = get(factory, name);
        if (existing != null) return existing;
        T created = factory.constructor().get();
        set(name, created);
        return created;
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T get(SavedData.Factory<T> factory, String name) {
        SavedData data = cache.get(name);
        if (data == null && Files.isRegularFile(file(name))) {
            CompoundTag root = NbtIo.read(file(name));
            // The tag is read as stored, without the game's data-fixer upgrade step.
            data = factory.deserializer().apply(root.getCompound("data"), registries);
            cache.put(name, data);
        }
        return (T) data;
    }

    public void set(String name, SavedData data) { cache.put(name, data); }

    /** Writes every dirty saved data to its file. */
    public void save() {
        cache.forEach((name, data) -> {
            if (!data.isDirty()) return;
            CompoundTag root = new CompoundTag();
            // No data version is stored with it, unlike the game, which also writes the file
            // compressed.
            root.put("data", data.save(new CompoundTag(), registries));
            NbtIo.write(root, file(name));
            data.setDirty(false);
        });
    }
}
