package de.calsator.neofab.fml;

/** Marker für Erweiterungspunkte. */
public interface IExtensionPoint {
}
