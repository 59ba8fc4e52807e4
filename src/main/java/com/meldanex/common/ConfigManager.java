/*
 * Builds the storage, note, tracking and tooltip services over one data directory, and exports or
 * imports the notes data. The constructor loads settings.json and notes.json through their storage
 * objects before the note manager and tracker are built, so both start on loaded data. NoteManager
 * and LocationTracker share the one NoteStorage, so a note and its history change together in
 * memory and are written to the same file. Export and import use the same Data shape as
 * notes.json, marked with a format string.
 */
package com.meldanex.common;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * Owns the data directory: settings.json, notes.json and the export files beside them.
 */
public final class ConfigManager {
    /**
     * Marks a Data object as an export; importBundle refuses any file whose format differs, such
     * as notes.json, whose Data this code never gives a format.
     */
    private static final String EXPORT_FORMAT = "itemnotes-export-1";
    /**
     * The stamp has second resolution, so two exports within one second get the same file name and
     * the later one overwrites the first.
     */
    private static final DateTimeFormatter EXPORT_TIME = DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss");

    private final Path directory;
    private final SettingsStorage settingsStorage;
    private final NoteStorage noteStorage;
    private final IdentityResolver identityResolver = new IdentityResolver();
    private final NoteManager noteManager;
    private final LocationTracker locationTracker;
    private final TooltipAppender tooltipAppender = new TooltipAppender();

    ConfigManager(Path directory) {
        this.directory = directory;
        this.settingsStorage = new SettingsStorage(directory.resolve("settings.json"));
        this.noteStorage = new NoteStorage(directory.resolve("notes.json"));
        this.noteManager = new NoteManager(noteStorage);
        // A method reference rather than the current Settings value, so historyLimit is read fresh
        // on each record, even after reload replaces the Settings object.
        this.locationTracker = new LocationTracker(noteStorage, noteManager, this::settings);
    }

    public Path configDirectory() {
        return directory;
    }

    public Settings settings() {
        return settingsStorage.settings();
    }

    public SettingsStorage settingsStorage() {
        return settingsStorage;
    }

    public NoteStorage noteStorage() {
        return noteStorage;
    }

    public IdentityResolver identityResolver() {
        return identityResolver;
    }

    public NoteManager noteManager() {
        return noteManager;
    }

    public LocationTracker locationTracker() {
        return locationTracker;
    }

    public TooltipAppender tooltipAppender() {
        return tooltipAppender;
    }

    /**
     * Writes every server's notes and history to export-<time>.json and returns that path.
     */
    public Path exportAll() {
        NoteStorage.Data bundle = new NoteStorage.Data();
        bundle.format = EXPORT_FORMAT;
        // The bundle shares the live servers map rather than a copy; here it is only serialized.
        bundle.servers = noteStorage.data().servers;
        Path file = directory.resolve("export-" + EXPORT_TIME.format(LocalDateTime.now()) + ".json");
        JsonFiles.write(file, bundle);
        return file;
    }

    /**
     * Rereads both files and drops any unsaved in-memory change, such as the tracker's refreshed
     * timestamps; the services keep working because they look the data up through the storage
     * objects on each call.
     */
    public void reload() {
        settingsStorage.load();
        noteStorage.load();
    }

    /**
     * Merges a file that exportAll wrote: its notes replace those under the same keys, its history
     * fills keys that have none. A missing file or one that is not an export throws
     * IllegalStateException and changes nothing.
     */
    public void importBundle(Path file) {
        if (!Files.exists(file)) throw new IllegalStateException("No import file at " + file);
        NoteStorage.Data bundle = JsonFiles.read(file, NoteStorage.Data.class);
        // A file without the export tag, e.g. {"servers":{}}, or with no servers map is refused
        // before any note is touched.
        if (bundle == null || !EXPORT_FORMAT.equals(bundle.format) || bundle.servers == null) {
            throw new IllegalStateException(file + " is not an ItemNotes export");
        }
        // The merge happens in memory and is written once, by the save after the loop.
        bundle.servers.forEach((serverKey, imported) -> {
            NoteStorage.ServerNotes target = noteStorage.server(serverKey);
            // Imported notes overwrite local ones with the same key, createdAt included; local
            // keys that are absent from the file stay.
            target.items.putAll(imported.items);
            // History only fills keys that have no list; an existing local list, even an empty
            // one, is kept whole rather than merged.
            imported.locations.forEach(target.locations::putIfAbsent);
        });
        noteStorage.save();
    }
}
