// Stand-in for the loader's GUI layer registration event (mod bus): keeps the ordered layer list.
package net.neoforged.neoforge.client.event;

import java.util.List;
import java.util.function.UnaryOperator;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;

public class RegisterGuiLayersEvent extends Event {
    /** One named layer. */
    public record NamedLayer(ResourceLocation name, LayeredDraw.Layer layer) {}

    private final List<NamedLayer> layers;

    public RegisterGuiLayersEvent(List<NamedLayer> layers) { this.layers = layers; }

    private int indexOf(ResourceLocation id) {
        for (int i = 0; i < layers.size(); i++) if (layers.get(i).name().equals(id)) return i;
        throw new IllegalArgumentException("No GUI layer " + id);
    }

    private void insert(int index, ResourceLocation id, LayeredDraw.Layer layer) {
        for (NamedLayer l : layers) if (l.name().equals(id)) throw new IllegalArgumentException("Duplicate GUI layer " + id);
        layers.add(index, new NamedLayer(id, layer));
    }

    public void registerAbove(ResourceLocation other, ResourceLocation id, LayeredDraw.Layer layer) { insert(indexOf(other) + 1, id, layer); }

    public void wrapLayer(ResourceLocation id, UnaryOperator<LayeredDraw.Layer> wrapper) {
        int i = indexOf(id);
        layers.set(i, new NamedLayer(id, wrapper.apply(layers.get(i).layer())));
    }
}
