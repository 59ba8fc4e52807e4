package com.meldanex.common;

import java.util.List;
import java.util.Objects;
import java.util.function.Supplier;

/**
 * Last-seen history per stored note key, newest first, kept in notes.json.
 */
public final class LocationTracker {
    private final NoteStorage storage;
    private final NoteManager noteManager;
    private final Supplier<Settings> settings;

    LocationTracker(NoteStorage storage, NoteManager noteManager, Supplier<Settings> settings) {
        this.storage = storage;
        this.noteManager = noteManager;
        this.settings = settings;
    }

    /**
     * Records only items with a note on that server, under the note's key. The tooltip calls this
     * every frame, so a repeat of the newest place only refreshes its time in memory; a new place
     * is added in front, the list is cut to historyLimit and saved.
     */
    public void recordIfTracked(LocationObservation observation) {
        String serverKey = observation.context().serverKey();
        String key = noteManager.primaryKey(serverKey, observation.identity());
        if (key == null) return;
        LocationEntry entry = new LocationEntry();
        entry.timestamp = observation.time().toString();
        entry.dimension = observation.context().dimensionId();
        entry.type = observation.type().name();
        entry.description = observation.description();
        List<LocationEntry> history = storage.server(serverKey).history(key);
        if (!history.isEmpty() && samePlace(history.get(0), entry)) {
            history.get(0).timestamp = entry.timestamp;
            return;
        }
        history.add(0, entry);
        while (history.size() > Math.max(1, settings.get().historyLimit)) {
            history.remove(history.size() - 1);
        }
        storage.save();
    }

    public LocationEntry lastSeen(String serverKey, String key) {
        List<LocationEntry> history = history(serverKey, key);
        return history.isEmpty() ? null : history.get(0);
    }

    public List<LocationEntry> history(String serverKey, String key) {
        NoteStorage.ServerNotes server = storage.data().servers.get(serverKey);
        List<LocationEntry> history = server == null ? null : server.locations.get(key);
        return history == null ? List.of() : List.copyOf(history);
    }

    private static boolean samePlace(LocationEntry a, LocationEntry b) {
        return Objects.equals(a.dimension, b.dimension) && Objects.equals(a.type, b.type) && Objects.equals(a.description, b.description);
    }
}
