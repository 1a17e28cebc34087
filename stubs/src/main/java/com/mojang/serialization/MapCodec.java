// Stand-in for DataFixerUpper's MapCodec: here only a holder of the codec a block or type declares.
package com.mojang.serialization;

import java.util.function.Supplier;
import net.minecraft.nbt.CompoundTag;

public class MapCodec<A> {
    private final Codec<A> codec;

    protected MapCodec(Codec<A> codec) { this.codec = codec; }

    public static <A> MapCodec<A> of(Codec<A> codec) { return new MapCodec<>(codec); }

    public static <A> MapCodec<A> unit(Supplier<A> value) { return new MapCodec<>(Codec.of(a -> new CompoundTag(), tag -> value.get())); }

    public static <A> MapCodec<A> unit(A value) { return unit(() -> value); }

    public Codec<A> codec() { return codec; }
}
