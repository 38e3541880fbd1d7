/*
 * Draws each active whip swing from LatigoSwingClientData as a chain of model segments laid along
 * a computed curve, at the after-entities stage of every frame. While iterating, it removes swings
 * older than DURATION_MS from the shared ACTIVE list. A swing's age is divided into extend, hold
 * and retract phases. These phases set how many segments show, how far the tip curls on a hit and
 * how the tip thins. All segments go into one buffer source, which is flushed once at the end.
 */
package com.evveto.client;

import com.evveto.client.model.LatigoSegmentModel;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.Iterator;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

public final class LatigoSwingRenderer {
    private LatigoSwingRenderer() {}

    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "extremosinnombre", "textures/entity/latigo/latigo.png");

    private static final int SEGMENTS_PER_SWING = 16;

    private static LatigoSegmentModel<?> model;

    /**
     * The segment model is baked on first use and then cached in the static field for later
     * frames.
     */
    private static LatigoSegmentModel<?> getModel() {
        if (model == null) {
            ModelPart root = net.minecraft.client.Minecraft.getInstance().getEntityModels().bakeLayer(LatigoSegmentModel.LAYER_LOCATION);
            model = new LatigoSegmentModel<>(root);
        }
        return model;
    }

    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) return;
        if (LatigoSwingClientData.ACTIVE.isEmpty()) return;

        Vec3 camPos = event.getCamera().getPosition();
        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource.BufferSource bs = Minecraft.getInstance().renderBuffers().bufferSource();
        ModelPart segment = getModel().getPart();
        long now = System.currentTimeMillis();

        Iterator<LatigoSwingClientData.Swing> it = LatigoSwingClientData.ACTIVE.iterator();
        while (it.hasNext()) {
            LatigoSwingClientData.Swing s = it.next();
            long t = now - s.startTimeMs;

            // Removal goes through the iterator, so the loop can keep walking the same list.
            if (t > LatigoSwingClientData.DURATION_MS) {
                it.remove();
                continue;
            }

            float extendFrac;
            boolean extendComplete;
            float curlFrac;
            float retractFrac;

            long extStart = 0L;
            long extEnd = LatigoSwingClientData.EXTEND_MS;
            long holdEnd = extEnd + LatigoSwingClientData.HOLD_MS;

            // During extension the fraction grows linearly, so at t = 60 ms extendFrac is 0.5.
            if (t < extEnd) {
                extendFrac = (float) (t - extStart) / (float) LatigoSwingClientData.EXTEND_MS;
                extendComplete = false;
            } else {
                extendFrac = 1.0f;
                extendComplete = true;
            }

            // The curl grows only after extension has finished and only on hits; at t = 175 ms it
            // is (175-120)/110 = 0.5, and it stays at 1 after the hold.
            if (extendComplete && s.hit) {
                long holdStart = extEnd;
                curlFrac = Math.min(1.0f, (float) (t - holdStart) / (float) LatigoSwingClientData.HOLD_MS);
            } else {
                curlFrac = 0.0f;
            }

            // Retraction starts at 230 ms; at t = 355 ms retractFrac is (355-230)/250 = 0.5, so
            // trailFrac is also 0.5.
            if (t > holdEnd) {
                long retractStart = holdEnd;
                retractFrac = Math.min(1.0f, (float) (t - retractStart) / (float) LatigoSwingClientData.RETRACT_MS);
            } else {
                retractFrac = 0.0f;
            }

            float trailFrac = 1.0f - retractFrac;

            Vec3[] points = buildCurve(s.start, s.end, curlFrac);
            int totalPoints = points.length;
            // buildCurve returns 17 points; at t = 60 ms, 17 x 0.5 = 8.5 rounds to 9 points, or 8
            // segments, and the minimum of 2 points always leaves one segment.
            int visibleCount = Math.max(2, Math.round((float) totalPoints * extendFrac * trailFrac));

            poseStack.pushPose();

            for (int i = 0; i < visibleCount - 1; i++) {
                Vec3 a = points[i];
                Vec3 b = points[i + 1];
                // Subtracting camPos turns the world position into camera-relative coordinates for
                // the pose stack.
                Vec3 mid = a.add(b).scale(0.5).subtract(camPos);
                Vec3 delta = b.subtract(a);
                double len = delta.length();
                // Near-zero-length segments are skipped, since len is used as a divisor below.
                if (len < 1e-4) continue;

                float yaw = (float) (Math.atan2(delta.x, delta.z) * (180.0 / Math.PI));
                // The ratio is clamped to [-1, 1] so that rounding cannot push asin out of its
                // domain.
                float pitch = (float) (-Math.asin(Math.max(-1.0, Math.min(1.0, delta.y / len))) * (180.0 / Math.PI));
                float width = 1.0f;

                // The tip segment has segFromTip 1, so during retraction only the last three
                // segments thin; with retractFrac 0.5 the tip width is 1 - 0.5 x 0.75 = 0.625,
                // with a floor of 0.05.
                int segFromTip = visibleCount - 1 - i;
                if (retractFrac > 0.0f && segFromTip <= 3) {
                    float shrink = 1.0f - retractFrac * (1.0f - (float) segFromTip / 4.0f);
                    width = Math.max(0.05f, shrink);
                }

                poseStack.pushPose();
                poseStack.translate(mid.x, mid.y, mid.z);
                poseStack.mulPose(Axis.YP.rotationDegrees(yaw));
                poseStack.mulPose(Axis.XP.rotationDegrees(pitch));
                // The Z scale stretches the part to the segment's length, and all three axes take
                // the retraction width.
                poseStack.scale(width, width, (float) (len / 1.0) * width);
                poseStack.translate(0.0, -1.5, 0.0);

                segment.render(poseStack,
                        bs.getBuffer(RenderType.entityCutoutNoCull(TEXTURE)),
                        15728880, OverlayTexture.NO_OVERLAY, 0xFFFFFFFF);
                poseStack.popPose();
            }

            poseStack.popPose();
        }

        bs.endBatch();
    }

    /**
     * Builds 17 points from start to end and pushes each one sideways along a horizontal normal by
     * a sine bulge of sag = min(1.2, 0.15 x length); a 4-block swing bulges 0.6 at its middle.
     */
    private static Vec3[] buildCurve(Vec3 start, Vec3 end, float curlFrac) {
        Vec3 delta = end.subtract(start);
        Vec3 horizontalNormal = new Vec3(-delta.z, 0.0, delta.x);
        double hLen = horizontalNormal.horizontalDistance();
        // When the swing is almost vertical the normal is undefined, so the X axis is used
        // instead.
        Vec3 norm = hLen > 0.01 ? horizontalNormal.scale(1.0 / hLen) : new Vec3(1.0, 0.0, 0.0);
        double sag = Math.min(1.2, delta.length() * 0.15);

        Vec3[] result = new Vec3[SEGMENTS_PER_SWING + 1];
        for (int i = 0; i <= SEGMENTS_PER_SWING; i++) {
            double s = (double) i / SEGMENTS_PER_SWING;
            double yOff = Math.sin(s * Math.PI) * sag;

            // The last fifth adds a wave scaled by curlFrac; at s = 1 it is -1.5 x sag x curlFrac,
            // while the base bulge there is about zero.
            if (s > 0.8) {
                double cs = (s - 0.8) / 0.2;
                double cfx = Math.sin(cs * Math.PI * 1.5) * sag * 1.5;
                cfx *= curlFrac;
                yOff += cfx;
            }

            result[i] = start.lerp(end, s).add(norm.scale(yOff));
        }
        return result;
    }
}
