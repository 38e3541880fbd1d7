// Stand-in for the game's client options: key bindings, camera type, GUI flags.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class Options {
    public boolean hideGui;
    public boolean backgroundForChatOnly = true;
    public double textBackgroundOpacity = 0.5;
    private CameraType cameraType = CameraType.FIRST_PERSON;

    public final KeyMapping keyUp = new KeyMapping("key.forward", InputConstants.KEY_W, "key.categories.movement");
    public final KeyMapping keyLeft = new KeyMapping("key.left", InputConstants.KEY_A, "key.categories.movement");
    public final KeyMapping keyDown = new KeyMapping("key.back", InputConstants.KEY_S, "key.categories.movement");
    public final KeyMapping keyRight = new KeyMapping("key.right", InputConstants.KEY_D, "key.categories.movement");
    public final KeyMapping keyJump = new KeyMapping("key.jump", InputConstants.KEY_SPACE, "key.categories.movement");
    public final KeyMapping keyShift = new KeyMapping("key.sneak", InputConstants.KEY_LSHIFT, "key.categories.movement");
    public final KeyMapping keyInventory = new KeyMapping("key.inventory", InputConstants.KEY_E, "key.categories.inventory");

    public CameraType getCameraType() { return cameraType; }
    public void setCameraType(CameraType type) { cameraType = type; }

    public float getBackgroundOpacity(float fallback) {
        return backgroundForChatOnly ? fallback : (float) textBackgroundOpacity;
    }
}
