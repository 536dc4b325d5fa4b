// Stand-in for Minecraft: net.minecraft.world.entity.ai.attributes.Attributes (vanilla entity attributes).
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

public final class Attributes {
    private Attributes() {}

    public static final Holder<Attribute> ATTACK_DAMAGE = Holder.direct(new Attribute("attribute.name.attack_damage", 2.0));
}
