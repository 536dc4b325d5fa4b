package de.calsator.neofab;

/** Zusätzliche Entity-Haken nach NeoForge-Art. */
public interface NeoFabEntity {

    /**
     * Runs only if EntityJoinLevelEvent was not cancelled for this entity.
     */
    void onAddedToLevel();

    void onRemovedFromLevel();

}
