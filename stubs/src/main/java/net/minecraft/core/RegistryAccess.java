// Stand-in for the game's access to all registries; they are global here, so it carries nothing.
package net.minecraft.core;

public interface RegistryAccess extends HolderLookup.Provider {
    RegistryAccess EMPTY = new RegistryAccess() { };
}
