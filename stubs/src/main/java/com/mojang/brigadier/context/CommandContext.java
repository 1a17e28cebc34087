// Stand-in for Brigadier's CommandContext: the source and parsed arguments a command runs with.
package com.mojang.brigadier.context;

import java.util.Map;

public class CommandContext<S> {
    /**
     * This table maps five primitives. Brigadier's own table also maps byte, short and char, so in
     * this stub getArgument with any of those primitive classes never succeeds.
     */
    private static final Map<Class<?>, Class<?>> PRIMITIVE_TO_WRAPPER = Map.of(
            int.class, Integer.class, double.class, Double.class, boolean.class, Boolean.class,
            float.class, Float.class, long.class, Long.class);

    private final S source;
    private final String input;
    private final Map<String, Object> arguments;

    public CommandContext(S source, String input, Map<String, Object> arguments) {
        this.source = source;
        this.input = input;
        this.arguments = arguments;
    }

    public S getSource() {
        return source;
    }

    public String getInput() {
        return input;
    }

    @SuppressWarnings("unchecked")
    public <V> V getArgument(String name, Class<V> clazz) {
        if (!arguments.containsKey(name)) throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        Object result = arguments.get(name);
        if (PRIMITIVE_TO_WRAPPER.getOrDefault(clazz, clazz).isInstance(result)) return (V) result;
        throw new IllegalArgumentException("Argument '" + name + "' is defined as " + result.getClass().getSimpleName()
                + ", not " + clazz);
    }
}
