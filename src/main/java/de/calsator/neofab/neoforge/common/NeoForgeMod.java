package de.calsator.neofab.neoforge.common;

import de.calsator.neofab.neoforge.fluids.FluidType;

import java.lang.reflect.Field;

import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.material.Fluid;

/**
 * Die Fluid-Typen des NeoForge-Fluidsystems: {@code NeoForgeMod.WATER_TYPE} /
 * {@code .LAVA_TYPE} / {@code .EMPTY_TYPE}.
 */
public final class NeoForgeMod {
    
    private NeoForgeMod() {}
    
    /** Baut einen {@link FluidType} und setzt per Reflexion sein privates Feld {@code vanilla} auf das Tag. */
    private static FluidType art(FluidType.Properties aufbau, TagKey<Fluid> tag) {
        // The tag is set after construction, so the constructor runs without it.
        var typ = new FluidType(aufbau);
        try {
            // The field is looked up by name at class initialization. If it is missing or cannot
            // be set, the IllegalStateException escapes the static initializer and the class fails
            // to load.
            Field feld = FluidType.class.getDeclaredField("vanilla");
            feld.setAccessible(true);
            feld.set(typ, tag);
        } catch (ReflectiveOperationException e) { throw new IllegalStateException(e); }
        // EMPTY_TYPE is built without this method and gets no tag. Only WATER_TYPE and LAVA_TYPE
        // are bound to a fluid tag.
        return typ;
    }
    
    /** Der leere {@link FluidType}. */
    public static final Holder<FluidType> EMPTY_TYPE = Holder.direct(new FluidType(FluidType.Properties.create()
            .descriptionId("block.minecraft.air")
            .canSwim(false).canDrown(false).density(0).viscosity(0)));
    
    /** Fluid-Typ fuer Wasser, an {@link FluidTags#WATER} gebunden. */
    public static final Holder<FluidType> WATER_TYPE = Holder.direct(art(FluidType.Properties.create()
            .descriptionId("block.minecraft.water")
            .canExtinguish(true).supportsBoating(true).canConvertToSource(true).canHydrate(true)
            .sound(SoundActions.BUCKET_FILL, SoundEvents.BUCKET_FILL)
            .sound(SoundActions.BUCKET_EMPTY, SoundEvents.BUCKET_EMPTY),
            FluidTags.WATER));
    
    /** Fluid-Typ fuer Lava, an {@link FluidTags#LAVA} gebunden. */
    public static final Holder<FluidType> LAVA_TYPE = Holder.direct(art(FluidType.Properties.create()
            .descriptionId("block.minecraft.lava")
            .canSwim(false).canDrown(false).lightLevel(15).density(3000).viscosity(6000).temperature(1300)
            .motionScale(0.0023333333333333335D)
            .sound(SoundActions.BUCKET_FILL, SoundEvents.BUCKET_FILL_LAVA)
            .sound(SoundActions.BUCKET_EMPTY, SoundEvents.BUCKET_EMPTY_LAVA),
            FluidTags.LAVA));
}
