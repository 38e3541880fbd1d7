// Stand-in for the game's menu type: makes the menu on either side (with the opening bytes where given).
package net.minecraft.world.inventory;

import javax.annotation.Nullable;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.network.IContainerFactory;

public class MenuType<T extends AbstractContainerMenu> implements IMenuTypeExtension<T> {
    public static final MenuType<ChestMenu> GENERIC_9x1 = register("generic_9x1", ChestMenu::oneRow);
    public static final MenuType<ChestMenu> GENERIC_9x3 = register("generic_9x3", ChestMenu::threeRows);
    public static final MenuType<ChestMenu> GENERIC_9x6 = register("generic_9x6", ChestMenu::sixRows);

    private final MenuSupplier<T> constructor;

    /**
     * Takes no feature flags, unlike the game's constructor.
     */
    public MenuType(MenuSupplier<T> constructor) {
        this.constructor = constructor;
    }

    private static <T extends AbstractContainerMenu> MenuType<T> register(String name, MenuSupplier<T> constructor) {
        return Registry.register(BuiltInRegistries.MENU, name, new MenuType<>(constructor));
    }

    /** With a factory that reads opening bytes, the bytes are passed to it. */
    @Override
    public T create(int containerId, Inventory playerInventory, @Nullable RegistryFriendlyByteBuf extraData) {
        // A null extraData becomes an empty buffer here; NeoForge passes null through to the
        // factory.
        return constructor instanceof IContainerFactory<T> factory
                ? factory.create(containerId, playerInventory, extraData != null ? extraData : new RegistryFriendlyByteBuf())
                : constructor.create(containerId, playerInventory);
    }

    @FunctionalInterface
    public interface MenuSupplier<T extends AbstractContainerMenu> {
        T create(int containerId, Inventory playerInventory);
    }
}
