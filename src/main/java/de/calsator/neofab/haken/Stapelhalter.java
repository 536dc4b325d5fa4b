package de.calsator.neofab.haken;

import de.calsator.neofab.neoforge.common.damagesource.DamageContainer;

import java.util.Stack;

/**
 * Zugriff auf den Stapel der DamageContainer, den jedes Lebewesen durch die Umformung traegt.
 */
public interface Stapelhalter {
    /**
     * Implemented by the neofab$stapel method that Patcher adds to LivingEntity.
     */
    Stack<DamageContainer> neofab$stapel();
}
