package de.calsator.neofab.neoforge.client.settings;

/**
 * Zusatztaste einer Tastenbelegung. Das Shim wertet Zusatztasten nicht aus, daher gibt es nur
 * {@link #NONE}.
 */
public enum KeyModifier {
    /**
     * No modifier key.
     */
    NONE
}
