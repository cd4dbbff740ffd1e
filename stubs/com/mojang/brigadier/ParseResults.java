// Stand-in for Brigadier's ParseResults (Brigadier can't be had here): how far a command string parsed, and why it stopped.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import java.util.Map;

public class ParseResults<S> {
    /**
     * Brigadier holds a CommandContextBuilder here, not a CommandContext.
     */
    private final CommandContext<S> context;
    private final StringReader reader;
    private final Map<CommandNode<S>, CommandSyntaxException> exceptions;

    public ParseResults(CommandContext<S> context, StringReader reader, Map<CommandNode<S>, CommandSyntaxException> exceptions) {
        this.context = context;
        this.reader = reader;
        this.exceptions = exceptions;
    }

    /** The nodes and arguments matched so far. */
    public CommandContext<S> getContext() { return context; }

    /** Positioned at the first character not parsed. */
    public StringReader getReader() { return reader; }

    /** Why each child tried at the stopping point refused the next word. */
    public Map<CommandNode<S>, CommandSyntaxException> getExceptions() { return exceptions; }
}
