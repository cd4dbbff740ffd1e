// Stand-in for Brigadier's CommandDispatcher (Brigadier can't be had here): registers command trees, parses text word by
// word against them (checking each node's requires), runs the matched node's command and suggests completions.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public RootCommandNode<S> getRoot() { return root; }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> built = command.build();
        root.addChild(built); // same name as an existing command: merged into it
        // Returns the node left in the tree, which after a merge is the earlier one. Brigadier's
        // register returns the freshly built node even when it merges.
        return (LiteralCommandNode<S>) root.getChild(built.getName());
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        StringReader reader = parse.getReader();
        CommandContext<S> context = parse.getContext();
        if (reader.canRead()) {
            if (!parse.getExceptions().isEmpty()) throw parse.getExceptions().values().iterator().next();
            if (context.getNodes().isEmpty()) throw reader.error("Unknown command '" + reader.getRemaining().split(" ", 2)[0] + "'");
            throw reader.error("Incorrect argument for command");
        }
        if (context.getCommand() == null) throw reader.error(context.getNodes().isEmpty() ? "Unknown command" : "Incomplete command");
        // Only the last matched node's command runs here. Brigadier's execute also follows
        // redirects and forks, which this stub never does.
        return context.getCommand().run(context);
    }

    public ParseResults<S> parse(String command, S source) {
        return parse(new StringReader(command), source);
    }

    public ParseResults<S> parse(StringReader command, S source) {
        return parseNodes(root, command, new CommandContext<>(source, command.getString()));
    }

    private ParseResults<S> parseNodes(CommandNode<S> node, StringReader original, CommandContext<S> ctx) {
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        ParseResults<S> best = null;
        for (CommandNode<S> child : node.getRelevantNodes(original)) {
            if (!child.canUse(ctx.getSource())) continue;
            StringReader reader = new StringReader(original);
            CommandContext<S> next;
            try {
                next = child.parse(reader, ctx);
                if (reader.canRead() && reader.peek() != ' ') throw reader.error("Expected whitespace to end one argument, but found trailing data");
            } catch (CommandSyntaxException e) {
                errors.put(child, e);
                continue;
            }
            ParseResults<S> result;
            if (reader.canRead(2)) {
                reader.skip();
                result = parseNodes(child, reader, next);
            } else {
                result = new ParseResults<>(next, reader, Map.of());
            }
            if (best == null || better(result, best)) best = result;
        }
        return best != null ? best : new ParseResults<>(ctx, original, errors);
    }

    /** Read to the end beats stopping early; then fewer refusals. */
    private static <S> boolean better(ParseResults<S> a, ParseResults<S> b) {
        if (a.getReader().canRead() != b.getReader().canRead()) return !a.getReader().canRead();
        return a.getExceptions().size() < b.getExceptions().size();
    }

    /** Completions for the word being typed at the end of the parsed input. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        CommandContext<S> ctx = parse.getContext();
        StringReader reader = parse.getReader();
        List<CommandContext.ParsedNode<S>> nodes = ctx.getNodes();
        CommandNode<S> parent;
        int start;
        if (reader.canRead() || nodes.isEmpty()) {
            parent = nodes.isEmpty() ? root : nodes.get(nodes.size() - 1).node();
            start = reader.getCursor() + (reader.canRead() && reader.peek() == ' ' ? 1 : 0);
        } else {
            // Everything parsed: the last word may still be the start of a longer sibling, so ask its parent.
            parent = nodes.size() == 1 ? root : nodes.get(nodes.size() - 2).node();
            start = nodes.get(nodes.size() - 1).start();
        }
        List<Suggestions> all = new ArrayList<>();
        for (CommandNode<S> child : parent.getChildren()) {
            if (!child.canUse(ctx.getSource())) continue;
            try {
                all.add(child.listSuggestions(ctx, new SuggestionsBuilder(reader.getString(), start)).join());
            } catch (CommandSyntaxException ignored) {
                // a provider that can't suggest here adds nothing
            }
        }
        return CompletableFuture.completedFuture(Suggestions.merge(all));
    }
}
