// Stand-in for the game's attribute map of a living entity; an attribute that its type did not list gets its default.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;

/**
 * Unlike the game, whose map gives null for an attribute its type does not list, getInstance
 * creates one at the default, and save keys attributes by description key.
 */
public class AttributeMap {
    private final Map<Attribute, AttributeInstance> instances = new LinkedHashMap<>();
    private final Consumer<AttributeInstance> onDirty;

    public AttributeMap(AttributeSupplier supplier, Consumer<AttributeInstance> onDirty) {
        this.onDirty = onDirty;
        supplier.entries().forEach((attribute, base) -> {
            AttributeInstance inst = new AttributeInstance(attribute, onDirty);
            inst.setBaseValue(base);
            instances.put(attribute.value(), inst);
        });
    }

    public AttributeInstance getInstance(Holder<Attribute> attribute) {
        return instances.computeIfAbsent(attribute.value(), a -> new AttributeInstance(attribute, onDirty));
    }

    public double getValue(Holder<Attribute> attribute) { return getInstance(attribute).getValue(); }

    public double getBaseValue(Holder<Attribute> attribute) { return getInstance(attribute).getBaseValue(); }

    /** Saves each attribute by its description key. */
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        instances.forEach((a, inst) -> tag.put(a.getDescriptionId(), inst.save()));
        return tag;
    }

    public void load(CompoundTag tag) {
        for (AttributeInstance inst : instances.values()) {
            String key = inst.getAttribute().value().getDescriptionId();
            if (tag.contains(key)) inst.load(tag.getCompound(key));
        }
        for (Holder<Attribute> h : Attributes.all()) {
            if (!instances.containsKey(h.value()) && tag.contains(h.value().getDescriptionId())) {
                getInstance(h).load(tag.getCompound(h.value().getDescriptionId()));
            }
        }
    }
}
