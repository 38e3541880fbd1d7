// Stand-in for Brigadier's command context: source, input and the parsed arguments.
package com.mojang.brigadier.context;

import java.util.Map;

public class CommandContext<S> {
    private final S source;
    private final String input;
    private final Map<String, Object> arguments;

    public CommandContext(S source, String input, Map<String, Object> arguments) {
        this.source = source;
        this.input = input;
        this.arguments = arguments;
    }

    public S getSource() { return source; }

    public <V> V getArgument(String name, Class<V> clazz) {
        Object value = arguments.get(name);
        if (value == null) throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        if (clazz.isPrimitive() ? !wrap(clazz).isInstance(value) : !clazz.isInstance(value)) {
            throw new IllegalArgumentException("Argument '" + name + "' is " + value.getClass() + ", not " + clazz);
        }
        @SuppressWarnings("unchecked") V v = (V) value;
        return v;
    }

    private static Class<?> wrap(Class<?> c) {
        // Byte, short and char stay unmapped and never match, whereas Brigadier maps all eight
        // primitives to their wrappers.
        return c == int.class ? Integer.class : c == boolean.class ? Boolean.class : c == long.class ? Long.class
                : c == double.class ? Double.class : c == float.class ? Float.class : c;
    }
}
