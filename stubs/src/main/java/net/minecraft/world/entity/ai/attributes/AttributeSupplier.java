// Stand-in for the game's per-entity-type attribute defaults.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;

/**
 * Unlike the game's builder, which refuses changes once built, this one stays usable after build.
 */
public class AttributeSupplier {
    private final Map<Attribute, Holder<Attribute>> holders;
    private final Map<Attribute, Double> bases;

    private AttributeSupplier(Map<Attribute, Holder<Attribute>> holders, Map<Attribute, Double> bases) {
        this.holders = holders;
        this.bases = bases;
    }

    public static Builder builder() { return new Builder(); }

    /** The attributes this supplier lists, each with its base value. */
    public Map<Holder<Attribute>, Double> entries() {
        Map<Holder<Attribute>, Double> out = new LinkedHashMap<>();
        bases.forEach((a, v) -> out.put(holders.get(a), v));
        return out;
    }

    public static class Builder {
        private final Map<Attribute, Holder<Attribute>> holders = new LinkedHashMap<>();
        private final Map<Attribute, Double> bases = new LinkedHashMap<>();

        public Builder() {
        }

        public Builder(AttributeSupplier from) {
            holders.putAll(from.holders);
            bases.putAll(from.bases);
        }

        public Builder add(Holder<Attribute> attribute) { return add(attribute, attribute.value().getDefaultValue()); }

        public Builder add(Holder<Attribute> attribute, double base) {
            holders.put(attribute.value(), attribute);
            bases.put(attribute.value(), base);
            return this;
        }

        public AttributeSupplier build() { return new AttributeSupplier(new LinkedHashMap<>(holders), new LinkedHashMap<>(bases)); }
    }
}
