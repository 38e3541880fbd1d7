// Stand-in for the game's render system: nothing is drawn, so every call does nothing.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    public static void enableBlend() {}
    public static void disableBlend() {}
    public static void setShaderColor(float r, float g, float b, float a) {}
    private RenderSystem() {}
}
