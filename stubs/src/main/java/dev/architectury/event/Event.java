// Stand-in for Architectury's Event: listeners of type T called through invoker().
package dev.architectury.event;

public interface Event<T> {
    T invoker();

    void register(T listener);

    void unregister(T listener);
}
