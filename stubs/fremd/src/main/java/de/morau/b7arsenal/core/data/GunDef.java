// Stand-in for b7_arsenal: de.morau.b7arsenal.core.data.GunDef (a gun definition: id, category, ammo, reload, melee).
package de.morau.b7arsenal.core.data;

import net.minecraft.resources.Identifier;

public class GunDef {
    public enum ReloadType { MAGAZINE }

    /** tube: Roehrenmagazin oder null. */
    public record Reload(ReloadType type, Object tube, boolean breakAction, boolean infinite) {}

    public record MeleeData(float damage, float knockback, float cooldown) {}

    public final Identifier id;
    public final String category;
    public final Identifier ammo;
    public final Reload reload;
    public final float weight;
    public final boolean chamber;
    /** Patronen im Magazin, Schaden je Treffer. */
    public int capacity = 12;
    public float damage = 6f;

    public GunDef(Identifier id, String category, Identifier ammo, Reload reload, float weight, boolean chamber) {
        this.id = id; this.category = category; this.ammo = ammo; this.reload = reload; this.weight = weight; this.chamber = chamber;
    }

    public boolean usesChamber() { return chamber; }
}
