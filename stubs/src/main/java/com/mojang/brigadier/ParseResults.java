// Stand-in for Brigadier's parse result: the node reached, the arguments read, or the error.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import java.util.Map;

public class ParseResults<S> {
    private final String input;
    private final S source;
    private final CommandNode<S> node;
    private final Map<String, Object> arguments;
    private final CommandSyntaxException exception;

    public ParseResults(String input, S source, CommandNode<S> node, Map<String, Object> arguments, CommandSyntaxException exception) {
        this.input = input;
        this.source = source;
        this.node = node;
        this.arguments = arguments;
        this.exception = exception;
    }

    public String getInput() { return input; }
    public S getSource() { return source; }
    public CommandNode<S> getNode() { return node; }
    public Map<String, Object> getArguments() { return arguments; }
    /** Null when the input parsed to the end. */
    public CommandSyntaxException getException() { return exception; }
}
