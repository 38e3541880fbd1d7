// Stand-in for the game's limb swing state of a living entity (speed and position, advanced by its movement).
package net.minecraft.world.entity;

public class WalkAnimationState {
    private float speedOld;
    private float speed;
    private float position;

    public void update(float target, float factor) {
        speedOld = speed;
        speed += (target - speed) * factor;
        position += speed;
    }

    public float speed(float partialTick) { return speedOld + (speed - speedOld) * partialTick; }

    public float position(float partialTick) { return position - speed * (1.0F - partialTick); }

}
