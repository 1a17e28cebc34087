// Stand-in for Minecraft's WalkAnimationState: limb swing position and speed of a living entity.
package net.minecraft.world.entity;

import net.minecraft.util.Mth;

public class WalkAnimationState {
    private float speedOld, speed, position;

    public void update(float target, float factor) {
        speedOld = speed;
        speed += (target - speed) * factor;
        position += speed;
    }
    public float speed() { return speed; }
    public float speed(float partial) { return Mth.lerp(partial, speedOld, speed); }
    public float position() { return position; }
    public float position(float partial) { return position - speed * (1F - partial); }
}
