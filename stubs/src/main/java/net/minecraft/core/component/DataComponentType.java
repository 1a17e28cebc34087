// Stand-in for Minecraft's DataComponentType: a typed item component key with its save and network codecs.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public interface DataComponentType<T> {
    Codec<T> codec();

    StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec();

    default boolean isTransient() { return codec() == null; }

    static <T> Builder<T> builder() { return new Builder<>(); }

    class Builder<T> {
        private Codec<T> codec;
        private StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec;

        public Builder<T> persistent(Codec<T> codec) {
            this.codec = codec;
            return this;
        }

        public Builder<T> networkSynchronized(StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec) {
            this.streamCodec = streamCodec;
            return this;
        }

        public DataComponentType<T> build() {
            Codec<T> c = codec;
            // With no network codec set, streamCodec() stays null here. Minecraft instead derives
            // one from the save codec and refuses to build a type that has neither.
            StreamCodec<? super RegistryFriendlyByteBuf, T> s = streamCodec;
            return new DataComponentType<>() {
                @Override public Codec<T> codec() { return c; }
                @Override public StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec() { return s; }
                @Override public String toString() {
                    Object id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(this);
                    return id == null ? "unregistered component" : id.toString();
                }
            };
        }
    }
}
