// Stand-in for the loader's menu factory that reads the opening bytes sent with the menu.
package net.neoforged.neoforge.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

@FunctionalInterface
public interface IContainerFactory<T extends AbstractContainerMenu> extends MenuType.MenuSupplier<T> {
    T create(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf data);

    /** Without opening bytes the factory gets an empty buffer. */
    @Override
    default T create(int containerId, Inventory playerInventory) {
        return create(containerId, playerInventory, new RegistryFriendlyByteBuf());
    }
}
