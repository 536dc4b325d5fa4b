// Stand-in for Minecraft: net.minecraft.world.entity.ai.attributes.Attribute (an entity attribute with its default value).
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    private final String descriptionId;
    private final double defaultValue;

    protected Attribute(String descriptionId, double defaultValue) { this.descriptionId = descriptionId; this.defaultValue = defaultValue; }

    public String getDescriptionId() { return descriptionId; }
    public double getDefaultValue() { return defaultValue; }
}
