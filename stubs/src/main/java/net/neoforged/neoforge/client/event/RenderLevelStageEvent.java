// Stand-in for the loader's level render stage event.
package net.neoforged.neoforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.neoforged.bus.api.Event;
import org.joml.Matrix4f;

public class RenderLevelStageEvent extends Event {
    /**
     * Only AFTER_ENTITIES exists here, but the loader defines a stage for each step of level
     * rendering.
     */
    public enum Stage {
        AFTER_ENTITIES
    }

    private final Stage stage;
    private final PoseStack poseStack;
    private final Matrix4f modelViewMatrix, projectionMatrix;
    private final int renderTick;
    private final DeltaTracker partialTick;
    private final Camera camera;

    public RenderLevelStageEvent(Stage stage, PoseStack poseStack, Matrix4f modelViewMatrix, Matrix4f projectionMatrix,
                                 int renderTick, DeltaTracker partialTick, Camera camera) {
        this.stage = stage; this.poseStack = poseStack; this.modelViewMatrix = modelViewMatrix;
        this.projectionMatrix = projectionMatrix; this.renderTick = renderTick; this.partialTick = partialTick; this.camera = camera;
    }

    public Stage getStage() { return stage; }
    public PoseStack getPoseStack() { return poseStack; }
    public Camera getCamera() { return camera; }
}
