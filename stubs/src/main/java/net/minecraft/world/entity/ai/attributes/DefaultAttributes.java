// Stand-in for the game's table of attribute defaults per entity type (filled by EntityAttributeCreationEvent).
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.world.entity.EntityType;

public final class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>();

    public static void put(EntityType<?> type, AttributeSupplier supplier) { SUPPLIERS.put(type, supplier); }

    @Nullable
    public static AttributeSupplier getSupplier(EntityType<?> type) {
        // The game's own mobs that have their own attribute set (e.g. a warden's 500 health).
        if (!vanillaAdded) {
            vanillaAdded = true;
            SUPPLIERS.putIfAbsent(EntityType.WARDEN, net.minecraft.world.entity.monster.warden.Warden.createAttributes().build());
            SUPPLIERS.putIfAbsent(EntityType.CREEPER, net.minecraft.world.entity.monster.Creeper.createAttributes().build());
            SUPPLIERS.putIfAbsent(EntityType.GOAT, net.minecraft.world.entity.animal.goat.Goat.createAttributes().build());
            SUPPLIERS.putIfAbsent(EntityType.VILLAGER, net.minecraft.world.entity.npc.Villager.createAttributes().build());
        }
        return SUPPLIERS.get(type);
    }

    private static boolean vanillaAdded;

    private DefaultAttributes() {
    }
}
