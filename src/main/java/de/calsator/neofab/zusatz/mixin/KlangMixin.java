package de.calsator.neofab.zusatz.mixin;

import de.calsator.neofab.neoforge.client.event.sound.PlaySoundEvent;
import de.calsator.neofab.neoforge.common.NeoForge;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundEngine;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Schickt jedes abzuspielende Geraeusch durch den {@link PlaySoundEvent}: ein ersetztes Geraeusch wird
 * stattdessen abgespielt, ein verworfenes gar nicht.
 */
@Mixin(SoundEngine.class)
public abstract class KlangMixin {
    @Shadow
    private boolean loaded;

    @Shadow
    public abstract SoundEngine.PlayResult play(SoundInstance geraeusch);

    /** Laeuft gerade die Wiedergabe eines ersetzten Geraeuschs? */
    @Unique
    private boolean b7zusatz$imEreignis;

    /**
     * HEAD with cancellable lets a set return value skip the engine's own play entirely.
     */
    @Inject(method = "play", at = @At("HEAD"), cancellable = true)
    private void b7zusatz$abspielen(SoundInstance geraeusch, CallbackInfoReturnable<SoundEngine.PlayResult> rueckgabe) {
        // Engine nicht geladen, erneuter Eintritt oder kein Geraeusch: nichts tun.
        if (!loaded || b7zusatz$imEreignis || geraeusch == null) {
            return;
        }

        // The event's sound is compared by identity. Only a different instance or null counts as a
        // change.
        SoundInstance ersetzt = NeoForge.EVENT_BUS.post(new PlaySoundEvent((SoundEngine) (Object) this, geraeusch)).getSound();
        if (ersetzt == geraeusch) {
            return; // unveraendert: normal abspielen
        }

        if (ersetzt == null) {
            rueckgabe.setReturnValue(SoundEngine.PlayResult.NOT_STARTED); // verworfen
            return;
        }

        b7zusatz$imEreignis = true; // das ersetzte Geraeusch laeuft nicht erneut durch das Ereignis
        try {
            // This call re-enters the injector, where the flag makes it return early. The
            // replacement's result stands in for the original, which is never started.
            rueckgabe.setReturnValue(play(ersetzt));
        } finally {
            // The flag is reset in finally, so a throwing play cannot leave every later sound
            // bypassing the event.
            b7zusatz$imEreignis = false;
        }
    }
}
