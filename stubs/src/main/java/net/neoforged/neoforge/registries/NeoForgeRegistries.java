// Stand-in for the loader's own registries (the attachment types).
package net.neoforged.neoforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.attachment.AttachmentType;

public final class NeoForgeRegistries {
    /**
     * The only loader registry in this stub; the real class has several.
     */
    public static final Registry<AttachmentType<?>> ATTACHMENT_TYPES = new Registry<>(Keys.ATTACHMENT_TYPES);

    public static final class Keys {
        public static final ResourceKey<Registry<AttachmentType<?>>> ATTACHMENT_TYPES =
                ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("neoforge", "attachment_types"));

        private Keys() {
        }
    }

    private NeoForgeRegistries() {
    }
}
