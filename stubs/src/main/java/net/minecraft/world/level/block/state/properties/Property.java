// Stand-in for the game's block state property (a name and its possible values).
package net.minecraft.world.level.block.state.properties;

import java.util.List;

public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> clazz;

    protected Property(String name, Class<T> clazz) {
        this.name = name;
        this.clazz = clazz;
    }

    public String getName() { return name; }

    public Class<T> getValueClass() { return clazz; }

    /** All values, the first being the default. */
    public abstract List<T> getPossibleValues();

    public abstract String getName(T value);

    @Override
    public String toString() { return "Property{" + name + "=" + getPossibleValues() + "}"; }
}
