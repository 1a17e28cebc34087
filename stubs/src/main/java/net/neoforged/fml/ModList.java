// Stand-in for FML's ModList: the mods the stand-in loader found, in load order.
package net.neoforged.fml;

import java.util.Optional;
import java.util.function.BiConsumer;

public final class ModList {
    private static final ModList INSTANCE = new ModList();

    private ModList() {}

    public static ModList get() { return INSTANCE; }


    public Optional<? extends ModContainer> getModContainerById(String modId) { return Optional.ofNullable(ModLoader.MODS.get(modId)); }

    public void forEachModContainer(BiConsumer<String, ModContainer> action) { ModLoader.MODS.forEach(action); }
}
