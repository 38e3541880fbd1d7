// Stand-in for the game's client options: key bindings, camera type, GUI flags.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class Options {
    public boolean hideGui;
    public boolean backgroundForChatOnly = true;
    public double textBackgroundOpacity = 0.5;
    /**
     * Fixed at first person, since no setter exists here, unlike the game's Options.
     */
    private CameraType cameraType = CameraType.FIRST_PERSON;

    public final KeyMapping keyInventory = new KeyMapping("key.inventory", InputConstants.KEY_E, "key.categories.inventory");

    public CameraType getCameraType() { return cameraType; }

    public float getBackgroundOpacity(float fallback) {
        return backgroundForChatOnly ? fallback : (float) textBackgroundOpacity;
    }
}
