/*
 * Registers one data component type that stores a long under the name tenzzle:diplopia_expiry.
 */
package net.telnolia.tenzzle.registry;

import com.mojang.serialization.Codec;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModDataComponents {
  public static final DeferredRegister<DataComponentType<?>> TYPES =
      DeferredRegister.create(Registries.DATA_COMPONENT_TYPE, "tenzzle");

  /**
   * Persistent means the value is saved through Codec.LONG, and network sync sends it to clients
   * as a variable-length long, so small values take fewer bytes.
   */
  public static final DeferredHolder<DataComponentType<?>, DataComponentType<Long>> DIPLOPIA_EXPIRY =
      TYPES.register("diplopia_expiry", () -> DataComponentType.<Long>builder()
          .persistent(Codec.LONG)
          .networkSynchronized(ByteBufCodecs.VAR_LONG)
          .build());

  /**
   * A private constructor stops instances; all use goes through the static fields.
   */
  private ModDataComponents() {}
}
