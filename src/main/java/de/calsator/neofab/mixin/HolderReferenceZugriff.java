package de.calsator.neofab.mixin;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderOwner;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Erlaubt den Zugriff auf den Besitzer eines Holder-Verweises.
 */
@Mixin(Holder.Reference.class)
public interface HolderReferenceZugriff {

    /**
     * Getter for the owner of a holder reference.
     */
    @Accessor("owner")
    HolderOwner<?> neofab$besitzer();
}
