// Stand-in for the game's registry lookup; the registries are global here, so a provider carries nothing.
package net.minecraft.core;

public interface HolderLookup<T> {
    interface Provider {
    }
}
