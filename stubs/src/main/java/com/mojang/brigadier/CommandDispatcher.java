// Stand-in for Brigadier: com.mojang.brigadier.CommandDispatcher (command tree: register, parse, execute, suggest).
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.context.ParsedCommandNode;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.Fehler;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    public static final char ARGUMENT_SEPARATOR_CHAR = ' ';

    private final RootCommandNode<S> root;

    public CommandDispatcher() { this(new RootCommandNode<>()); }
    public CommandDispatcher(RootCommandNode<S> root) { this.root = root; }

    public RootCommandNode<S> getRoot() { return root; }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> n = command.build();
        root.addChild(n);
        return n;
    }

    public int execute(String input, S source) throws CommandSyntaxException { return execute(new StringReader(input), source); }
    public int execute(StringReader input, S source) throws CommandSyntaxException { return execute(parse(input, source)); }

    /**
     * This runs only the single command of the parse, unlike Brigadier's execute, which also
     * follows redirects and forked contexts and can run the command once for each resulting
     * source.
     */
    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        ImmutableStringReader reader = parse.getReader();
        if (reader.canRead()) {
            if (!parse.getExceptions().isEmpty()) throw parse.getExceptions().values().iterator().next();
            if (parse.getContext().getNodes().isEmpty()) throw Fehler.UNBEKANNT.createWithContext(reader);
            throw Fehler.FALSCHES_ARGUMENT.createWithContext(reader);
        }
        CommandContext<S> context = parse.getContext().build(reader.getString());
        if (context.getCommand() == null) throw Fehler.UNBEKANNT.createWithContext(reader);
        return context.getCommand().run(context);
    }

    public ParseResults<S> parse(String command, S source) { return parse(new StringReader(command), source); }
    public ParseResults<S> parse(StringReader command, S source) {
        return parseNodes(root, command, new CommandContextBuilder<>(source, root, command.getCursor()));
    }

    private ParseResults<S> parseNodes(CommandNode<S> node, StringReader original, CommandContextBuilder<S> soFar) {
        S source = soFar.getSource();
        Map<CommandNode<S>, CommandSyntaxException> fehler = new LinkedHashMap<>();
        List<ParseResults<S>> moegliche = new ArrayList<>();
        int cursor = original.getCursor();
        for (CommandNode<S> kind : node.getRelevantNodes(original)) {
            if (!kind.canUse(source)) continue;
            CommandContextBuilder<S> context = soFar.copy();
            StringReader reader = new StringReader(original);
            try {
                // Redirects are not followed here: a node's input is read only by its own parse
                // and then by its children, unlike Brigadier, which continues parsing at a node's
                // redirect target.
                kind.parse(reader, context);
                if (reader.canRead() && reader.peek() != ARGUMENT_SEPARATOR_CHAR) throw Fehler.LEERZEICHEN.createWithContext(reader);
            } catch (CommandSyntaxException | RuntimeException e) {
                fehler.put(kind, e instanceof CommandSyntaxException c ? c
                        : Fehler.UNGUELTIG.createWithContext(new StringReader(original), String.valueOf(e.getMessage())));
                continue;
            }
            context.withCommand(kind.getCommand());
            if (reader.canRead(2) && !kind.getChildren().isEmpty()) {
                reader.skip();
                moegliche.add(parseNodes(kind, reader, context));
            } else {
                moegliche.add(new ParseResults<>(context, reader, Map.of()));
            }
        }
        if (moegliche.isEmpty()) return new ParseResults<>(soFar, original, fehler);
        // Bevorzugt: ganz gelesen, ohne Fehler, am weitesten gekommen
        moegliche.sort(Comparator.<ParseResults<S>>comparingInt(p -> p.getReader().canRead() ? 1 : 0)
                .thenComparingInt(p -> p.getExceptions().isEmpty() ? 0 : 1)
                .thenComparingInt(p -> -p.getReader().getCursor()));
        // The furthest-cursor key is an extra tiebreak; Brigadier's comparator stops after the
        // first two keys and keeps the remaining order.
        return moegliche.get(0);
    }

    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        return getCompletionSuggestions(parse, parse.getReader().getTotalLength());
    }

    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse, int cursor) {
        CommandContextBuilder<S> ctx = parse.getContext();
        List<ParsedCommandNode<S>> nodes = ctx.getNodes();
        CommandNode<S> eltern = root;
        int start = ctx.getRange().getStart();
        // Letzter Knoten vor dem Cursor ist der Elternknoten; steht der Cursor im letzten Knoten, dessen Vorgaenger
        for (int i = nodes.size() - 1; i >= 0; i--) {
            ParsedCommandNode<S> n = nodes.get(i);
            if (n.getRange().getEnd() < cursor) { eltern = n.getNode(); start = n.getRange().getEnd() + 1; break; }
            start = n.getRange().getStart();
        }
        String voll = parse.getReader().getString();
        String bis = voll.substring(0, Math.min(cursor, voll.length()));
        start = Math.min(start, bis.length());
        CommandContext<S> context = ctx.build(bis);
        List<Suggestions> alle = new ArrayList<>();
        for (CommandNode<S> kind : eltern.getChildren()) {
            if (!kind.canUse(ctx.getSource())) continue;
            try {
                // This joins each node's suggestions in turn, so a provider whose future completes
                // later blocks this call, unlike Brigadier, which waits for all of them together
                // through the future it returns.
                alle.add(kind.listSuggestions(context, new SuggestionsBuilder(bis, start)).join());
            } catch (CommandSyntaxException | RuntimeException ignored) {
                // Vorschlaege eines Knotens, die fehlschlagen, fallen weg
            }
        }
        return CompletableFuture.completedFuture(Suggestions.merge(voll, alle));
    }
}
