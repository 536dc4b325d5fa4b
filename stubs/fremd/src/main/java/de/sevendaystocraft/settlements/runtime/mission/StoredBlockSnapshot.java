// Stand-in for b7-settlements: de.sevendaystocraft.settlements.runtime.mission.StoredBlockSnapshot (a block state held under a lease id).
package de.sevendaystocraft.settlements.runtime.mission;

import de.sevendaystocraft.settlements.runtime.api.WorldPoint;

/** state: der Blockzustand, wie BlockState.CODEC ihn mit JsonOps schreibt; blockEntity: dessen Daten oder leer. */
public record StoredBlockSnapshot(String leaseId, WorldPoint position, String state, String blockEntity) {}
