package com.meldanex.common;

import java.nio.file.Path;

public final class SettingsStorage {
    private final Path path;
    private Settings settings;

    SettingsStorage(Path path) {
        this.path = path;
        load();
    }

    /**
     * A missing file is created with the defaults, so a first start leaves settings.json to edit.
     */
    void load() {
        settings = JsonFiles.read(path, Settings.class);
        if (settings == null) {
            settings = new Settings();
            save();
        }
    }

    public Settings settings() {
        return settings;
    }

    public void save() {
        JsonFiles.write(path, settings);
    }
}
