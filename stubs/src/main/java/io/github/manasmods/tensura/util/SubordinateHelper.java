// Stand-in for Tensura's SubordinateHelper: whether an entity serves another (here: tamed by it).
package io.github.manasmods.tensura.util;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;

public final class SubordinateHelper {
    private SubordinateHelper() {}

    public static boolean isSubordinate(LivingEntity owner, LivingEntity target) {
        return target instanceof TamableAnimal pet && pet.isTame() && owner.getUUID().equals(pet.getOwnerUUID());
    }
}
