// Stand-in for Brigadier's CommandContext (Brigadier can't be had here): the source, input and parsed arguments of one command.
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandContext<S> {
    /** A node the parser matched and where its text starts and ends in the input. */
    public record ParsedNode<S>(CommandNode<S> node, int start, int end) { }

    private final S source;
    private final String input;
    private final Map<String, Object> arguments;
    private final List<ParsedNode<S>> nodes;
    private final Command<S> command;

    public CommandContext(S source, String input) {
        this(source, input, Map.of(), List.of(), null);
    }

    private CommandContext(S source, String input, Map<String, Object> arguments, List<ParsedNode<S>> nodes, Command<S> command) {
        this.source = source;
        this.input = input;
        this.arguments = arguments;
        this.nodes = nodes;
        this.command = command;
    }

    public S getSource() { return source; }

    public Command<S> getCommand() { return command; }

    public List<ParsedNode<S>> getNodes() { return nodes; }

    public <V> V getArgument(String name, Class<V> type) {
        Object value = arguments.get(name);
        if (value == null) throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        if (!type.isInstance(value)) {
            throw new IllegalArgumentException("Argument '" + name + "' is " + value.getClass().getName() + ", not " + type.getName());
        }
        @SuppressWarnings("unchecked") V v = (V) value;
        return v;
    }

    /** Used by the dispatcher while parsing: a copy with one more matched node (and its argument value, if any). */
    public CommandContext<S> withNode(CommandNode<S> node, int start, int end, String argumentName, Object argumentValue) {
        Map<String, Object> args = arguments;
        if (argumentName != null) {
            args = new LinkedHashMap<>(arguments);
            args.put(argumentName, argumentValue);
            args = Collections.unmodifiableMap(args);
        }
        List<ParsedNode<S>> list = new ArrayList<>(nodes);
        list.add(new ParsedNode<>(node, start, end));
        return new CommandContext<>(source, input, args, List.copyOf(list), node.getCommand());
    }
}
