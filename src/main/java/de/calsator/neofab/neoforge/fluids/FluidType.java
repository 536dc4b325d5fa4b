/*
 * Models a fluid type and maps vanilla fluid states back to a type. passt decides membership in
 * three tiers: a vanilla tag if one was set, otherwise the type named by a mod fluid's properties,
 * otherwise only the empty type for empty states. von tries the water and lava holders first, then
 * every FluidType entry of NeoForgeRegistries.FLUID_TYPES in iteration order, and falls back to
 * the empty type, so the first match wins. Properties only stores values, and the type reads it
 * just for toString.
 */
package de.calsator.neofab.neoforge.fluids;

import de.calsator.neofab.neoforge.common.NeoForgeMod;
import de.calsator.neofab.neoforge.common.SoundActions;
import de.calsator.neofab.neoforge.registries.NeoForgeRegistries;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;

/**
 * Ein Fluid-Typ des NeoForge-Fluidsystems: Eigenschaften eines Fluids (Dichte, Zaehigkeit,
 * Klaenge ...). Wasser und Lava sind ueber ihr Vanilla-Tag gebunden (siehe {@link NeoForgeMod}).
 */
public class FluidType {

    /** Das Vanilla-Tag der Fluide dieses Typs; gesetzt von NeoForgeMod per Reflexion, sonst null. */
    private TagKey<Fluid> vanilla;
    /**
     * Only descriptionId is read from it here, by toString.
     */
    private final Properties eigenschaften;

    public FluidType(Properties eigenschaften) {
        this.eigenschaften = eigenschaften;
    }

    /** Das Vanilla-Tag (Wasser, Lava) oder null. */
    public TagKey<Fluid> vanillaTag() {
        return vanilla;
    }

    /**
     * With a vanilla tag, a state fits when its fluid is in the tag; without one only the empty
     * type fits, and only empty states. A mod fluid fits the type named in its properties.
     */
    public boolean passt(FluidState zustand) {
        if (vanilla != null) {
            // Example: with the water tag set, a flowing water state matches through zustand.is
            // even though its fluid is not a BaseFlowingFluid.
            return zustand.is(vanilla);
        }
        if (zustand.getType() instanceof BaseFlowingFluid modFluid) {
            // This is an identity check: the mod fluid must have been built with this very
            // FluidType instance, not an equal one.
            return modFluid.getFluidType() == this;
        }
        // Reached for untagged vanilla fluids and for empty states; a non-empty state never
        // matches here.
        return this == NeoForgeMod.EMPTY_TYPE.value() && zustand.isEmpty();
    }

    /** Der Typ eines Fluidzustands: Wasser, Lava, ein registrierter Typ, sonst der leere. */
    public static FluidType von(FluidState zustand) {
        // Water and lava are checked before the registry, so their tag match wins even if the
        // registry also lists them. The order matters whenever two types would match.
        for (Holder<FluidType> art : List.of(NeoForgeMod.WATER_TYPE, NeoForgeMod.LAVA_TYPE)) {
            if (art.value().passt(zustand)) {
                return art.value();
            }
        }
        // The registry holds plain objects, so each entry is checked for its type.
        for (Object art : NeoForgeRegistries.FLUID_TYPES) {
            // A mod fluid state matches here only if its type was registered; otherwise it falls
            // through to the empty type.
            if (art instanceof FluidType typ && typ.passt(zustand)) {
                return typ;
            }
        }
        // Empty states, and fluids that belong to no known type.
        return NeoForgeMod.EMPTY_TYPE.value();
    }

    @Override
    public String toString() {
        // A missing descriptionId prints as null through string concatenation.
        return "FluidType[" + eigenschaften.descriptionId + "]";
    }

    /** Eigenschaften eines Fluid-Typs; Vorgaben wie Wasser. */
    public static final class Properties {
        /**
         * descriptionId has no default and stays null until it is set.
         */
        private String descriptionId;
        private boolean canSwim = true;
        private boolean canDrown = true;
        /**
         * density and viscosity of 1000, temperature 300 and motionScale 0.014 are the water-like
         * defaults. canExtinguish, supportsBoating, canConvertToSource and canHydrate start false,
         * and lightLevel starts at 0.
         */
        private int density = 1000;
        private int viscosity = 1000;
        private boolean canExtinguish;
        private boolean supportsBoating;
        private boolean canConvertToSource;
        private boolean canHydrate;
        private int lightLevel;
        private int temperature = 300;
        private double motionScale = 0.014D;
        /**
         * An EnumMap keyed by SoundActions holds one sound per action and iterates in the enum's
         * declaration order.
         */
        private final Map<SoundActions, SoundEvent> klaenge = new EnumMap<>(SoundActions.class);

        private Properties() {}

        /**
         * The only way to get a Properties, since the constructor is private.
         */
        public static Properties create() {
            return new Properties();
        }

        public Properties descriptionId(String descriptionId) {
            this.descriptionId = descriptionId;
            return this;
        }

        public Properties canSwim(boolean canSwim) {
            this.canSwim = canSwim;
            return this;
        }

        public Properties canDrown(boolean canDrown) {
            this.canDrown = canDrown;
            return this;
        }

        public Properties density(int density) {
            this.density = density;
            return this;
        }

        public Properties viscosity(int viscosity) {
            this.viscosity = viscosity;
            return this;
        }

        public Properties canExtinguish(boolean canExtinguish) {
            this.canExtinguish = canExtinguish;
            return this;
        }

        public Properties supportsBoating(boolean supportsBoating) {
            this.supportsBoating = supportsBoating;
            return this;
        }

        public Properties canConvertToSource(boolean canConvertToSource) {
            this.canConvertToSource = canConvertToSource;
            return this;
        }

        public Properties canHydrate(boolean canHydrate) {
            this.canHydrate = canHydrate;
            return this;
        }

        /** Lichtstaerke 0..15. */
        public Properties lightLevel(int lightLevel) {
            this.lightLevel = lightLevel;
            return this;
        }

        /** Temperatur in Kelvin. */
        public Properties temperature(int temperature) {
            this.temperature = temperature;
            return this;
        }

        public Properties motionScale(double motionScale) {
            this.motionScale = motionScale;
            return this;
        }

        /** Klang zu einem Anlass; ein zweiter Aufruf ersetzt den ersten. */
        public Properties sound(SoundActions aktion, SoundEvent klang) {
            klaenge.put(aktion, klang);
            return this;
        }
    }
}
