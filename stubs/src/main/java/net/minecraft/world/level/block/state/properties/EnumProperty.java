// Stand-in for the game's enum block state property.
package net.minecraft.world.level.block.state.properties;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

public class EnumProperty<T extends Enum<T>> extends Property<T> {
    private final List<T> values;

    protected EnumProperty(String name, Class<T> clazz, Collection<T> values) {
        super(name, clazz);
        this.values = List.copyOf(values);
    }

    public static <T extends Enum<T>> EnumProperty<T> create(String name, Class<T> clazz) {
        return new EnumProperty<>(name, clazz, Arrays.asList(clazz.getEnumConstants()));
    }

    @Override
    public List<T> getPossibleValues() { return values; }

    /**
     * This uses the lowercased constant name; the game uses the value's own serialized name.
     */
    @Override
    public String getName(T value) { return value.name().toLowerCase(Locale.ROOT); }
}
