// Stand-in for Brigadier's CommandSyntaxException (Brigadier can't be had here): a command that can't be parsed or run.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

public class CommandSyntaxException extends Exception {
    private final CommandExceptionType type;
    private final Message message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(CommandExceptionType type, Message message) {
        this(type, message, null, -1);
    }

    public CommandSyntaxException(CommandExceptionType type, Message message, String input, int cursor) {
        super(message.getString(), null, false, false);
        this.type = type;
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    /** The message, and where in the input it went wrong when that is known. */
    @Override
    public String getMessage() {
        String text = message.getString();
        if (input == null || cursor <= 0) return text;
        int at = Math.min(cursor, input.length());
        return text + " at position " + at + ": " + input.substring(Math.max(0, at - 10), at) + "<--[HERE]";
    }

    public CommandExceptionType getType() { return type; }

    public int getCursor() { return cursor; }
}
