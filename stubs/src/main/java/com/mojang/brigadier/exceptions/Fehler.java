// Stand-in for Brigadier: the built-in parse errors the stand-in dispatcher and argument types raise (internal helper).
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.LiteralMessage;

public final class Fehler {
    private Fehler() {}

    public static final DynamicCommandExceptionType ERWARTET = new DynamicCommandExceptionType(w -> new LiteralMessage("Erwartet: " + w));
    public static final DynamicCommandExceptionType UNGUELTIG = new DynamicCommandExceptionType(w -> new LiteralMessage("Ungueltig: " + w));
    public static final DynamicCommandExceptionType ZU_KLEIN = new DynamicCommandExceptionType(w -> new LiteralMessage("Wert zu klein, Minimum " + w));
    public static final DynamicCommandExceptionType ZU_GROSS = new DynamicCommandExceptionType(w -> new LiteralMessage("Wert zu gross, Maximum " + w));
    public static final SimpleCommandExceptionType UNBEKANNT = new SimpleCommandExceptionType(new LiteralMessage("Unbekannter oder unvollstaendiger Befehl"));
    public static final SimpleCommandExceptionType FALSCHES_ARGUMENT = new SimpleCommandExceptionType(new LiteralMessage("Falsches Argument fuer den Befehl"));
    public static final SimpleCommandExceptionType LEERZEICHEN = new SimpleCommandExceptionType(new LiteralMessage("Leerzeichen nach dem Argument erwartet"));
}
