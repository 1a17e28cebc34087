/*
 * Carries two movement axis values from client to server, where the handler passes them to
 * ZenDodge.recordInput for the sending player, but only while ZenDamageProtection reports that
 * player as active.
 */
package net.telnolia.tenzzle.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.telnolia.tenzzle.event.ZenDamageProtection;
import net.telnolia.tenzzle.event.ZenDodge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

public record ZenMovementPayload(int forward, int left) implements CustomPacketPayload {
  public static final Type<ZenMovementPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("tenzzle", "zen_movement"));
  public static final StreamCodec<RegistryFriendlyByteBuf, ZenMovementPayload> CODEC = StreamCodec.of(
      (buffer, value) -> {
        // Each axis travels as one signed byte, so only -128 to 127 survive the trip; a forward of
        // 200 would arrive as -56.
        buffer.writeByte(value.forward);
        buffer.writeByte(value.left);
      },
      buffer -> new ZenMovementPayload(buffer.readByte(), buffer.readByte()));

  @Override
  public Type<ZenMovementPayload> type() {
    return TYPE;
  }

  public static void register(RegisterPayloadHandlersEvent event) {
    event.registrar("1").playToServer(TYPE, CODEC, (payload, context) -> {
      // Input that arrives while protection is inactive is dropped without any reply.
      if (ZenDamageProtection.isActive(context.player()))
        ZenDodge.recordInput(context.player(), payload.forward, payload.left);
    });
  }
}
