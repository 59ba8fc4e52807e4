package com.meldanex.common;

import java.time.Instant;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

/**
 * Notes of one server key never mix with another's. Every change is saved at once.
 */
public final class NoteManager {
    private final NoteStorage storage;

    NoteManager(NoteStorage storage) {
        this.storage = storage;
    }

    public boolean hasAny(String serverKey) {
        NoteStorage.ServerNotes server = storage.data().servers.get(serverKey);
        return server != null && !server.items.isEmpty();
    }

    public Optional<NoteEntry> find(String serverKey, ItemIdentity identity) {
        return findMatch(serverKey, identity).map(Map.Entry::getValue);
    }

    /**
     * The first candidate key of the identity that holds a note, with that note.
     */
    public Optional<Map.Entry<String, NoteEntry>> findMatch(String serverKey, ItemIdentity identity) {
        NoteStorage.ServerNotes server = storage.data().servers.get(serverKey);
        if (server == null) return Optional.empty();
        for (String key : identity.candidateKeys()) {
            NoteEntry entry = server.items.get(key);
            if (entry != null) return Optional.of(Map.entry(key, entry));
        }
        return Optional.empty();
    }

    public String primaryKey(String serverKey, ItemIdentity identity) {
        return findMatch(serverKey, identity).map(Map.Entry::getKey).orElse(null);
    }

    /**
     * A blank query gives all of the server's notes; other text matches note, item name or item
     * id, ignoring case.
     */
    public List<Map.Entry<String, NoteEntry>> search(String serverKey, String query) {
        NoteStorage.ServerNotes server = storage.data().servers.get(serverKey);
        if (server == null) return List.of();
        String needle = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        return server.items.entrySet().stream()
                .filter(entry -> needle.isEmpty() || matches(entry.getValue(), needle))
                .map(entry -> Map.entry(entry.getKey(), entry.getValue()))
                .toList();
    }

    /**
     * Drops the note and its location history.
     */
    public boolean remove(String serverKey, String key) {
        NoteStorage.ServerNotes server = storage.data().servers.get(serverKey);
        if (server == null || server.items.remove(key) == null) return false;
        server.locations.remove(key);
        storage.save();
        return true;
    }

    /**
     * Drops the note the identity matches, under whichever of its candidate keys it is stored.
     */
    public boolean remove(String serverKey, ItemIdentity identity) {
        String key = primaryKey(serverKey, identity);
        return key != null && remove(serverKey, key);
    }

    /**
     * Blank text removes the note. An existing note keeps its key and createdAt; a new one goes
     * under the identity's own key.
     */
    public void setNote(String serverKey, ItemIdentity identity, ItemSnapshot snapshot, String text) {
        String existingKey = primaryKey(serverKey, identity);
        if (text == null || text.isBlank()) {
            if (existingKey != null) remove(serverKey, existingKey);
            return;
        }
        String key = existingKey == null ? identity.key() : existingKey;
        NoteStorage.ServerNotes server = storage.server(serverKey);
        NoteEntry entry = server.items.getOrDefault(key, new NoteEntry());
        String now = Instant.now().toString();
        if (entry.createdAt == null) entry.createdAt = now;
        entry.updatedAt = now;
        entry.note = text;
        entry.itemName = snapshot.displayName();
        entry.itemId = snapshot.itemId();
        // Only the identity's own key has its mode; the other candidate is its fingerprint.
        entry.matchMode = (key.equals(identity.key()) ? identity.matchMode() : MatchMode.FINGERPRINT).name();
        server.items.put(key, entry);
        storage.save();
    }

    private static boolean matches(NoteEntry entry, String needle) {
        return contains(entry.note, needle) || contains(entry.itemName, needle) || contains(entry.itemId, needle);
    }

    private static boolean contains(String value, String needle) {
        return value != null && value.toLowerCase(Locale.ROOT).contains(needle);
    }
}
