// Stand-in for ManasCore's Changeable: a mutable value handed to listeners that may change it.
package io.github.manasmods.manascore.network.api.util;

public class Changeable<T> {
    private final T original;
    private T value;

    protected Changeable(T value) {
        this.original = value;
        this.value = value;
    }

    public static <T> Changeable<T> of(T value) {
        return new Changeable<>(value);
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
    }

}
