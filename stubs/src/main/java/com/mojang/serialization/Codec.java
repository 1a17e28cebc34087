// Stand-in for DataFixerUpper's Codec: converts a value to and from an NBT tag (what saving needs here).
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

public interface Codec<A> {
    Codec<Long> LONG = of(LongTag::valueOf, tag -> ((NumericTag) tag).getAsLong());
    Codec<Integer> INT = of(IntTag::valueOf, tag -> ((NumericTag) tag).getAsInt());
    Codec<String> STRING = of(StringTag::valueOf, Tag::getAsString);

    Tag encode(A value);

    /**
     * Returns the value directly, and a tag of the wrong kind throws ClassCastException, unlike
     * DataFixerUpper, which reports the failure in a DataResult.
     */
    A decode(Tag tag);

    static <A> Codec<A> of(Function<A, Tag> encoder, Function<Tag, A> decoder) {
        return new Codec<>() {
            @Override public Tag encode(A value) { return encoder.apply(value); }
            @Override public A decode(Tag tag) { return decoder.apply(tag); }
        };
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return of(value -> encode(from.apply(value)), tag -> to.apply(decode(tag)));
    }

    default Codec<List<A>> listOf() {
        return of(values -> {
            ListTag list = new ListTag();
            values.forEach(value -> list.add(encode(value)));
            return list;
        }, tag -> {
            List<A> values = new ArrayList<>();
            for (Tag element : (ListTag) tag) values.add(decode(element));
            return values;
        });
    }
}
