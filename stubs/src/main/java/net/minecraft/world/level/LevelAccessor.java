// Stand-in for Minecraft's LevelAccessor: a level seen by events and generation code.
package net.minecraft.world.level;

public interface LevelAccessor extends BlockGetter {
    boolean isClientSide();
}
