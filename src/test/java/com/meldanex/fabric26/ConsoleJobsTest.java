/*
 * Runs scripted console sessions of the game through Main.run, one action per line, and checks the
 * printed screen, tooltip and chat lines and the files under the game directory. play feeds a
 * script, optionally running an edit of its own at each #pause line, and returns everything
 * printed; sign builds the keystrokes that attach a note to a slot, and count and afterLast pick
 * pieces of the output for the assertions. Tests that call play twice reuse one directory, so the
 * second run sees what the first saved.
 */
package com.meldanex.fabric26;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.main.Main;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each job typed into the stand-in game's console as a player would. */
class ConsoleJobsTest {
    /**
     * JUnit makes a fresh empty directory for each test method, so nothing written by one test is
     * seen by another.
     */
    @TempDir
    Path game;

    private Path data(String file) {
        // data("") gives the data directory itself, which the screen test lists to find the export
        // file.
        return game.resolve("config/itemnotes/mc-26.2").resolve(file);
    }

    // Runs the actions; at a line "#pause" the test's own step runs, e.g. an edit of a data file.
    private String play(String actions, IoStep pause) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The step runs after #pause is read but before the line is handed back, so the edit is on
        // disk before the game reads its next line; the #pause line itself still goes to the game.
        BufferedReader in = new BufferedReader(new StringReader(actions)) {
            @Override
            public String readLine() throws IOException {
                String line = super.readLine();
                if ("#pause".equals(line)) pause.run();
                return line;
            }
        };
        Main.run(game, in, new PrintStream(bytes, true, UTF_8));
        return bytes.toString(UTF_8);
    }

    private String play(String actions) throws Exception {
        return play(actions, () -> {});
    }

    // Middle-click signing in the inventory, then the mouse rests on the slot again.
    private static String sign(int slot, String note) {
        // The note rides on a type line as it is, colour codes included, so it must not contain a
        // newline, which would start a new action.
        return "open inventory\nhover " + slot + "\nmouse click 2 0 0\ntype " + note + "\nclick Save\nesc\nhover " + slot + "\nesc\n";
    }

    private static int count(String text, String part) {
        // Splitting with limit -1 keeps trailing empty pieces, so pieces minus one counts every
        // occurrence: "a.b." split on "." gives three pieces, so 2; quote makes brackets and dots
        // match literally.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    private static String afterLast(String text, String marker) {
        // A missing marker makes lastIndexOf return -1 and substring throw, so the test errors
        // instead of passing.
        return text.substring(text.lastIndexOf(marker));
    }

    /**
     * Like Runnable, but the pause step may throw IOException from its file reads and writes;
     * readLine passes it on.
     */
    interface IoStep {
        void run() throws IOException;
    }

    @Test
    void startMakesTheDataDirectoryAndRegistersBothKeys() throws Exception {
        String out = play("");
        assertTrue(Files.isRegularFile(data("settings.json")));
        assertTrue(out.contains("[game] key N: Toggle item notes in tooltips (ItemNotes)"), out);
        assertTrue(out.contains("[game] key L: Show where the hovered item was last seen (ItemNotes)"), out);
    }

    @Test
    void middleClickSigningSavesRemovesClearsAndCancels() throws Exception {
        String out = play("join s.example\nslot 0 minecraft:stone 1 0 Rock\nopen inventory\nhover 0\nmouse click 2 0 0\n"
                + "type hello\nclick Save\nshow\nclick Clear\nshow\nclick Cancel\nhover 0\n"
                + "mouse click 2 0 0\nshow\nclick Remove\nshow\nesc\nhover 0\n"
                + "creative on\nmouse click 2 0 0\ncreative off\n"
                + "options\nclick ItemNotes\nclick Middle sign: ON\nesc\nesc\nopen inventory\nhover 0\nmouse click 2 0 0\n");
        assertTrue(out.contains("[screen] text \"Saved signature.\""), out);
        assertTrue(afterLast(out, "> click Clear").contains("value \"\""), out);
        assertTrue(out.contains("[tooltip] <gray>ItemNotes: <aqua>hello"), out);
        // The marker matches only a Sign Item screen opened by a middle click and followed by
        // show, so this checks that the reopened screen is filled with the saved note.
        assertTrue(afterLast(out, "> mouse click 2 0 0\n[screen] opened Sign Item\n> show").contains("value \"hello\""), out);
        assertTrue(out.contains("[screen] text \"Removed signature.\""), out);
        assertFalse(afterLast(out, "> esc").contains("ItemNotes:"), out);
        // Only the first middle click and the one after Cancel may open the screen: the
        // creative-mode click and the click after Middle sign is turned off must open nothing.
        assertEquals(2, count(out, "[screen] opened Sign Item"), out);
    }

    @Test
    void tooltipShowsColouredNoteLastSeenAndMatchLinesWithShift() throws Exception {
        String out = play("join t.example\nslot 0 minecraft:diamond_sword 1 5 Blade\n" + sign(0, "&cHot &l&&1 &rok")
                + "open inventory\nshift on\nhover 0\n");
        // Worked through: &c sets red, &l adds bold to it, && is a literal &, and &r falls back to
        // the default aqua, so "&cHot &l&&1 &rok" renders as red "Hot ", red bold "&1 " and aqua
        // "ok".
        assertTrue(out.contains("[tooltip] Blade\n[tooltip] <gray>ItemNotes: <red>Hot <red,bold>&1 <aqua>ok\n"
                + "[tooltip] <dark_gray>Last seen: Player inventory slot 0 (overworld)\n"), out);
        assertTrue(out.contains("[tooltip] <dark_gray>Match: Fingerprint\n[tooltip] <dark_gray>Fingerprint may match identical visible copies."), out);
        // sign hovers slot 0 twice without shift, so a single Match line shows that it appears
        // only while shift is held.
        assertEquals(1, count(out, "Match: Fingerprint"), out);
    }

    @Test
    void keyNTogglesTooltipNotesAndKeyLTellsWhereTheItemWasLastSeen() throws Exception {
        String out = play("join k.example\nslot 0 minecraft:diamond_sword 1 0 Blade\n" + sign(0, "mine")
                + "key n\nopen inventory\nhover 0\nkey l\nkey n\nopen Chest\nslot 3 minecraft:diamond_sword 1 0 Blade\n"
                + "dimension minecraft:the_nether\nlook 4 64 -2\nhover 3\nhover none\nkey l\nhover 3\nkey l\n");
        // Last seen follows Blade directly, so with notes hidden by the first n the note line is
        // gone while the last-seen line stays.
        assertTrue(out.contains("[chat] ItemNotes signatures: hidden.\n> open inventory\n[screen] opened Inventory\n> hover 0\n[tooltip] Blade\n[tooltip] <dark_gray>Last seen"), out);
        assertTrue(out.contains("[chat] ItemNotes last seen: Player inventory slot 0 (overworld)"), out);
        assertTrue(out.contains("[chat] ItemNotes signatures: visible."), out);
        assertTrue(out.contains("[tooltip] <dark_gray>Last seen: Chest at 4 64 -2, slot 3 (the_nether)"), out);
        assertTrue(out.contains("[chat] ItemNotes: no hovered item."), out);
        assertTrue(out.contains("[chat] ItemNotes last seen: Chest at 4 64 -2, slot 3 (the_nether)"), out);
        // n was pressed twice, so the saved value ends back at true.
        assertTrue(Files.readString(data("settings.json")).contains("\"showNotesInTooltips\": true"));
    }

    @Test
    void itemnotesCommandsListSearchRemoveExportReloadAndDebug() throws Exception {
        String out = play("join c.example\nchat /itemnotes list\nslot 0 minecraft:stone 1 0 Rock\n" + sign(0, "Base key")
                + "chat /itemnotes list\nchat /itemnotes search BASE\nchat /itemnotes search zzz\nchat /itemnotes debug\n"
                + "chat /itemnotes export\n#pause\nchat /itemnotes reload\nchat /itemnotes list\nchat /itemnotes remove\n"
                + "open inventory\nhover 0\nchat /itemnotes remove\nchat /itemnotes remove\nchat /itemnotes\n",
                () -> Files.writeString(data("notes.json"), Files.readString(data("notes.json")).replace("Base key", "Edited by hand")));
        assertTrue(out.contains("[chat] ItemNotes: no notes for c.example:25565."), out);
        // Both list and search BASE print the line, so search must ignore case to match Base key.
        assertEquals(2, count(out, "[chat] - Rock: Base key (Player inventory slot 0 (overworld))"), out);
        assertTrue(out.contains("> chat /itemnotes search zzz\n[chat] ItemNotes: no notes for c.example:25565."), out);
        assertTrue(out.contains("[chat] ItemNotes debug notes: current=1 servers=[c.example:25565]"), out);
        assertTrue(out.contains("[chat] ItemNotes debug held matched: fingerprint:"), out);
        assertTrue(out.contains("[chat] ItemNotes debug notes file: " + data("notes.json") + " ("), out);
        // 25 is the length of "[chat] ItemNotes export: "; the rest of that line is the exported
        // file's path.
        String exported = out.substring(out.indexOf("[chat] ItemNotes export: ") + 25).lines().findFirst().orElseThrow();
        assertTrue(Files.readString(Path.of(exported)).contains("Base key"));
        assertTrue(out.contains("[chat] ItemNotes reloaded.\n> chat /itemnotes list\n[chat] ItemNotes notes for c.example:25565:\n[chat] - Rock: Edited by hand"), out);
        assertTrue(out.contains("[chat] ItemNotes: hover an item in a GUI to remove its note."), out);
        assertTrue(out.contains("[chat] ItemNotes note removed.\n> chat /itemnotes remove\n[chat] ItemNotes: this item has no note."), out);
        // A bare /itemnotes has no command of its own and must give the unknown-command error.
        assertTrue(out.contains("[error] Unknown or incomplete command: itemnotes"), out);
    }

    @Test
    void bothRemovesFindANoteKeptUnderTheFingerprintOfAnItemWithItsOwnId() throws Exception {
        String item = "join u.example\nslot 0 minecraft:stone 1 0 Rock\ndata 0 {\"uuid\":\"u1\"}\n";
        String first = play(item + sign(0, "tagged") + "chat /itemnotes debug\n");
        // 21 is the length of "candidates: uuid:u1, ", so the rest of that line is the item's
        // other candidate key, its fingerprint.
        String fingerprint = first.substring(first.indexOf("candidates: uuid:u1, ") + 21).lines().findFirst().orElseThrow();
        // Rekeys the saved note from the item's own id to its fingerprint, so both removals below
        // must look past the id.
        String moved = Files.readString(data("notes.json")).replace("uuid:u1", fingerprint);
        Files.writeString(data("notes.json"), moved);
        String out = play(item + "open inventory\nhover 0\nmouse click 2 0 0\nclick Remove\nshow\nesc\n#pause\n"
                + "chat /itemnotes reload\nhover 0\nchat /itemnotes remove\n", () -> Files.writeString(data("notes.json"), moved));
        assertTrue(out.contains("[screen] text \"Removed signature.\""), out);
        assertTrue(out.contains("[chat] ItemNotes note removed."), out);
    }

    @Test
    void optionsScreenGetsOneItemNotesButtonWhereTheSettingsSay() throws Exception {
        String out = play("options\nshow\nclick ItemNotes\nesc\nshow\nclick ItemNotes\nclick Settings\nclick Button position: top_left\n"
                + "click Done\nclick Done\nshow\nclick ItemNotes\nclick Settings\nclick Options button: ON\nclick Done\nclick Done\nshow\n");
        // Before any change the button sits at 8,8, matching the top_left its settings label
        // shows.
        assertTrue(out.contains("[screen] button \"ItemNotes\" at 8,8 size 80x20"), out);
        // Options is shown again after esc; exactly one button there means reopening does not add
        // another.
        assertEquals(1, count(afterLast(out, "> esc"), "button \"ItemNotes\" at 8,8"), out);
        // Clicking the top_left label moves on to top_right: 552 plus the 80-pixel width plus an
        // 8-pixel margin comes to 640.
        assertTrue(out.contains("[screen] button \"ItemNotes\" at 552,8 size 80x20"), out);
        assertFalse(afterLast(out, "> show").contains("ItemNotes"), out);
    }

    @Test
    void itemNotesScreenSearchesShowsDeletesTogglesExportsImportsReloadsAndScrolls() throws Exception {
        String out = play("world Home\nslot 1 minecraft:stone 1 0 Alpha\nslot 2 minecraft:dirt 1 0 Beta\nslot 3 minecraft:diamond 1 0 Gamma\n"
                + "slot 4 minecraft:oak_planks 1 0 Delta\n" + sign(1, "n1") + sign(2, "n2") + sign(3, "n3") + sign(4, "n4")
                + "options\nclick ItemNotes\nshow\nmouse scroll -1 100 150\nshow\nmouse click 0 617 120\nmouse release 0 617 120\nshow\n"
                + "mouse click 0 617 140\nmouse drag 0 617 222\nmouse release 0 617 222\nshow\nclick Export\nclick Import\nshow\n"
                + "type Beta\nclick Search\nclick Details\nshow\nclick Delete sel\nshow\n#pause\nclick Import\nshow\n"
                + "click Middle sign: ON\nclick Tooltips: ON\nclick Reload\nshow\nclick Sign held\n",
                () -> Files.writeString(data("import.json"), Files.readString(Files.list(data("")).filter(p -> p.getFileName().toString().startsWith("export-")).findFirst().orElseThrow())));
        // shows[k] is the output from the k-th show up to the next one, the actions after it
        // included; shows[0] is everything before the first show.
        String[] shows = out.split("> show\n");
        // Before scrolling n1 and n3 are visible and n4 is not; one scroll step down must bring n4
        // in and push n1 out.
        assertTrue(shows[1].contains("\"n1\"") && shows[1].contains("\"n3\"") && !shows[1].contains("\"n4\""), shows[1]);
        assertTrue(shows[2].contains("\"n4\"") && !shows[2].contains("\"n1\""), shows[2]);
        assertTrue(shows[3].contains("\"n1\"") && !shows[3].contains("\"n4\""), shows[3]);
        assertTrue(shows[4].contains("\"n4\"") && !shows[4].contains("\"n1\""), shows[4]);
        assertTrue(shows[5].contains("text \"Import failed: put export data in " + data("import.json") + ".\""), shows[5]);
        assertTrue(shows[6].contains("text \"Item: Beta\"") && shows[6].contains("text \"Last seen: Player inventory slot 2 (overworld)\"")
                && !shows[6].contains("\"n1\""), shows[6]);
        assertTrue(shows[7].contains("text \"Removed note.\"") && shows[7].contains("No signed items match this search."), shows[7]);
        assertTrue(shows[8].contains("text \"Imported " + data("import.json") + ".\"") && shows[8].contains("\"n2\""), shows[8]);
        assertTrue(shows[9].contains("button \"Middle sign: OFF\"") && shows[9].contains("button \"Tooltips: OFF\"")
                && shows[9].contains("Reloaded data from disk."), shows[9]);
        // Nothing was ever held, so Sign held answers in chat, and that answer is the last line
        // printed.
        assertTrue(out.endsWith("[chat] ItemNotes: hold an item first.\n"), out);
    }

    @Test
    void settingsScreenTogglesCyclesResetsAndKeepsItsValuesAcrossARestart() throws Exception {
        StringBuilder actions = new StringBuilder("options\nclick ItemNotes\nclick Settings\nclick Last seen in tooltip: ON\n");
        // Each label shows the current value and each click moves one step of 5: from 10, nineteen
        // clicks give 10 + 95 = 105, which wraps to 5, as the restart below expects.
        for (int limit = 10; limit <= 100; limit += 5) actions.append("click History limit: ").append(limit).append('\n');
        actions.append("click Button position: top_left\nshow\nclick Reset GUI defaults\n");
        String first = play(actions.toString());
        assertTrue(first.contains("button \"Button position: top_right\""), first);
        String second = play("options\nclick ItemNotes\nclick Settings\nshow\n");
        assertTrue(second.contains("button \"Last seen in tooltip: OFF\""), second);
        assertTrue(second.contains("button \"History limit: 5\""), second);
        // top_left after the restart, though top_right was shown before the reset, means the test
        // expects Reset GUI defaults to restore the position while Last seen and the limit keep
        // their changed values.
        assertTrue(second.contains("button \"Button position: top_left\""), second);
    }

    @Test
    void authorsScreenAndDonationLink() throws Exception {
        String out = play("options\nclick ItemNotes\nclick Authors\nshow\nclick Done\nclick Buy me a coffee!\n");
        assertTrue(out.contains("Wrenfield - Contact method: Discord (wrenfield_dev)"), out);
        assertTrue(out.contains("> click Done\n[screen] opened ItemNotes\n"), out);
        assertTrue(out.contains("[open] https://donate.example/itemnotes"), out);
    }

    @Test
    void notesAreKeptApartPerServerKey() throws Exception {
        String out = play("join Play.Example.org\nslot 0 minecraft:stone\n" + sign(0, "remote") + "join play.example.org:25566\n"
                + "chat /itemnotes list\nworld Survival\nchat /itemnotes list\njoin play.example.org\nchat /itemnotes list\n");
        // Host case is dropped and a missing port becomes 25565, so Play.Example.org is keyed
        // play.example.org:25565, while port 25566 is another key and a singleplayer world is
        // keyed by its name.
        assertTrue(out.contains("[chat] ItemNotes: no notes for play.example.org:25566."), out);
        assertTrue(out.contains("[chat] ItemNotes: no notes for singleplayer:Survival."), out);
        assertTrue(out.contains("[chat] ItemNotes notes for play.example.org:25565:\n[chat] - Stone: remote"), out);
    }
}
