package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.tree.CommandNode;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Brigadier's dispatcher: a tree of literal and greedy-string nodes. */
public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null);

    public void register(LiteralArgumentBuilder<S> command) {
        root.children.add(command.build());
    }

    /**
     * Walks the words of the input down the tree and runs the command of the node it ends on.
     * Throws IllegalArgumentException when the text matches no command.
     */
    public int execute(String input, S source) {
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = root;
        String rest = input.trim();
        while (!rest.isEmpty()) {
            String word = rest.split(" ", 2)[0];
            CommandNode<S> next = child(node, word);
            if (next == null) throw new IllegalArgumentException("Unknown or incomplete command: " + input);
            if (next.argumentType == null) {
                rest = rest.substring(word.length()).trim();
            } else {
                arguments.put(next.name, rest);
                rest = "";
            }
            node = next;
        }
        if (node.command == null) throw new IllegalArgumentException("Unknown or incomplete command: " + input);
        return node.command.run(new CommandContext<>(arguments));
    }

    // A literal named like the word wins; else the first argument node takes the rest.
    private static <S> CommandNode<S> child(CommandNode<S> node, String word) {
        CommandNode<S> argument = null;
        for (CommandNode<S> child : node.children) {
            if (child.argumentType == null && child.name.equals(word)) return child;
            if (child.argumentType != null && argument == null) argument = child;
        }
        return argument;
    }
}
