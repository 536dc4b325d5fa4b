package de.calsator.neofab.fml.event;

/**
 * Marker-Interface fuer Events, die auf dem <i>Mod Bus</i> ausgeloest werden.
 */
public interface IModBusEvent {}
