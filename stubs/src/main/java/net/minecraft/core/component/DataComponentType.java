// Stand-in for the game's data component type: a named key, with an optional NBT form for saving.
package net.minecraft.core.component;

import java.util.function.BiFunction;
import javax.annotation.Nullable;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.Tag;

public final class DataComponentType<T> {
    private final String name;
    @Nullable final BiFunction<T, HolderLookup.Provider, Tag> toTag;
    @Nullable final BiFunction<Tag, HolderLookup.Provider, T> fromTag;

    DataComponentType(String name, @Nullable BiFunction<T, HolderLookup.Provider, Tag> toTag,
            @Nullable BiFunction<Tag, HolderLookup.Provider, T> fromTag) {
        this.name = name;
        this.toTag = toTag;
        this.fromTag = fromTag;
    }

    public String name() { return name; }

    @Nullable
    public Tag encode(T value, @Nullable HolderLookup.Provider registries) {
        return toTag == null ? null : toTag.apply(value, registries);
    }

    @Nullable
    public T decode(Tag tag, @Nullable HolderLookup.Provider registries) {
        return fromTag == null ? null : fromTag.apply(tag, registries);
    }

    /**
     * This stub always uses the default namespace, where the game prints the id the type was
     * registered under.
     */
    @Override
    public String toString() { return "minecraft:" + name; }
}
