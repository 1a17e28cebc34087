// Stand-in for Minecraft's Property: a named block state property with its possible values.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.Optional;

/**
 * Compares by identity, while Minecraft's properties are equal by name and values.
 */
public abstract class Property<T extends Comparable<T>> {
    private final String name;

    protected Property(String name) { this.name = name; }

    public String getName() { return name; }

    public abstract Collection<T> getPossibleValues();

    public String getName(T value) { return value.toString(); }

    public Optional<T> getValue(String text) {
        return getPossibleValues().stream().filter(v -> getName(v).equals(text)).findFirst();
    }

    @Override public String toString() { return name; }
}
