/*
 * Exercises the common rules end to end through ConfigManager on a temporary directory:
 * fingerprint settings, unique-id keys with a fingerprint fallback, note updates and removal,
 * search and server separation, location history, export and import, and reloading hand-edited
 * files. Each test builds its own ConfigManager with ItemNotesMod.createConfigManager, so files
 * written by one test never reach another. The helpers item and seen build snapshots and
 * observations with fixed values. Tests that depend on a setting change it on config.settings(),
 * the same object the resolver and tracker read.
 */
package com.meldanex.common;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CoreRulesTest {
    /**
     * JUnit gives each test a fresh empty directory, so settings.json starts from the defaults
     * every time.
     */
    @TempDir
    Path dir;

    private static ItemSnapshot item(String id, int count, int damage, String components) {
        // Builds visible data in the itemCodec and components shape that IdentityResolver reads;
        // components must be JSON object text such as {} or {"minecraft:damage":3}, and the
        // display name becomes "Named <id>", which the search test relies on.
        JsonObject visible = JsonParser.parseString("{\"name\":\"" + id + "\",\"itemCodec\":{\"id\":\"" + id + "\",\"components\":" + components + "}}").getAsJsonObject();
        return new ItemSnapshot(id, count, damage, "Named " + id, visible);
    }

    private static LocationObservation seen(ConfigManager config, ItemSnapshot item, String description) {
        // Every observation is on server a:25565 in the overworld, as a container block with no
        // position; only the description varies, and the tracker compares it along with dimension
        // and type.
        ServerContext server = new ServerContext("a:25565", "A", "minecraft:overworld");
        return new LocationObservation(Instant.now(), server, LocationType.CONTAINER_BLOCK, null, 1, "Chest", description, item,
                config.identityResolver().resolve(item, config.settings()));
    }

    @Test
    void fingerprintCountsCountAndDamageOnlyAsTheSettingsSay() {
        ConfigManager config = ItemNotesMod.createConfigManager(dir);
        Settings settings = config.settings();
        IdentityResolver resolver = config.identityResolver();
        // one and more differ only in count, one and worn only in damage, in both the snapshot
        // field and the minecraft:damage component.
        ItemSnapshot one = item("minecraft:diamond_sword", 1, 3, "{\"minecraft:damage\":3}");
        ItemSnapshot more = item("minecraft:diamond_sword", 2, 3, "{\"minecraft:damage\":3}");
        ItemSnapshot worn = item("minecraft:diamond_sword", 1, 9, "{\"minecraft:damage\":9}");
        assertTrue(resolver.resolve(one, settings).key().startsWith("fingerprint:"));
        assertEquals(resolver.resolve(one, settings).key(), resolver.resolve(more, settings).key());
        // Equal under the defaults because damage is off and the damage component is removed
        // before hashing.
        assertEquals(resolver.resolve(one, settings).key(), resolver.resolve(worn, settings).key());
        assertNotEquals(resolver.resolve(one, settings).key(), resolver.resolve(item("minecraft:stone", 1, 0, "{}"), settings).key());
        settings.ignoreCountInFingerprint = false;
        settings.includeDamageInFingerprint = true;
        // Once both settings flip, count and damage enter the hashed text, so each pair now
        // differs.
        assertNotEquals(resolver.resolve(one, settings).key(), resolver.resolve(more, settings).key());
        assertNotEquals(resolver.resolve(one, settings).key(), resolver.resolve(worn, settings).key());
    }

    @Test
    void uniqueIdComesFirstThenItsFingerprintFindsAnOlderNote() {
        ConfigManager config = ItemNotesMod.createConfigManager(dir);
        // custom_data.uuid makes the key uuid:u-1, with the fingerprint as the second candidate.
        ItemSnapshot tagged = item("minecraft:stone", 1, 0, "{\"minecraft:custom_data\":{\"uuid\":\"u-1\"}}");
        ItemIdentity identity = config.identityResolver().resolve(tagged, config.settings());
        assertEquals(MatchMode.UNIQUE_ID, identity.matchMode());
        assertEquals("uuid:u-1", identity.key());
        assertEquals(2, identity.candidateKeys().size());
        assertTrue(identity.candidateKeys().get(1).startsWith("fingerprint:"));
        assertFalse(identity.isFingerprint());
        // Stores a note under the fingerprint key only, so the unique-id key holds nothing yet.
        config.noteManager().setNote("s", new ItemIdentity(identity.candidateKeys().get(1), MatchMode.FINGERPRINT, "test"), tagged, "old");
        // primaryKey finds nothing under uuid:u-1 and falls through to the fingerprint key.
        assertEquals(identity.candidateKeys().get(1), config.noteManager().primaryKey("s", identity));
        // setNote reuses the existing fingerprint key instead of creating uuid:u-1, so there is
        // still one note, and its matchMode is saved as FINGERPRINT.
        config.noteManager().setNote("s", identity, tagged, "new");
        assertEquals("new", config.noteManager().find("s", identity).orElseThrow().note);
        assertEquals(1, config.noteManager().search("s", "").size());
    }

    @Test
    void savingUpdatesKeepTheFirstSignedTimeAndBlankTextRemoves() throws Exception {
        ConfigManager config = ItemNotesMod.createConfigManager(dir);
        ItemSnapshot stone = item("minecraft:stone", 1, 0, "{}");
        ItemIdentity identity = config.identityResolver().resolve(stone, config.settings());
        config.noteManager().setNote("s", identity, stone, "first");
        String created = config.noteManager().find("s", identity).orElseThrow().createdAt;
        // A short sleep makes the updatedAt written by the next call differ from createdAt.
        Thread.sleep(5);
        config.noteManager().setNote("s", identity, stone, "second");
        NoteEntry updated = config.noteManager().find("s", identity).orElseThrow();
        assertEquals(created, updated.createdAt);
        assertNotEquals(created, updated.updatedAt);
        assertEquals("second", updated.note);
        // Whitespace-only text counts as blank and deletes the note, leaving server s empty.
        config.noteManager().setNote("s", identity, stone, "  ");
        assertFalse(config.noteManager().hasAny("s"));
    }

    @Test
    void searchMatchesNoteNameAndIdIgnoringCaseAndServersStayApart() {
        ConfigManager config = ItemNotesMod.createConfigManager(dir);
        ItemSnapshot stone = item("minecraft:stone", 1, 0, "{}");
        ItemSnapshot dirt = item("minecraft:dirt", 1, 0, "{}");
        config.noteManager().setNote("a", config.identityResolver().resolve(stone, config.settings()), stone, "Base Key");
        config.noteManager().setNote("a", config.identityResolver().resolve(dirt, config.settings()), dirt, "farm");
        // A single space trims to an empty query, which lists every note.
        assertEquals(2, config.noteManager().search("a", " ").size());
        assertEquals("Base Key", config.noteManager().search("a", "base key").get(0).getValue().note);
        // Matches through itemName, which the item helper sets to "Named minecraft:dirt"; case is
        // ignored.
        assertEquals("farm", config.noteManager().search("a", "NAMED MINECRAFT:DIRT").get(0).getValue().note);
        // Matches stone by item id and name; dirt's fields do not contain this text.
        assertEquals(1, config.noteManager().search("a", "minecraft:stone").size());
        assertTrue(config.noteManager().search("a", "nothing").isEmpty());
        assertTrue(config.noteManager().search("b", "").isEmpty());
        assertFalse(config.noteManager().hasAny("b"));
        // Server b has no notes: lookups come back empty, and removing a key that exists only on
        // server a returns false and leaves a unchanged.
        assertTrue(config.noteManager().find("b", config.identityResolver().resolve(stone, config.settings())).isEmpty());
        assertFalse(config.noteManager().remove("b", config.noteManager().search("a", "farm").get(0).getKey()));
    }

    @Test
    void historyRecordsOnlySignedItemsNewestFirstWithoutRepeatsUpToTheLimit() {
        ConfigManager config = ItemNotesMod.createConfigManager(dir);
        ItemSnapshot stone = item("minecraft:stone", 1, 0, "{}");
        ItemSnapshot dirt = item("minecraft:dirt", 1, 0, "{}");
        // No note exists yet, so recording returns early and creates no history list.
        config.locationTracker().recordIfTracked(seen(config, stone, "Chest, slot 1"));
        assertTrue(config.locationTracker().history("a:25565", config.identityResolver().resolve(stone, config.settings()).key()).isEmpty());
        config.noteManager().setNote("a:25565", config.identityResolver().resolve(stone, config.settings()), stone, "n");
        String key = config.noteManager().search("a:25565", "").get(0).getKey();
        // Set after signing but before recording; the tracker reads the limit through its supplier
        // on each call.
        config.settings().historyLimit = 3;
        // The repeats of p1 and p4 only refresh the time of the newest entry, so four distinct
        // places arrive and the limit of 3 drops p1, leaving p4, p3, p2.
        for (String place : List.of("p1", "p1", "p2", "p3", "p4", "p4")) {
            config.locationTracker().recordIfTracked(seen(config, stone, place));
        }
        // dirt has no note, so p9 is not recorded under any key.
        config.locationTracker().recordIfTracked(seen(config, dirt, "p9"));
        List<LocationEntry> history = config.locationTracker().history("a:25565", key);
        assertEquals(List.of("p4", "p3", "p2"), history.stream().map(entry -> entry.description).toList());
        // shortLocation drops the minecraft: prefix from the dimension.
        assertEquals("p4 (overworld)", config.tooltipAppender().shortLocation(config.locationTracker().lastSeen("a:25565", key)));
        // reload rereads notes.json, so the three entries survive only because each added place
        // was saved.
        config.reload();
        assertEquals(3, config.locationTracker().history("a:25565", key).size());
    }

    @Test
    void exportImportsIntoAFreshDirectoryAndBadImportsFail() throws Exception {
        // Two separate data directories, so the import target starts with no notes.
        ConfigManager config = ItemNotesMod.createConfigManager(dir.resolve("one"));
        ItemSnapshot stone = item("minecraft:stone", 1, 0, "{}");
        ItemIdentity identity = config.identityResolver().resolve(stone, config.settings());
        config.noteManager().setNote("a", identity, stone, "exported");
        Path exported = config.exportAll();
        ConfigManager fresh = ItemNotesMod.createConfigManager(dir.resolve("two"));
        Path importFile = fresh.configDirectory().resolve("import.json");
        // No file exists yet, so the import is refused.
        assertThrows(IllegalStateException.class, () -> fresh.importBundle(importFile));
        // Valid JSON without the export format tag is refused.
        Files.writeString(importFile, "{\"servers\":{}}");
        assertThrows(IllegalStateException.class, () -> fresh.importBundle(importFile));
        // Malformed JSON comes out of JsonFiles.read as IllegalStateException.
        Files.writeString(importFile, "{broken");
        assertThrows(IllegalStateException.class, () -> fresh.importBundle(importFile));
        Files.writeString(importFile, Files.readString(exported));
        fresh.importBundle(importFile);
        // The same identity finds the imported note because fingerprint keys depend only on the
        // item data and settings, and both directories start from default settings.
        assertEquals("exported", fresh.noteManager().find("a", identity).orElseThrow().note);
        // The note still exists after reload, so importBundle wrote notes.json.
        fresh.reload();
        assertEquals("exported", fresh.noteManager().find("a", identity).orElseThrow().note);
    }

    @Test
    void reloadReadsHandEditsOfNotesAndSettings() throws Exception {
        ConfigManager config = ItemNotesMod.createConfigManager(dir);
        ItemSnapshot stone = item("minecraft:stone", 1, 0, "{}");
        ItemIdentity identity = config.identityResolver().resolve(stone, config.settings());
        config.noteManager().setNote("a", identity, stone, "before");
        Path notes = config.noteStorage().path();
        // Edits the file directly; nothing changes in memory until reload.
        Files.writeString(notes, Files.readString(notes).replace("before", "edited by hand"));
        Path settings = config.configDirectory().resolve("settings.json");
        // Relies on pretty printing writing "historyLimit": 10 with one space after the colon;
        // otherwise replace finds nothing and the limit stays 10.
        Files.writeString(settings, Files.readString(settings).replace("\"historyLimit\": 10", "\"historyLimit\": 25"));
        config.reload();
        assertEquals("edited by hand", config.noteManager().find("a", identity).orElseThrow().note);
        assertEquals(25, config.settings().historyLimit);
        Map<String, NoteStorage.ServerNotes> servers = config.noteStorage().data().servers;
        // Reload replaces the data rather than merging it, so the edited note is still the only
        // one.
        assertEquals(1, servers.get("a").items.size());
    }
}
