// Stand-in for Brigadier's StringArgumentType (Brigadier can't be had here): a word, a (quotable) string, or the rest of the line.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringArgumentType implements ArgumentType<String> {
    private enum Kind { WORD, STRING, GREEDY }

    private final Kind kind;

    private StringArgumentType(Kind kind) { this.kind = kind; }

    public static StringArgumentType word() { return new StringArgumentType(Kind.WORD); }

    public static StringArgumentType string() { return new StringArgumentType(Kind.STRING); }

    public static StringArgumentType greedyString() { return new StringArgumentType(Kind.GREEDY); }

    public static String getString(CommandContext<?> context, String name) { return context.getArgument(name, String.class); }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        String value;
        switch (kind) {
            case WORD -> value = reader.readUnquotedString();
            case STRING -> value = reader.readString();
            default -> {
                value = reader.getRemaining();
                reader.setCursor(reader.getString().length());
            }
        }
        // Brigadier's own parse returns an empty word or an empty greedy string without error, but
        // this stub throws Expected a string for both.
        if (value.isEmpty() && kind != Kind.STRING) throw reader.error("Expected a string");
        return value;
    }
}
