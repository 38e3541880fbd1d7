// Stand-in for the game's shovel item.
package net.minecraft.world.item;

public class ShovelItem extends DiggerItem {
    public ShovelItem(Tier tier, Properties properties) {
        super(tier, properties);
    }
}
