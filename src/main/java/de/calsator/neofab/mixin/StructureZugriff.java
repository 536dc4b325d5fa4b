package de.calsator.neofab.mixin;

import net.minecraft.world.level.levelgen.structure.Structure;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Zugriff auf die Einstellungen ({@code settings}) einer {@link Structure}. */
@Mixin(Structure.class)
public interface StructureZugriff {

    /**
     * Reads the private settings field of Structure. Mixin generates the body.
     */
    @Accessor("settings")
    Structure.StructureSettings neofab$einstellungen();
}
