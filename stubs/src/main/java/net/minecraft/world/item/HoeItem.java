// Stand-in for the game's hoe item.
package net.minecraft.world.item;

public class HoeItem extends DiggerItem {
    public HoeItem(Tier tier, Properties properties) {
        super(tier, properties);
    }
}
