// Stand-in for the game's digging tool (pickaxe, axe, shovel, hoe).
package net.minecraft.world.item;


public class DiggerItem extends TieredItem {
    public DiggerItem(Tier tier, Properties properties) {
        super(tier, properties);
    }

    /** Attack damage and speed modifiers for the main hand: damage plus the tier's bonus. */
    public static net.minecraft.world.item.component.ItemAttributeModifiers createAttributes(Tier tier, float attackDamage, float attackSpeed) {
        return SwordItem.createAttributes(tier, attackDamage, attackSpeed);
    }

}
