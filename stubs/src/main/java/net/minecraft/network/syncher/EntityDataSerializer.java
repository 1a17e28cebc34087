// Stand-in for Minecraft's EntityDataSerializer: how a synched value is copied to another side.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
    default T copy(T value) { return value; }
}
