// Stand-in for b7_arsenal: de.morau.b7arsenal.core.gun.FireMode (fire modes).
package de.morau.b7arsenal.core.gun;

public enum FireMode { SEMI, AUTO, BURST }
