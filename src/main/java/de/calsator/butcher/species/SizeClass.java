/*
 * Each size carries four fixed numbers, in constructor order: bleed factor, blood units, stack
 * size and weight; only SMALL stacks beyond one, up to eight.
 */
package de.calsator.butcher.species;

/**
 * How big a mob is.
 */
public enum SizeClass {

    SMALL(0.5F, 1, 8, 0),

    MEDIUM(1.0F, 2, 1, 0),

    LARGE(2.0F, 4, 1, 1),

    HUGE(3.0F, 4, 1, 2),

    BOSS(4.0F, 4, 1, 3);

    public final float bleedFactor;

    public final int bloodUnits;

    public final int stackSize;

    public final int weight;

    SizeClass(float bleedFactor, int bloodUnits, int stackSize, int weight) {
        this.bleedFactor = bleedFactor;
        this.bloodUnits = bloodUnits;
        this.stackSize = stackSize;
        this.weight = weight;
    }
}
