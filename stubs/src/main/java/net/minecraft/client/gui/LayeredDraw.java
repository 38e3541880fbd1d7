// Stand-in for the game's layered HUD drawing: layers drawn in order.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.DeltaTracker;

public class LayeredDraw {
    @FunctionalInterface
    public interface Layer {
        void render(GuiGraphics guiGraphics, DeltaTracker deltaTracker);
    }

    private final List<Layer> layers = new ArrayList<>();

    public LayeredDraw add(Layer layer) { layers.add(layer); return this; }

    public void render(GuiGraphics guiGraphics, DeltaTracker deltaTracker) {
        for (Layer l : layers) l.render(guiGraphics, deltaTracker);
    }
}
