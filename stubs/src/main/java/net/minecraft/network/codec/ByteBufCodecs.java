// Stand-in for Minecraft's ByteBufCodecs: the primitive stream codecs the mod uses (VarLong: 7 bits a byte).
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;

public interface ByteBufCodecs {
    StreamCodec<ByteBuf, Long> VAR_LONG = StreamCodec.of(ByteBufCodecs::writeVarLong, ByteBufCodecs::readVarLong);

    static void writeVarLong(ByteBuf buffer, long value) {
        while ((value & ~0x7FL) != 0L) {
            buffer.writeByte((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        buffer.writeByte((int) value);
    }

    static long readVarLong(ByteBuf buffer) {
        long value = 0L;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 70) throw new RuntimeException("VarLong too big");
            byte b = buffer.readByte();
            value |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }
}
