package de.calsator.neofab.fml.config;

/**
 * Marker-Interface fuer eine Konfigurationsspezifikation.
 */
public interface IConfigSpec {}
