// Stand-in for Brigadier: shared range check of the numeric argument types (internal helper).
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.Fehler;

final class Bereich {
    private Bereich() {}

    static <N extends Comparable<N>> N pruefe(StringReader reader, int start, N wert, N min, N max) throws CommandSyntaxException {
        // Only the bound reaches the error; Brigadier also passes the value.
        if (wert.compareTo(min) < 0) { reader.setCursor(start); throw Fehler.ZU_KLEIN.createWithContext(reader, min); }
        if (wert.compareTo(max) > 0) { reader.setCursor(start); throw Fehler.ZU_GROSS.createWithContext(reader, max); }
        return wert;
    }
}
