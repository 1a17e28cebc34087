// Stand-in for Minecraft's Abilities: what a player may do (fly, build, take damage).
package net.minecraft.world.entity.player;

import net.minecraft.nbt.CompoundTag;

public class Abilities {
    public boolean invulnerable, flying, mayfly, instabuild;
    public boolean mayBuild = true;
    private float flyingSpeed = 0.05F, walkingSpeed = 0.1F;


    public void addSaveData(CompoundTag tag) {
        CompoundTag a = new CompoundTag();
        a.putBoolean("invulnerable", invulnerable);
        a.putBoolean("flying", flying);
        a.putBoolean("mayfly", mayfly);
        a.putBoolean("instabuild", instabuild);
        a.putBoolean("mayBuild", mayBuild);
        a.putFloat("flySpeed", flyingSpeed);
        a.putFloat("walkSpeed", walkingSpeed);
        tag.put("abilities", a);
    }

    public void loadSaveData(CompoundTag tag) {
        if (!tag.contains("abilities")) return;
        CompoundTag a = tag.getCompound("abilities");
        invulnerable = a.getBoolean("invulnerable");
        flying = a.getBoolean("flying");
        mayfly = a.getBoolean("mayfly");
        instabuild = a.getBoolean("instabuild");
        // A save without mayBuild sets it false here; vanilla keeps the current value.
        mayBuild = a.getBoolean("mayBuild");
        flyingSpeed = a.getFloat("flySpeed");
        walkingSpeed = a.getFloat("walkSpeed");
    }
}
