package de.calsator.behelf.f201;

import de.calsator.behelf.port201.DataComponentType;

public final class MaxDamage1201 {
    // Wird beim Registrieren per set(...) abgelegt; ItemStack#m_41776_ liest ihn.
    public static volatile DataComponentType<Integer> TYPE;

    private MaxDamage1201() {}

    /**
     * Stores the type and returns it unchanged, so the call can wrap a registration expression.
     * The field is volatile so the stored type is visible to other threads reading it.
     */
    public static DataComponentType<Integer> set(DataComponentType<Integer> type) {
        TYPE = type;
        return type;
    }
}
