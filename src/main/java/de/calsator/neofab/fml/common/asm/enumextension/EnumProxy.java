/*
 * Holds an enum class and a fixed list of constructor arguments. It answers index lookups for
 * those arguments and stores the created constant back, checked against that class.
 */
package de.calsator.neofab.fml.common.asm.enumextension;

import java.util.List;

/**
 * Parameterquelle fuer eine Enum-Erweiterung ({@code "parameters": {"class", "field"}} in
 * {@code META-INF/enumextensions.json}): haelt die Konstruktor-Parameter der neuen Konstante und
 * bekommt von {@code EnumErweiterung} die angelegte Konstante zurueck.
 */
public final class EnumProxy<E extends Enum<E>> {

    private final Class<E> enumKlasse;
    private final List<Object> parameter;
    /** Die angelegte Konstante; null, bis die Erweiterung gelaufen ist. */
    private volatile E wert;

    /**
     * Cloning the varargs array keeps later writes to the caller's array out of the list, which is
     * fixed-size.
     */
    public EnumProxy(Class<E> enumKlasse, Object... parameter) {
        this.enumKlasse = enumKlasse;
        // Arrays.asList would keep null entries; List.of would reject them, and a null parameter
        // is allowed.
        this.parameter = java.util.Arrays.asList(parameter.clone());
    }

    /** Der Parameter an Stelle {@code index}; hinter dem letzten null. */
    public Object getParameter(int index) {
        // EnumErweiterung asks for as many parameters as the constructor descriptor lists, which
        // may be more than the proxy holds.
        return index >= 0 && index < parameter.size() ? parameter.get(index) : null;
    }

    /** Nimmt die angelegte Konstante entgegen; sie muss zur Enum-Klasse des Proxys gehoeren. */
    public void setValue(Enum<?> konstante) {
        // Class.cast throws ClassCastException for a constant of another enum type, while null
        // passes. The volatile write makes the stored constant visible to other threads.
        this.wert = enumKlasse.cast(konstante);
    }
}
