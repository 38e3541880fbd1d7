// Stand-in for Brigadier's dispatcher: holds the command tree, parses and executes input.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        // Returns the root's child of that name, which may be an older merged node, rather than
        // the freshly built node that Brigadier's register returns.
        @SuppressWarnings("unchecked") LiteralCommandNode<S> merged = (LiteralCommandNode<S>) root.getChild(node.getName());
        return merged;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    /**
     * Unlike Brigadier, redirects, forks and result consumers are not followed; only the reached
     * node's own command runs.
     */
    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        if (parse.getException() != null) throw parse.getException();
        Command<S> command = parse.getNode().getCommand();
        if (command == null) throw new CommandSyntaxException("Unknown or incomplete command: " + parse.getInput());
        return command.run(new CommandContext<>(parse.getSource(), parse.getInput(), parse.getArguments()));
    }

    public ParseResults<S> parse(String input, S source) {
        StringReader reader = new StringReader(input);
        Object result = parseNodes(root, reader, source, new HashMap<>());
        if (result instanceof Failure f) return new ParseResults<>(input, source, root, Map.of(), f.exception);
        Success<S> s = castSuccess(result);
        return new ParseResults<>(input, source, s.node, s.arguments, null);
    }

    private record Success<S>(CommandNode<S> node, Map<String, Object> arguments) {}

    private record Failure(CommandSyntaxException exception, int cursor) {}

    @SuppressWarnings("unchecked")
    private static <S> Success<S> castSuccess(Object o) { return (Success<S>) o; }

    /** Parses the rest of the input below {@code node}; returns a Success or the deepest Failure. */
    private Object parseNodes(CommandNode<S> node, StringReader reader, S source, Map<String, Object> args) {
        if (!reader.canRead()) return new Success<>(node, args);
        if (node != root) {
            if (reader.peek() != ' ') {
                return new Failure(reader.error("Expected whitespace to end one argument, but found trailing data"), reader.getCursor());
            }
            reader.skip();
        }
        int start = reader.getCursor();
        String word = reader.readToken();
        reader.setCursor(start);
        for (CommandNode<S> child : node.getChildren()) {
            if (child instanceof LiteralCommandNode<S> lit && lit.getLiteral().equals(word)) {
                // An unusable matching literal falls through to the argument siblings here, while
                // Brigadier then tries no sibling at all.
                if (!child.canUse(source)) break;
                reader.setCursor(start + word.length());
                return parseNodes(child, reader, source, args);
            }
        }
        Failure best = null;
        for (CommandNode<S> child : node.getChildren()) {
            if (!(child instanceof ArgumentCommandNode<S, ?> arg) || !child.canUse(source)) continue;
            reader.setCursor(start);
            Object outcome;
            try {
                Object value = arg.getType().parse(reader);
                if (reader.getCursor() == start && !(word.isEmpty())) {
                    throw reader.error("Invalid value '" + word + "' for argument " + arg.getName());
                }
                Map<String, Object> next = new HashMap<>(args);
                next.put(arg.getName(), value);
                outcome = parseNodes(child, reader, source, next);
            } catch (CommandSyntaxException e) {
                outcome = new Failure(e, reader.getCursor());
            }
            if (outcome instanceof Success) return outcome;
            Failure f = (Failure) outcome;
            if (best == null || f.cursor > best.cursor) best = f;
        }
        if (best != null) return best;
        String message = node == root ? "Unknown command: " + word : "Incorrect argument for command: " + word;
        return new Failure(new CommandSyntaxException(message + " (" + reader.getString() + ")"), start);
    }
}
