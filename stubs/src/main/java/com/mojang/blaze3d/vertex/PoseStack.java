// Stand-in for the game's pose stack: a stack of joml matrices.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    public static final class Pose {
        final Matrix4f pose;
        final Matrix3f normal;
        Pose(Matrix4f pose, Matrix3f normal) { this.pose = pose; this.normal = normal; }
        public Matrix4f pose() { return pose; }
    }

    private final Deque<Pose> stack = new ArrayDeque<>();

    public PoseStack() { stack.push(new Pose(new Matrix4f(), new Matrix3f())); }

    public void pushPose() {
        Pose p = stack.peek();
        stack.push(new Pose(new Matrix4f(p.pose), new Matrix3f(p.normal)));
    }

    /**
     * Popping the last pose is ignored here, whereas the game's PoseStack removes it regardless.
     */
    public void popPose() { if (stack.size() > 1) stack.pop(); }

    public Pose last() { return stack.peek(); }

    public void translate(double x, double y, double z) { translate((float) x, (float) y, (float) z); }

    public void translate(float x, float y, float z) { stack.peek().pose.translate(x, y, z); }

    public void scale(float x, float y, float z) {
        Pose p = stack.peek();
        p.pose.scale(x, y, z);
        if (x != 0 && y != 0 && z != 0) p.normal.scale(1f / x, 1f / y, 1f / z);
    }

    public void mulPose(Quaternionf q) {
        Pose p = stack.peek();
        p.pose.rotate(q);
        p.normal.rotate(q);
    }
}
