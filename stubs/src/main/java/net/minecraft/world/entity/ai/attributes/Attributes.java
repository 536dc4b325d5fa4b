// Stand-in for Minecraft: net.minecraft.world.entity.ai.attributes.Attributes (vanilla entity attributes).
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

public final class Attributes {
    private Attributes() {}

    /**
     * These holders are direct, not registry references, and plain Attribute without the bounds
     * Minecraft's RangedAttribute gives them.
     */
    public static final Holder<Attribute> ARMOR = Holder.direct(new Attribute("attribute.name.armor", 0.0));
    public static final Holder<Attribute> ARMOR_TOUGHNESS = Holder.direct(new Attribute("attribute.name.armor_toughness", 0.0));
    public static final Holder<Attribute> ATTACK_DAMAGE = Holder.direct(new Attribute("attribute.name.attack_damage", 2.0));
    public static final Holder<Attribute> ATTACK_KNOCKBACK = Holder.direct(new Attribute("attribute.name.attack_knockback", 0.0));
    public static final Holder<Attribute> ATTACK_SPEED = Holder.direct(new Attribute("attribute.name.attack_speed", 4.0));
    public static final Holder<Attribute> MOVEMENT_SPEED = Holder.direct(new Attribute("attribute.name.movement_speed", 0.7));
    public static final Holder<Attribute> FOLLOW_RANGE = Holder.direct(new Attribute("attribute.name.follow_range", 32.0));
    public static final Holder<Attribute> ENTITY_INTERACTION_RANGE = Holder.direct(new Attribute("attribute.name.entity_interaction_range", 3.0));
}
