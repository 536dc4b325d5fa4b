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

    public String getMsgId() { return msgId; }
    public Entity getEntity() { return causingEntity; }
    @Override public String toString() { return "DamageSource (" + msgId + ")"; }
}
