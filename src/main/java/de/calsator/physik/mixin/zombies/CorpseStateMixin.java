package de.calsator.physik.mixin.zombies;

import de.calsator.physik.client.LeicheKipp;
import de.morau.dtczombie.client.ZombieCorpseRenderer;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

/** Implementiert die Marker-Schnittstelle auf {@code ZombieCorpseRenderer.State}: die Kipp-Werte
 *  haengen direkt am Render-State, ohne Hashmap und ohne Aufraeumen. */
@Mixin(value = ZombieCorpseRenderer.State.class, remap = false)
public abstract class CorpseStateMixin implements LeicheKipp {
    /**
     * Null means "no tilt". The extract hook overwrites it every time, so it always holds the
     * latest extraction.
     */
    @Unique private float @Nullable [] b7physik$kippWerte;
    @Override public float @Nullable [] b7physik$kipp() { return b7physik$kippWerte; }
    @Override public void b7physik$kipp(float @Nullable [] werte) { b7physik$kippWerte = werte; }
}
