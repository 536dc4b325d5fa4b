package de.calsator.neofab.neoforge.common;

/**
 * Eine Handlung, die ein Werkzeug ausfuehren kann, benannt wie bei NeoForge ({@code axe_strip},
 * {@code shears_carve} ...). Gleich sind zwei Handlungen, wenn ihre Namen gleich sind.
 */
public record ItemAbility(String name) {
}
