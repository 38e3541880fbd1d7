// Stand-in for the game's GUI drawing context: records the strings, items and textures drawn, in order; other draws are counted.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import org.joml.Vector3f;

public class GuiGraphics {
    /** One string drawn: its text, screen position (after the pose) and colour. */
    public record DrawnString(String text, int x, int y, int color) {
        @Override public String toString() { return "(" + x + "," + y + ") " + text; }
    }

    /** One item drawn: the stack and its screen position. */
    public record DrawnItem(ItemStack stack, int x, int y) {}

    /** Every string drawn on the screen, in order. */
    public final List<DrawnString> strings = new ArrayList<>();
    /** Every string drawn in the world (name tags) while this frame was drawn. */
    public final List<DrawnString> worldStrings = new ArrayList<>();
    public final List<DrawnItem> items = new ArrayList<>();
    /** The textures (and sprites) blitted, in order. */
    public final List<ResourceLocation> textures = new ArrayList<>();
    /** The render types (with their textures) asked for while the world was drawn in this frame. */
    public final List<String> worldDraws = new ArrayList<>();
    /** Counts of the other draws. */
    public int fills, blits, scissors;

    private final int width, height;
    private final PoseStack pose = new PoseStack();
    private final MultiBufferSource.BufferSource bufferSource;

    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
        this(Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT, bufferSource);
    }

    public GuiGraphics(int width, int height, MultiBufferSource.BufferSource bufferSource) {
        this.width = width; this.height = height; this.bufferSource = bufferSource;
    }

    public int guiWidth() { return width; }
    public int guiHeight() { return height; }
    public PoseStack pose() { return pose; }

    private void record(String text, float x, float y, int color) {
        Vector3f p = pose.last().pose().transformPosition(x, y, 0, new Vector3f());
        strings.add(new DrawnString(text, Math.round(p.x), Math.round(p.y), color));
    }

    /** The texts drawn, in order. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        for (DrawnString s : strings) out.add(s.text());
        return out;
    }

    public int drawString(Font font, @Nullable String text, int x, int y, int color) { return drawString(font, text, x, y, color, true); }
    public int drawString(Font font, @Nullable String text, int x, int y, int color, boolean shadow) { return drawString(font, text, (float) x, (float) y, color, shadow); }

    public int drawString(Font font, @Nullable String text, float x, float y, int color, boolean shadow) {
        if (text == null) return 0;
        record(text, x, y, color);
        return (int) x + font.width(text);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) { return drawString(font, Font.text(text), x, y, color, shadow); }
    public int drawString(Font font, Component text, int x, int y, int color) { return drawString(font, text.getString(), x, y, color, true); }
    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) { return drawString(font, text.getString(), x, y, color, shadow); }

    public void drawCenteredString(Font font, String text, int x, int y, int color) { drawString(font, text, x - font.width(text) / 2, y, color); }
    public void drawCenteredString(Font font, Component text, int x, int y, int color) { drawCenteredString(font, text.getString(), x, y, color); }

    public void drawWordWrap(Font font, Component text, int x, int y, int lineWidth, int color) {
        for (String line : Font.wrap(text.getString(), lineWidth)) {
            drawString(font, line, x, y, color, false);
            y += font.lineHeight;
        }
    }

    /**
     * Only counts: nothing is drawn, unlike the game, which fills the rectangle with the colour.
     */
    public void fill(int x1, int y1, int x2, int y2, int color) { fills++; }

    /**
     * Blits draw nothing; only the count and the texture name are kept.
     */
    public void blit(ResourceLocation tex, int x, int y, float u, float v, int w, int h, int texW, int texH) { blit(tex); }
    public void blit(ResourceLocation tex, int x, int y, int w, int h, float u, float v, int uW, int vH, int texW, int texH) { blit(tex); }
    public void blitSprite(ResourceLocation sprite, int x, int y, int w, int h) { blit(sprite); }

    private void blit(ResourceLocation tex) {
        blits++;
        textures.add(tex);
    }

    public void renderItem(ItemStack stack, int x, int y) {
        Vector3f p = pose.last().pose().transformPosition(x, y, 0, new Vector3f());
        items.add(new DrawnItem(stack, Math.round(p.x), Math.round(p.y)));
    }

    /**
     * Records the text at the given point itself, whereas the game draws a tooltip box offset from
     * that point, so positions here differ.
     */
    public void renderTooltip(Font font, Component text, int x, int y) { record(text.getString(), x, y, 0xFFFFFFFF); }

    /**
     * Scissors are only counted and clip nothing, so strings outside the region are still
     * recorded.
     */
    public void enableScissor(int x1, int y1, int x2, int y2) { scissors++; }
    public void disableScissor() {}
}
