// Stand-in for the game's attribute instance on an entity: base value plus modifiers by id.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;

/**
 * Unlike the game, which caches the value until a change marks it dirty, getValue recomputes it on
 * every call.
 */
public class AttributeInstance {
    private final Holder<Attribute> attribute;
    private final Consumer<AttributeInstance> onDirty;
    private final Map<ResourceLocation, AttributeModifier> modifiers = new LinkedHashMap<>();
    private final Set<ResourceLocation> permanent = new LinkedHashSet<>();
    private double baseValue;

    public AttributeInstance(Holder<Attribute> attribute, Consumer<AttributeInstance> onDirty) {
        this.attribute = attribute;
        this.onDirty = onDirty;
        this.baseValue = attribute.value().getDefaultValue();
    }

    public Holder<Attribute> getAttribute() { return attribute; }

    public double getBaseValue() { return baseValue; }

    public void setBaseValue(double value) {
        if (value != baseValue) {
            baseValue = value;
            onDirty.accept(this);
        }
    }

    public Set<AttributeModifier> getModifiers() { return Set.copyOf(modifiers.values()); }

    private void add(AttributeModifier modifier) {
        if (modifiers.containsKey(modifier.id())) {
            throw new IllegalArgumentException("Modifier is already applied on this attribute: " + modifier.id());
        }
        modifiers.put(modifier.id(), modifier);
        onDirty.accept(this);
    }

    public void addTransientModifier(AttributeModifier modifier) { add(modifier); }

    public void addPermanentModifier(AttributeModifier modifier) {
        add(modifier);
        permanent.add(modifier.id());
    }

    public boolean removeModifier(ResourceLocation id) {
        permanent.remove(id);
        if (modifiers.remove(id) == null) return false;
        onDirty.accept(this);
        return true;
    }

    public void removeModifiers() {
        modifiers.clear();
        permanent.clear();
        onDirty.accept(this);
    }

    public double getValue() {
        double x = baseValue;
        Collection<AttributeModifier> all = modifiers.values();
        for (AttributeModifier m : all) if (m.operation() == AttributeModifier.Operation.ADD_VALUE) x += m.amount();
        double y = x;
        for (AttributeModifier m : all) if (m.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_BASE) y += x * m.amount();
        for (AttributeModifier m : all) if (m.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL) y *= 1.0 + m.amount();
        return attribute.value().sanitizeValue(y);
    }

    /** Saves the base value and the permanent modifiers. */
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putDouble("base", baseValue);
        ListTag list = new ListTag();
        for (ResourceLocation id : permanent) {
            AttributeModifier m = modifiers.get(id);
            CompoundTag mt = new CompoundTag();
            mt.putString("id", id.toString());
            mt.putDouble("amount", m.amount());
            mt.putString("operation", m.operation().name());
            list.add(mt);
        }
        tag.put("modifiers", list);
        return tag;
    }

    public void load(CompoundTag tag) {
        baseValue = tag.getDouble("base");
        ListTag list = tag.getList("modifiers", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag mt = list.getCompound(i);
            AttributeModifier m = new AttributeModifier(ResourceLocation.parse(mt.getString("id")), mt.getDouble("amount"),
                    AttributeModifier.Operation.valueOf(mt.getString("operation")));
            modifiers.put(m.id(), m);
            permanent.add(m.id());
        }
        onDirty.accept(this);
    }
}
