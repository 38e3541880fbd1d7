/*
 * Offers a static register hook that takes an event bus, but its body does nothing.
 */
package com.evveto.registry;

import net.neoforged.bus.api.IEventBus;

public class ModBlocks {

    public static void register(IEventBus bus) {
    }
}
