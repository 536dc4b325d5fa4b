// Stand-in for Minecraft: net.minecraft.world.damagesource.DamageSource (cause of damage).
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final String msgId;
    private final Entity causingEntity;

    public DamageSource(String msgId, Entity causingEntity) {
        this.msgId = msgId;
        this.causingEntity = causingEntity;
    }

    /** Quelle aus einem Schadenstyp des Registers. */
    public DamageSource(net.minecraft.core.Holder<DamageType> type) {
        this(type.value().msgId(), null);
        this.art = type;
        type.unwrapKey().ifPresent(k -> typ = k);
    }
    /** Schadenstyp aus dem Register (nur bei Quellen daraus). */
    private net.minecraft.core.Holder<DamageType> art;

    public String getMsgId() { return msgId; }
    /** Das unmittelbare Wesen (hier dasselbe wie der Verursacher, ausser bei Geschossen). */
    public Entity getDirectEntity() { return direct != null ? direct : causingEntity; }
    private Entity direct;

    /** Quelle mit Geschoss (direkt) und Verursacher. */
    public DamageSource(String msgId, Entity direct, Entity causingEntity) {
        this(msgId, causingEntity);
        this.direct = direct;
    }
    public Entity getEntity() { return causingEntity; }
    /** Ort der Quelle: der des unmittelbaren Wesens, ohne Wesen keiner. */
    public net.minecraft.world.phys.Vec3 getSourcePosition() { return getDirectEntity() == null ? null : getDirectEntity().position(); }

    private net.minecraft.resources.ResourceKey<DamageType> typ;
    /** Schadenstyp der Quelle (die Fabrik setzt ihn). */
    DamageSource typ(net.minecraft.resources.ResourceKey<DamageType> typ) { this.typ = typ; return this; }
    /**
     * A source built from a bare message id has no type key, so this is false for every key, and
     * without a registry holder the tag check below is always false. In Minecraft, every source
     * has a registry type.
     */
    public boolean is(net.minecraft.resources.ResourceKey<DamageType> key) { return key.equals(typ); }
    /** Steht der Schadenstyp im Tag? */
    public boolean is(net.minecraft.tags.TagKey<DamageType> tag) { return art != null && art.is(tag); }
    @Override public String toString() { return "DamageSource (" + msgId + ")"; }
}
