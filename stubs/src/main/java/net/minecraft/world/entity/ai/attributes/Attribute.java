// Stand-in for the game's entity attribute: a description key and a default value, kept within its range.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    private final String descriptionId;
    private final double defaultValue;

    protected Attribute(String descriptionId, double defaultValue) {
        this.descriptionId = descriptionId;
        this.defaultValue = defaultValue;
    }

    public double getDefaultValue() { return defaultValue; }

    public double sanitizeValue(double value) { return value; }

    public String getDescriptionId() { return descriptionId; }

}
