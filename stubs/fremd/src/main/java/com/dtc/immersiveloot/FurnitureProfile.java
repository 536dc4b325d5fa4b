// Stand-in for b7-loot: com.dtc.immersiveloot.FurnitureProfile (how a piece of furniture holds loot).
package com.dtc.immersiveloot;

/** id: Name des Profils; slots: Zahl der Faecher. */
public record FurnitureProfile(String id, int slots) {}
