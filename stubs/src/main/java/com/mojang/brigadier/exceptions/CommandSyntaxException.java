// Stand-in for Brigadier: com.mojang.brigadier.exceptions.CommandSyntaxException (a command failed to parse or run; message and position).
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

public class CommandSyntaxException extends Exception {
    private static final int KONTEXT = 10;

    private final CommandExceptionType type;
    private final Message message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(CommandExceptionType type, Message message) { this(type, message, null, -1); }
    public CommandSyntaxException(CommandExceptionType type, Message message, String input, int cursor) {
        // Stack traces are never filled here; Brigadier fills them unless its static
        // ENABLE_STACK_TRACES is false.
        super(message.getString(), null, false, false);
        this.type = type;
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    @Override public String getMessage() {
        String m = message.getString();
        String k = getContext();
        // The wording is German here; Brigadier appends " at position ", and getContext ends with
        // <--[HERE].
        return k == null ? m : m + " bei Position " + cursor + ": " + k;
    }

    public Message getRawMessage() { return message; }

    /** Bis zu 10 Zeichen vor der Stelle, markiert mit <--[HIER]. */
    public String getContext() {
        if (input == null || cursor < 0) return null;
        int c = Math.min(input.length(), cursor);
        return (c > KONTEXT ? "..." : "") + input.substring(Math.max(0, c - KONTEXT), c) + "<--[HIER]";
    }

    public CommandExceptionType getType() { return type; }
    public String getInput() { return input; }
    public int getCursor() { return cursor; }
}
