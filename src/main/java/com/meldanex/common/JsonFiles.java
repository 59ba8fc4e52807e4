/*
 * Reads and writes the data files as pretty-printed JSON through one shared Gson, and turns I/O
 * and parse failures into unchecked exceptions.
 */
package com.meldanex.common;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

final class JsonFiles {
    static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private JsonFiles() {}

    /**
     * Returns null for a missing or empty file. Unreadable or malformed JSON throws
     * IllegalStateException.
     */
    static <T> T read(Path path, Class<T> type) {
        if (!Files.exists(path)) return null;
        try {
            return GSON.fromJson(Files.readString(path), type);
        } catch (IOException | JsonParseException exception) {
            throw new IllegalStateException("Cannot read " + path + ": " + exception.getMessage(), exception);
        }
    }

    /**
     * Missing parent directories are created first, so a write into a directory that does not yet
     * exist succeeds; an existing file is overwritten.
     */
    static void write(Path path, Object value) {
        try {
            Files.createDirectories(path.getParent());
            Files.writeString(path, GSON.toJson(value));
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }
}
