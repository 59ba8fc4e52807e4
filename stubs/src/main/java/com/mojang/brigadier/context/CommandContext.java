/*
 * Holds parsed arguments by name; a wrong type throws ClassCastException here, where Brigadier
 * throws IllegalArgumentException.
 */
package com.mojang.brigadier.context;

import java.util.Map;

/** Stand-in for Brigadier's command context: the parsed arguments by name. */
public final class CommandContext<S> {
    private final Map<String, Object> arguments;

    public CommandContext(Map<String, Object> arguments) {
        this.arguments = arguments;
    }

    public <V> V getArgument(String name, Class<V> type) {
        Object value = arguments.get(name);
        if (value == null) throw new IllegalArgumentException("No such argument '" + name + "'");
        return type.cast(value);
    }
}
