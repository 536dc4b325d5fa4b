// Stand-in for Brigadier: com.mojang.brigadier.suggestion.Suggestions (the completions for one cursor position).
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.context.StringRange;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class Suggestions {
    private static final Suggestions LEER = new Suggestions(StringRange.at(0), List.of());

    private final StringRange range;
    private final List<Suggestion> suggestions;

    public Suggestions(StringRange range, List<Suggestion> suggestions) { this.range = range; this.suggestions = suggestions; }

    public StringRange getRange() { return range; }
    public List<Suggestion> getList() { return suggestions; }
    public boolean isEmpty() { return suggestions.isEmpty(); }

    public static CompletableFuture<Suggestions> empty() { return CompletableFuture.completedFuture(LEER); }

    public static Suggestions merge(String command, Collection<Suggestions> input) {
        LinkedHashSet<Suggestion> alle = new LinkedHashSet<>();
        for (Suggestions s : input) alle.addAll(s.getList());
        return create(command, alle);
    }

    /** Gemeinsamer Bereich fuer alle Vorschlaege; kuerzere werden mit der Eingabe aufgefuellt. */
    public static Suggestions create(String command, Collection<Suggestion> suggestions) {
        if (suggestions.isEmpty()) return LEER;
        int start = Integer.MAX_VALUE, end = Integer.MIN_VALUE;
        for (Suggestion s : suggestions) { start = Math.min(start, s.getRange().getStart()); end = Math.max(end, s.getRange().getEnd()); }
        StringRange r = StringRange.between(start, end);
        // Duplicates survive here and in merge: this stub's Suggestion has no equals, and each
        // entry goes into a list, while Brigadier gathers them in a set.
        List<Suggestion> liste = new ArrayList<>();
        for (Suggestion s : suggestions) {
            String text = command.substring(start, s.getRange().getStart()) + s.getText() + command.substring(s.getRange().getEnd(), end);
            liste.add(new Suggestion(r, text, s.getTooltip()));
        }
        liste.sort(null);
        return new Suggestions(r, liste);
    }

    @Override public String toString() { return "Suggestions" + suggestions; }
}
