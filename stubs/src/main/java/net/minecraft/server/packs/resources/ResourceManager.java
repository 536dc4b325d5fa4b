// Stand-in for Minecraft: net.minecraft.server.packs.resources.ResourceManager (files across the active packs).
package net.minecraft.server.packs.resources;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;
import net.minecraft.resources.Identifier;

public interface ResourceManager {
    /** Die Datei aus dem obersten Pack, das sie hat. */
    Optional<Resource> getResource(Identifier id);

    /** Alle Fassungen der Datei, vom untersten zum obersten Pack. */
    List<Resource> getResourceStack(Identifier id);

    /** Dateien unter {@code pfad/} (oberstes Pack gewinnt), sortiert nach Kennung. */
    Map<Identifier, Resource> listResources(String pfad, Predicate<Identifier> filter);
}
