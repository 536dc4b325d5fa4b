// Stand-in for DataFixerUpper: com.mojang.serialization.Lifecycle (stable/experimental/deprecated marker).
package com.mojang.serialization;

public class Lifecycle {
    private static final Lifecycle STABLE = new Lifecycle("stable", 0);
    private static final Lifecycle EXPERIMENTAL = new Lifecycle("experimental", 2);

    private final String name;
    private final int rang; // hoeher = unsicherer

    private Lifecycle(String name, int rang) { this.name = name; this.rang = rang; }

    public static Lifecycle stable() { return STABLE; }
    public static Lifecycle experimental() { return EXPERIMENTAL; }
    /**
     * Every deprecated lifecycle has the same rank here, so add keeps the receiver; DataFixerUpper
     * keeps the one with the lower since.
     */
    public static Lifecycle deprecated(int since) { return new Lifecycle("deprecated(" + since + ")", 1); }

    /** Das unsicherere der beiden. */
    public Lifecycle add(Lifecycle other) { return other.rang > rang ? other : this; }

    @Override public String toString() { return name; }
}
