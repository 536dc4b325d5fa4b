package de.calsator.butcher.species;

import java.util.List;

/**
 * One cut or removal, with the tool it needs and what it yields.
 */
public record Step(String id, ToolKind tool, List<Drop> drops) {
}
