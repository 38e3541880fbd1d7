// Stand-in for the game's listener told when a simple container changes.
package net.minecraft.world;

@FunctionalInterface
public interface ContainerListener {
    void containerChanged(Container container);
}
