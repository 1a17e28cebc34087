// Stand-in for Brigadier's CommandContextBuilder: collects parsed arguments and the command while a line is parsed.
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Unlike Brigadier, nodes passed to withNode are not recorded, and build gives a context with only
 * the source, the input and a copy of the arguments, without the command or the range.
 */
public class CommandContextBuilder<S> {
    private final Map<String, Object> arguments = new LinkedHashMap<>();
    private final S source;
    private Command<S> command;
    private int start;
    private int end;

    public CommandContextBuilder(S source, int start) {
        this.source = source;
        this.start = start;
        this.end = start;
    }

    public S getSource() {
        return source;
    }

    public CommandContextBuilder<S> withArgument(String name, Object value) {
        arguments.put(name, value);
        return this;
    }

    public CommandContextBuilder<S> withCommand(Command<S> command) {
        this.command = command;
        return this;
    }

    public CommandContextBuilder<S> withNode(CommandNode<S> node, int start, int end) {
        this.start = Math.min(this.start, start);
        this.end = Math.max(this.end, end);
        return this;
    }

    public CommandContextBuilder<S> copy() {
        CommandContextBuilder<S> copy = new CommandContextBuilder<>(source, start);
        copy.end = end;
        copy.command = command;
        copy.arguments.putAll(arguments);
        return copy;
    }

    public Command<S> getCommand() {
        return command;
    }

    public boolean isRangeEmpty() {
        return start == end;
    }

    public CommandContext<S> build(String input) {
        return new CommandContext<>(source, input, new LinkedHashMap<>(arguments));
    }
}
