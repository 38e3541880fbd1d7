// Stand-in for the loader's attachment storage of one object (an entity delegates its
// getData/setData/hasData/removeData here); saved by registered id through each type's codec.
package net.neoforged.neoforge.attachment;

import com.mojang.serialization.Codec;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;
import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public class AttachmentHolder {
    private final Map<AttachmentType<?>, Object> data = new LinkedHashMap<>();

    /** The value, or the type's default (stored from then on) when absent. */
    @SuppressWarnings("unchecked")
    public <T> T getData(AttachmentType<T> type) {
        return (T) data.computeIfAbsent(type, t -> type.createDefault());
    }

    public <T> T getData(Supplier<AttachmentType<T>> type) { return getData(type.get()); }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T setData(AttachmentType<T> type, T value) {
        if (value == null) throw new NullPointerException("Attachment value must not be null");
        return (T) data.put(type, value);
    }

    @Nullable
    public <T> T setData(Supplier<AttachmentType<T>> type, T value) { return setData(type.get(), value); }

    public boolean hasData(AttachmentType<?> type) { return data.containsKey(type); }

    public <T> boolean hasData(Supplier<AttachmentType<T>> type) { return hasData(type.get()); }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T removeData(AttachmentType<T> type) { return (T) data.remove(type); }

    @Nullable
    public <T> T removeData(Supplier<AttachmentType<T>> type) { return removeData(type.get()); }

    public boolean isEmpty() { return data.isEmpty(); }

    /** The serializable attachments, each under its registered id; null when there are none. */
    @Nullable
    @SuppressWarnings({"unchecked", "rawtypes"})
    public CompoundTag serializeAttachments() {
        CompoundTag tag = new CompoundTag();
        data.forEach((type, value) -> {
            ResourceLocation id = NeoForgeRegistries.ATTACHMENT_TYPES.getKey(type);
            Codec codec = type.codec();
            if (id != null && codec != null) tag.put(id.toString(), codec.toTag(value));
        });
        return tag.isEmpty() ? null : tag;
    }

    /** Reads attachments written by {@link #serializeAttachments}; ids no longer registered are skipped. */
    public void deserializeAttachments(@Nullable CompoundTag tag) {
        if (tag == null) return;
        for (String key : tag.getAllKeys()) {
            AttachmentType<?> type = NeoForgeRegistries.ATTACHMENT_TYPES.get(ResourceLocation.tryParse(key));
            if (type != null && type.codec() != null) data.put(type, type.codec().fromTag(tag.get(key)));
        }
    }

    /** Copies the copy-on-death attachments into the other holder (the respawned player's), through their codecs. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void copyOnDeathTo(AttachmentHolder other) {
        data.forEach((type, value) -> {
            Codec codec = type.codec();
            if (type.copyOnDeath() && codec != null) other.data.put(type, codec.fromTag(codec.toTag(value)));
        });
    }
}
