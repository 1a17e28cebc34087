// Stand-in for Minecraft's DimensionSpecialEffects: a dimension's sky, cloud and fog settings.
package net.minecraft.client.renderer;

import net.minecraft.world.phys.Vec3;

public abstract class DimensionSpecialEffects {
    private final float cloudLevel;
    private final boolean hasGround;
    private final SkyType skyType;
    private final boolean forceBrightLightmap;
    private final boolean constantAmbientLight;

    public DimensionSpecialEffects(float cloudLevel, boolean hasGround, SkyType skyType, boolean forceBrightLightmap, boolean constantAmbientLight) {
        this.cloudLevel = cloudLevel;
        this.hasGround = hasGround;
        this.skyType = skyType;
        this.forceBrightLightmap = forceBrightLightmap;
        this.constantAmbientLight = constantAmbientLight;
    }

    public abstract Vec3 getBrightnessDependentFogColor(Vec3 color, float brightness);

    public abstract boolean isFoggyAt(int x, int z);

    public float getCloudHeight() { return cloudLevel; }

    public boolean hasGround() { return hasGround; }

    public SkyType skyType() { return skyType; }

    public boolean forceBrightLightmap() { return forceBrightLightmap; }

    public boolean constantAmbientLight() { return constantAmbientLight; }

    public enum SkyType { NONE, NORMAL, END }
}
