package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

/** Stand-in for the game's registry: values by id. */
public final class Registry<T> {
    private final Map<Identifier, T> entries = new LinkedHashMap<>();

    public T register(Identifier id, T value) {
        entries.put(id, value);
        return value;
    }

    public Identifier getKey(T value) {
        // Unknown values give null; the game's item registry returns air instead.
        return entries.entrySet().stream().filter(entry -> entry.getValue() == value).map(Map.Entry::getKey).findFirst().orElse(null);
    }

    public boolean containsKey(Identifier id) {
        return entries.containsKey(id);
    }

    public T getValue(Identifier id) {
        return entries.get(id);
    }
}
