/*
 * Lets the player attach a note to one item stack. The constructor snapshots the stack and
 * resolves its identity once with the current settings, and that identity is the key for every
 * lookup, save and removal the screen makes. init builds an edit box prefilled from the note
 * manager, plus four buttons. Save and Remove go through the note manager under whatever server
 * key is current at the click and report the outcome in a status line drawn by extractRenderState.
 * Closing returns to the parent screen.
 */
package com.meldanex.fabric26;

import com.meldanex.common.ItemIdentity;
import com.meldanex.common.ItemSnapshot;
import com.meldanex.common.ServerContext;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class ItemNotesSignScreen extends Screen {
    private static final int MARGIN = 16;

    private final Screen parent;
    /**
     * Snapshot and identity are taken once, so settings changed while this screen is open do not
     * change which key the note is stored under.
     */
    private final ItemSnapshot snapshot;
    private final ItemIdentity identity;
    private EditBox noteBox;
    /**
     * Only the constructor and the two actions set this, so it survives a re-init. Blank means no
     * status line is drawn.
     */
    private String status = "";

    public ItemNotesSignScreen(Screen parent, ItemStack stack) {
        super(Component.literal("Sign Item"));
        this.parent = parent;
        this.snapshot = FabricItemSnapshotFactory.snapshot(stack);
        this.identity = ItemNotesClient.config().identityResolver().resolve(snapshot, ItemNotesClient.config().settings());
    }

    @Override
    protected void init() {
        ServerContext server = ItemNotesClient.serverContext();
        int contentWidth = Math.min(430, width - MARGIN * 2);
        int left = Math.max(MARGIN, (width - contentWidth) / 2);
        // Places the block about 70 pixels above the vertical centre, but never higher than y 28,
        // which leaves room for the title row.
        int top = Math.max(28, height / 2 - 70);

        // Prefills the box with the stored note the first time; a missing entry or a null note
        // shows as empty. Text typed before init runs again (a resize) is kept.
        String text = noteBox == null ? currentNote(server.serverKey()) : noteBox.getValue();
        noteBox = new EditBox(font, left, top + 44, contentWidth, 20, Component.literal("Item note"));
        // Set before setValue so the 256-character limit also covers the prefilled note.
        noteBox.setMaxLength(256);
        noteBox.setValue(text);
        addRenderableWidget(noteBox);
        setInitialFocus(noteBox);

        int buttonY = top + 78;
        // Four buttons share the width with three 6-pixel gaps, hence the 18. At contentWidth 430
        // each button is (430 - 18) / 4 = 103 wide, and 78 is the floor.
        int buttonWidth = Math.max(78, (contentWidth - 18) / 4);
        addRenderableWidget(Button.builder(Component.literal("Save"), button -> saveNote())
                .pos(left, buttonY)
                .size(buttonWidth, 20)
                .build());
        addRenderableWidget(Button.builder(Component.literal("Remove"), button -> removeNote())
                .pos(left + buttonWidth + 6, buttonY)
                .size(buttonWidth, 20)
                .build());
        // Clear only empties the box; nothing is stored until Save or Remove is pressed.
        addRenderableWidget(Button.builder(Component.literal("Clear"), button -> noteBox.setValue(""))
                .pos(left + (buttonWidth + 6) * 2, buttonY)
                .size(buttonWidth, 20)
                .build());
        addRenderableWidget(Button.builder(Component.literal("Cancel"), button -> onClose())
                .pos(left + (buttonWidth + 6) * 3, buttonY)
                .size(buttonWidth, 20)
                .build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        int contentWidth = Math.min(430, width - MARGIN * 2);
        int left = Math.max(MARGIN, (width - contentWidth) / 2);
        int top = Math.max(28, height / 2 - 70);

        graphics.text(font, Component.literal("Sign item"), left, top, textColor(0xFFFFFF), true);
        graphics.text(font, Component.literal(itemLabel()), left, top + 16, textColor(0xA0FFA0), true);
        graphics.text(font, Component.literal("Signature text"), left, top + 34, textColor(0xD0D0D0), true);
        graphics.text(font, Component.literal("Colors: &a green, &b aqua, &l bold, &r reset"), left, top + 112, textColor(0x909090), true);
        // Shown only for fingerprint identities, because a note stored under one can show on other
        // copies that look the same.
        if (identity.isFingerprint()) {
            graphics.text(font, Component.literal("Fingerprint match can apply to identical visible copies."), left, top + 126, textColor(0xFFD080), true);
        }
        if (!status.isBlank()) {
            graphics.text(font, Component.literal(status), left, top + 140, textColor(0xA0FFA0), true);
        }
    }

    @Override
    public void onClose() {
        Minecraft.getInstance().gui.setScreen(parent);
    }

    private void saveNote() {
        // Passes the raw text, blank included. What a blank note does in storage is up to setNote;
        // the status wording below only reflects whether the text was blank.
        ItemNotesClient.config().noteManager().setNote(ItemNotesClient.serverContext().serverKey(), identity, snapshot, noteBox.getValue());
        status = noteBox.getValue().isBlank() ? "Removed empty signature." : "Saved signature.";
    }

    private void removeNote() {
        // Removal goes by the stored key the identity matches, under the server key current at the
        // time of the click.
        boolean removed = ItemNotesClient.config().noteManager().remove(ItemNotesClient.serverContext().serverKey(), identity);
        // The box is emptied whether or not a stored note existed; the returned flag only picks
        // the message.
        noteBox.setValue("");
        status = removed ? "Removed signature." : "No signature to remove.";
    }

    private String currentNote(String serverKey) {
        return ItemNotesClient.config().noteManager().find(serverKey, identity)
                .map(entry -> entry.note == null ? "" : entry.note)
                .orElse("");
    }

    private String itemLabel() {
        // Falls back to the item id when the display name is null or only whitespace.
        if (snapshot.displayName() != null && !snapshot.displayName().isBlank()) {
            return snapshot.displayName();
        }
        return snapshot.itemId();
    }

    private static int textColor(int rgb) {
        // Adds opaque alpha to the RGB value, e.g. 0xA0FFA0 becomes 0xFFA0FFA0.
        return 0xFF000000 | rgb;
    }
}
