// Stand-in for the game's list of the properties a block's states have.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;
import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition<O, S> {
    private final O owner;
    private final List<Property<?>> properties;
    private final S any;

    private StateDefinition(O owner, List<Property<?>> properties, Function<StateDefinition<O, S>, S> base) {
        this.owner = owner;
        this.properties = List.copyOf(properties);
        // Only this one state is ever made, whatever the base function returns; the game builds
        // every combination of property values.
        this.any = base.apply(this);
    }

    public Collection<Property<?>> getProperties() { return properties; }

    /** The state with every property at its first value. */
    public S any() { return any; }

    public static class Builder<O, S> {
        private final O owner;
        private final List<Property<?>> properties = new ArrayList<>();

        public Builder(O owner) { this.owner = owner; }

        public Builder<O, S> add(Property<?>... props) {
            for (Property<?> p : props) {
                if (getByName(p.getName()) != null) throw new IllegalArgumentException("Duplicate property " + p.getName());
                properties.add(p);
            }
            return this;
        }

        private Property<?> getByName(String name) {
            for (Property<?> p : properties) if (p.getName().equals(name)) return p;
            return null;
        }

        public StateDefinition<O, S> create(Function<StateDefinition<O, S>, S> base) { return new StateDefinition<>(owner, properties, base); }
    }
}
