// Stand-in for the game's buffer source: hands out a vertex sink per render type (vertices go nowhere).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.List;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    /** Collects the render types asked for in one batch; endBatch clears them. */
    class BufferSource implements MultiBufferSource {
        public final List<RenderType> requested = new ArrayList<>();
        /** Every render type asked for, across batches, until the stand-in client clears it for a frame. */
        public final List<RenderType> drawn = new ArrayList<>();
        public int batches;

        @Override public VertexConsumer getBuffer(RenderType type) {
            requested.add(type);
            drawn.add(type);
            return VertexConsumer.NOOP;
        }

        public void endBatch() { requested.clear(); batches++; }
    }
}
