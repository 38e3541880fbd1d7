// Stand-in for the game's attribute modifiers an item gives while worn or held in a slot group.
package net.minecraft.world.item.component;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import net.minecraft.core.Holder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public record ItemAttributeModifiers(List<Entry> modifiers, boolean showInTooltip) {
    public static final ItemAttributeModifiers EMPTY = new ItemAttributeModifiers(List.of(), true);

    public record Entry(Holder<Attribute> attribute, AttributeModifier modifier, EquipmentSlotGroup slot) {
    }

    /** A copy with the modifier added; an entry of the same attribute and modifier id is replaced. */
    public ItemAttributeModifiers withModifierAdded(Holder<Attribute> attribute, AttributeModifier modifier, EquipmentSlotGroup slot) {
        List<Entry> list = new ArrayList<>();
        for (Entry e : modifiers) {
            if (!(e.attribute().equals(attribute) && e.modifier().id().equals(modifier.id()))) list.add(e);
        }
        list.add(new Entry(attribute, modifier, slot));
        return new ItemAttributeModifiers(List.copyOf(list), showInTooltip);
    }

    /** Calls the action for each modifier that applies in the given slot. */
    public void forEach(EquipmentSlot slot, BiConsumer<Holder<Attribute>, AttributeModifier> action) {
        for (Entry e : modifiers) {
            if (e.slot().test(slot)) action.accept(e.attribute(), e.modifier());
        }
    }

    public static Builder builder() { return new Builder(); }

    public static final class Builder {
        private final List<Entry> entries = new ArrayList<>();

        public Builder add(Holder<Attribute> attribute, AttributeModifier modifier, EquipmentSlotGroup slot) {
            entries.add(new Entry(attribute, modifier, slot));
            return this;
        }

        public ItemAttributeModifiers build() { return new ItemAttributeModifiers(List.copyOf(entries), true); }
    }
}
