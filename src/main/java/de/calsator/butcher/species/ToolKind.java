package de.calsator.butcher.species;

/**
 * The tool a step is done with.
 */
public enum ToolKind {
    /**
     * Ids may differ from the constant names, as KNIFE shows.
     */
    CLEAVER("cleaver"),
    KNIFE("skinning_knife"),
    HACKSAW("hacksaw"),
    HAMMER("hammer"),
    HAND("hand");

    public final String id;

    ToolKind(String id) {
        this.id = id;
    }
}
