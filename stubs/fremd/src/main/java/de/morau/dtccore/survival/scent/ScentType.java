// Stand-in for DTCCore (b7_core): de.morau.dtccore.survival.scent.ScentType (kinds of scent source).
package de.morau.dtccore.survival.scent;

public enum ScentType { NOISE }
