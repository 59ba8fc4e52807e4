package com.meldanex.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Loader-independent entry point: each platform module hands in its own data directory.
 */
public final class ItemNotesMod {
    private ItemNotesMod() {}

    public static ConfigManager createConfigManager(Path directory) {
        try {
            Files.createDirectories(directory);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        return new ConfigManager(directory);
    }
}
