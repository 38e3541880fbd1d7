// Stand-in for the game's player face drawer: one blit of the skin's face.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.resources.ResourceLocation;

public class PlayerFaceRenderer {
    public static void draw(GuiGraphics g, PlayerSkin skin, int x, int y, int size) { draw(g, skin.texture(), x, y, size); }

    public static void draw(GuiGraphics g, ResourceLocation skinTexture, int x, int y, int size) {
        g.blit(skinTexture, x, y, size, size, 8f, 8f, 8, 8, 64, 64);
    }
}
