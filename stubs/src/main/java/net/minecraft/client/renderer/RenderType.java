// Stand-in for the game's render types: a name and an optional texture, nothing is drawn.
package net.minecraft.client.renderer;

import javax.annotation.Nullable;
import net.minecraft.resources.ResourceLocation;

public class RenderType {
    private final String name;
    @Nullable private final ResourceLocation texture;

    protected RenderType(String name, @Nullable ResourceLocation texture) { this.name = name; this.texture = texture; }

    /**
     * Each call makes a new object with no equals, unlike the game, which caches one type per
     * texture.
     */
    public static RenderType entityCutoutNoCull(ResourceLocation tex) { return new RenderType("entity_cutout_no_cull", tex); }
    public static RenderType entityCutout(ResourceLocation tex) { return new RenderType("entity_cutout", tex); }
    public static RenderType text(ResourceLocation tex) { return new RenderType("text", tex); }
    public static RenderType textBackground() { return new RenderType("text_background", null); }

    @Override public String toString() { return texture == null ? name : name + "[" + texture + "]"; }
}
