/*
 * Exposes the internal component-value map of a DataComponentMap.Builder.
 */
package de.calsator.neofab.mixin;

import it.unimi.dsi.fastutil.objects.Reference2ObjectMap;

import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Erlaubt den Zugriff auf die gesammelten Werte eines DataComponentMap-Builders.
 */
@Mixin(DataComponentMap.Builder.class)
public interface DataComponentBuilderZugriff {

    /**
     * Returns the field's own map object, so any change to it reaches the builder.
     */
    @Accessor("map")
    Reference2ObjectMap<DataComponentType<?>, Object> neofab$werte();
}
