// Stand-in for the loader's event that gives mod entity types their attributes (stored for EntityType.create).
package net.neoforged.neoforge.event.entity;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.neoforged.bus.api.Event;

/**
 * put writes each supplier straight into DefaultAttributes, while NeoForge only collects the map
 * and applies it afterwards.
 */
public class EntityAttributeCreationEvent extends Event {
    private final Map<EntityType<? extends LivingEntity>, AttributeSupplier> map = new HashMap<>();

    public EntityAttributeCreationEvent() {
    }

    public void put(EntityType<? extends LivingEntity> type, AttributeSupplier supplier) {
        if (map.containsKey(type)) {
            throw new IllegalStateException("Duplicate DefaultAttributes entry: " + type);
        }
        map.put(type, supplier);
        DefaultAttributes.put(type, supplier);
    }

}
