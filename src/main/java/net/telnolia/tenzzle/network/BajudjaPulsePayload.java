/*
 * Defines an empty server-to-client packet whose only effect is to call BajudjaScreen.begin() on
 * the receiving client; register must run during the payload registration event before the packet
 * can be sent or handled.
 */
package net.telnolia.tenzzle.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.telnolia.tenzzle.client.BajudjaScreen;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

public record BajudjaPulsePayload() implements CustomPacketPayload {
  public static final Type<BajudjaPulsePayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("tenzzle", "bajudja_pulse"));
  /**
   * The record has no fields, so the unit codec writes no bytes and always decodes to this one
   * instance.
   */
  public static final StreamCodec<RegistryFriendlyByteBuf, BajudjaPulsePayload> CODEC = StreamCodec.unit(new BajudjaPulsePayload());

  @Override
  public Type<BajudjaPulsePayload> type() {
    return TYPE;
  }

  public static void register(RegisterPayloadHandlersEvent event) {
    event.registrar("1").playToClient(TYPE, CODEC, (payload, context) -> BajudjaScreen.begin());
  }
}
