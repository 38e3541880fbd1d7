// Stand-in for the game's item-crumb particle options.
package net.minecraft.core.particles;

import net.minecraft.world.item.ItemStack;

public class ItemParticleOption implements ParticleOptions {
    private final ParticleType<ItemParticleOption> type;
    private final ItemStack itemStack;

    public ItemParticleOption(ParticleType<ItemParticleOption> type, ItemStack itemStack) {
        this.type = type;
        // The game throws for an empty stack here; this stub copies any stack.
        this.itemStack = itemStack.copy();
    }

    @Override
    public ParticleType<ItemParticleOption> getType() { return type; }
}
