/*
 * One final class serves every node kind, with children in a plain list; Brigadier's abstract node
 * keeps them in a name-keyed map.
 */
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Brigadier's command node: a literal when argumentType is null. */
public final class CommandNode<S> {
    public final String name;
    public final ArgumentType<?> argumentType;
    public final Command<S> command;
    public final List<CommandNode<S>> children = new ArrayList<>();

    public CommandNode(String name, ArgumentType<?> argumentType, Command<S> command) {
        this.name = name;
        this.argumentType = argumentType;
        this.command = command;
    }
}
