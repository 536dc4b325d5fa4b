// Stand-in for b7_arsenal: de.morau.b7arsenal.core.gun.GunState (rounds in the magazine and the chamber).
package de.morau.b7arsenal.core.gun;

public record GunState(int ammo, boolean chambered) {
    public static final GunState EMPTY = new GunState(0, false);

    public GunState withAmmo(int ammo) { return new GunState(ammo, chambered); }
    public GunState withChambered(boolean chambered) { return new GunState(ammo, chambered); }
}
