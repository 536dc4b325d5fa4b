// Stand-in for Minecraft: net.minecraft.world.entity.ai.attributes.AttributeMap (an entity's attribute instances, made on first use).
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.Holder;

public class AttributeMap {
    private final Map<Attribute, AttributeInstance> instanzen = new HashMap<>();

    /**
     * Minecraft gives null for an attribute the entity's supplier lacks; here every attribute gets
     * one on first use.
     */
    public AttributeInstance getInstance(Holder<Attribute> attribute) {
        return instanzen.computeIfAbsent(attribute.value(), a -> new AttributeInstance(attribute));
    }

    /** Grundwert plus Summen, dann mal (1 + Basis-Anteile), dann je Gesamt-Faktor. */
    static double rechne(double basis, Collection<AttributeModifier> mods) {
        double plus = 0, malBasis = 0, malGesamt = 1;
        for (AttributeModifier m : mods) switch (m.operation()) {
            case ADD_VALUE -> plus += m.amount();
            case ADD_MULTIPLIED_BASE -> malBasis += m.amount();
            case ADD_MULTIPLIED_TOTAL -> malGesamt *= 1 + m.amount();
        }
        double wert = basis + plus;
        return (wert + wert * malBasis) * malGesamt;
    }

    /** Fuer LivingEntity: Wert mit zusaetzlichen Modifikatoren (gleiche Id: der der Instanz gilt). */
    public static double wert(AttributeInstance inst, Collection<AttributeModifier> zusatz) {
        Map<net.minecraft.resources.Identifier, AttributeModifier> alle = new java.util.LinkedHashMap<>();
        for (AttributeModifier m : zusatz) alle.put(m.id(), m);
        for (AttributeModifier m : inst.getModifiers()) alle.put(m.id(), m);
        return rechne(inst.getBaseValue(), alle.values());
    }
}
