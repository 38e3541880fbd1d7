// Stand-in for the game's kinds of menu slot click.
package net.minecraft.world.inventory;

public enum ClickType {
    PICKUP, QUICK_MOVE, SWAP, THROW
}
