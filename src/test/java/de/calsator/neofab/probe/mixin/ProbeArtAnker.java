package de.calsator.neofab.probe.mixin;

import de.calsator.neofab.probe.ProbeArt;

import org.spongepowered.asm.mixin.Mixin;

/** Anker ohne Mitglieder: so sieht der Patcher das Enum der Test-Mod. */
@Mixin(ProbeArt.class)
public abstract class ProbeArtAnker {
}
