// Stand-in for the game's camera: where the local player looks from, with its angles.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

public class Camera {
    private Vec3 position = Vec3.ZERO;
    private float yRot, xRot, roll;

    public Vec3 getPosition() { return position; }
    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public float getRoll() { return roll; }

    /** Set by the stand-in client each frame from the local player's eyes and the camera-angle event. */
    public void setup(Vec3 position, float yRot, float xRot, float roll) {
        this.position = position; this.yRot = yRot; this.xRot = xRot; this.roll = roll;
    }
}
