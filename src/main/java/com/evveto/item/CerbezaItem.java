package com.evveto.item;

import net.minecraft.world.item.Item;

/**
 * Cerbeza: Fran's drink. A plain item; Fran keeps one and it never drops.
 */
public class CerbezaItem extends Item {
    public CerbezaItem(Properties properties) {
        super(properties);
    }
}
