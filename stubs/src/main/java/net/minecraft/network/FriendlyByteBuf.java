// Stand-in for Minecraft's FriendlyByteBuf: a netty ByteBuf view over a source buffer plus VarInt/VarLong helpers.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.SwappedByteBuf;
import java.nio.ByteOrder;
import net.minecraft.network.codec.ByteBufCodecs;

// SwappedByteBuf over the little-endian view swaps back, so this delegates big-endian to the source
// and shares its reader and writer indices.
@SuppressWarnings("deprecation")
public class FriendlyByteBuf extends SwappedByteBuf {
    public FriendlyByteBuf(ByteBuf source) {
        super(source.order(ByteOrder.LITTLE_ENDIAN));
    }

    public FriendlyByteBuf writeVarLong(long value) { ByteBufCodecs.writeVarLong(this, value); return this; }

    public long readVarLong() { return ByteBufCodecs.readVarLong(this); }
}
