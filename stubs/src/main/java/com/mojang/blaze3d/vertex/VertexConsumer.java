// Stand-in for the game's vertex sink: vertices go nowhere (nothing is drawn).
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

public interface VertexConsumer {
    /** The sink every buffer hands out. */
    VertexConsumer NOOP = new VertexConsumer() {};

    default VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) { return this; }
    default VertexConsumer setColor(int r, int g, int b, int a) { return this; }
    default VertexConsumer setUv(float u, float v) { return this; }
    default VertexConsumer setLight(int light) { return this; }
}
