// Stand-in for the game's texture sheets: the chest atlas and the vanilla chest materials.
package net.minecraft.client.renderer;

import net.minecraft.client.resources.model.Material;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.properties.ChestType;

public final class Sheets {
    public static final ResourceLocation CHEST_SHEET = ResourceLocation.withDefaultNamespace("textures/atlas/chest.png");
    public static final Material CHEST_LOCATION = chest("normal");
    public static final Material CHEST_LOCATION_LEFT = chest("normal_left");
    public static final Material CHEST_LOCATION_RIGHT = chest("normal_right");

    private static Material chest(String name) {
        return new Material(CHEST_SHEET, ResourceLocation.withDefaultNamespace("entity/chest/" + name));
    }

    /**
     * Takes only the type, so trapped, ender and Christmas chests all get the normal materials,
     * unlike the game.
     */
    public static Material chooseMaterial(ChestType type) {
        return switch (type) {
            case LEFT -> CHEST_LOCATION_LEFT;
            case RIGHT -> CHEST_LOCATION_RIGHT;
            default -> CHEST_LOCATION;
        };
    }

    private Sheets() {}
}
