// Stand-in for Minecraft: net.minecraft.tags.DamageTypeTags (tags of damage types).
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.damagesource.DamageType;

/**
 * Only two damage type tag keys exist in this stub, while Minecraft's DamageTypeTags declares many
 * more.
 */
public final class DamageTypeTags {
    private DamageTypeTags() {}

    public static final TagKey<DamageType> BYPASSES_SHIELD = TagKey.create(Registries.DAMAGE_TYPE, Identifier.withDefaultNamespace("bypasses_shield"));
    public static final TagKey<DamageType> BYPASSES_ARMOR = TagKey.create(Registries.DAMAGE_TYPE, Identifier.withDefaultNamespace("bypasses_armor"));
}
