package com.meldanex.common;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * notes.json: per server key, the notes by stored key and the last-seen history by the same key.
 */
public final class NoteStorage {
    private final Path path;
    private Data data;

    NoteStorage(Path path) {
        this.path = path;
        load();
    }

    void load() {
        Data loaded = JsonFiles.read(path, Data.class);
        data = loaded == null ? new Data() : loaded;
    }

    void save() {
        JsonFiles.write(path, data);
    }

    public Data data() {
        return data;
    }

    public Path path() {
        return path;
    }

    ServerNotes server(String serverKey) {
        return data.servers.computeIfAbsent(serverKey, key -> new ServerNotes());
    }

    public static final class Data {
        /** Set only in export files, so an import can tell one from any other JSON. */
        public String format;
        public Map<String, ServerNotes> servers = new LinkedHashMap<>();
    }

    public static final class ServerNotes {
        public Map<String, NoteEntry> items = new LinkedHashMap<>();
        public Map<String, List<LocationEntry>> locations = new LinkedHashMap<>();

        List<LocationEntry> history(String key) {
            return locations.computeIfAbsent(key, ignored -> new ArrayList<>());
        }
    }
}
