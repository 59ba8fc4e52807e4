/*
 * Shows a client screen that lists the signed notes for the current server, filtered by a search
 * string, with a scrollable row list, a details panel for one selected note, toolbar actions and
 * links to a settings and an authors screen. Search text, selection, status message and scroll
 * offset are fixed per instance, and any action that changes them builds a fresh instance through
 * reopen, whose init recomputes the layout, reruns the search and rebuilds every widget. Scrolling
 * is the one change made in place: it moves scrollOffset and recomputes the visible slice of
 * allEntries, which the render pass draws row by row. Every instance keeps the original parent
 * screen, so Done or close returns there however many times the screen was reopened.
 */
package com.meldanex.fabric26;

import com.meldanex.common.ItemIdentity;
import com.meldanex.common.ItemSnapshot;
import com.meldanex.common.LocationEntry;
import com.meldanex.common.MatchMode;
import com.meldanex.common.NoteEntry;
import com.meldanex.common.ServerContext;
import com.meldanex.common.Settings;

import java.net.URI;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Util;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class ItemNotesScreen extends Screen {
	private static final int MARGIN = 16;
	/**
	 * Sets both the spacing between list rows and, through listHeight, how many rows fit on
	 * screen.
	 */
	private static final int ROW_HEIGHT = 36;
	private static final int DETAILS_HEIGHT = 110;
	private static final int DETAILS_BUTTON_WIDTH = 70;
	private static final int SCROLLBAR_WIDTH = 7;
	private static final int SCROLLBAR_GAP = 10;
	private static final String DONATION_URL = "https://donate.example/itemnotes";

	private final Screen parent;
	private final ItemSnapshot initialSnapshot;
	private final ItemIdentity initialIdentity;
	/**
	 * These fields are carried unchanged into each reopened instance and only change by building a
	 * new screen.
	 */
	private final String searchText;
	private final String selectedKey;
	private final String status;

	private EditBox searchBox;
	/**
	 * allEntries holds the whole search result; displayedEntries is a subList window of it
	 * starting at scrollOffset.
	 */
	private List<Map.Entry<String, NoteEntry>> allEntries = List.of();
	private List<Map.Entry<String, NoteEntry>> displayedEntries = List.of();
	private int contentLeft;
	private int contentWidth;
	private int listTop;
	private int visibleRows;
	/**
	 * Clamped to 0..maxOffset in init, and then moved in place by the wheel or by dragging the
	 * scrollbar.
	 */
	private int scrollOffset;
	/**
	 * Set by a left press on the scrollbar and cleared on the left release, so a drag keeps
	 * scrolling even after the pointer leaves the bar.
	 */
	private boolean draggingScrollbar;

	/**
	 * Opens with no hovered item, so nothing is preselected and the details panel shows its hint.
	 */
	public ItemNotesScreen(Screen parent) {
		this(parent, null, null, "", null, "", 0);
	}

	/**
	 * Preselects the hovered stack's identity key so the details panel opens on that item;
	 * identityKeyOf resolves the identity a second time just to read its key.
	 */
	public ItemNotesScreen(Screen parent, ItemStack hoveredStack) {
		this(parent, snapshotOf(hoveredStack), identityOf(hoveredStack), "", identityKeyOf(hoveredStack), "", 0);
	}

	/**
	 * Null search or status becomes an empty string and a negative scroll becomes 0; the upper
	 * bound can only be applied in init, once the entry count is known.
	 */
	private ItemNotesScreen(Screen parent, ItemSnapshot initialSnapshot, ItemIdentity initialIdentity, String searchText, String selectedKey, String status, int scrollOffset) {
		super(Component.literal("ItemNotes"));
		this.parent = parent;
		this.initialSnapshot = initialSnapshot;
		this.initialIdentity = initialIdentity;
		this.searchText = searchText == null ? "" : searchText;
		this.selectedKey = selectedKey;
		this.status = status == null ? "" : status;
		this.scrollOffset = Math.max(0, scrollOffset);
	}

	@Override
	protected void init() {
		ServerContext server = ItemNotesClient.serverContext();
		// Content is capped at 680 wide and centred: a width of 1000 gives 680 at left 160, while
		// a width of 400 gives 368 at left 16.
		contentWidth = Math.min(680, width - MARGIN * 2);
		contentLeft = Math.max(MARGIN, (width - contentWidth) / 2);
		int top = 28;
		searchBox = new EditBox(font, contentLeft, top, Math.min(260, contentWidth - 100), 20, Component.literal("Search"));
		searchBox.setMaxLength(120);
		searchBox.setValue(searchText);
		addRenderableWidget(searchBox);
		// A new search restarts at the top by passing scroll offset 0, unlike the other reopen
		// calls, which keep the current offset.
		addRenderableWidget(Button.builder(Component.literal("Search"), button -> reopen(searchBox.getValue(), selectedKey, status, 0)).pos(contentLeft + searchBox.getWidth() + 6, top).size(70, 20).build());

		Settings settings = ItemNotesClient.config().settings();
		// Shared x/y cursor that addToolbarButton advances and wraps, so the buttons flow in the
		// order they are added.
		int[] toolbar = new int[]{contentLeft, top + 28};
		int right = contentLeft + contentWidth;
		addToolbarButton(toolbar, contentLeft, right, 96, "Sign held", button -> ItemNotesClient.openSignScreenForHeldItem(minecraft, this));
		addToolbarButton(toolbar, contentLeft, right, 122, middleClickLabel(settings), button -> toggleMiddleClickSigning());
		addToolbarButton(toolbar, contentLeft, right, 108, notesVisibleLabel(settings), button -> toggleNotesVisible());
		addToolbarButton(toolbar, contentLeft, right, 86, "Delete sel", button -> deleteNote());
		addToolbarButton(toolbar, contentLeft, right, 80, "Settings", button -> minecraft.gui.setScreen(new ItemNotesSettingsScreen(this)));
		addToolbarButton(toolbar, contentLeft, right, 70, "Export", button -> reopen(searchBox.getValue(), selectedKey, "Exported to " + ItemNotesClient.config().exportAll()));
		addToolbarButton(toolbar, contentLeft, right, 70, "Import", button -> importBundle());
		addToolbarButton(toolbar, contentLeft, right, 70, "Reload", button -> {
			ItemNotesClient.config().reload();
			reopen(searchBox.getValue(), selectedKey, "Reloaded data from disk.");
		});
		// Done is added last, so its row's y is the lowest toolbar row and marks where the toolbar
		// ends.
		int buttonY = addToolbarButton(toolbar, contentLeft, right, 70, "Done", button -> onClose());

		addBottomRightButtons();

		listTop = buttonY + 34;
		// Example: height 400 and listTop 100 give detailsTop max(144, 270) = 270 and listHeight
		// 162, so 162 / 36 = 4 visible rows.
		visibleRows = Math.max(1, listHeight() / ROW_HEIGHT);
		// The search runs once per init; later scrolling only reslices this list.
		allEntries = ItemNotesClient.config().noteManager().search(server.serverKey(), searchText).stream().toList();
		// The saved offset is clamped only after the entries are loaded, so a shorter result after
		// a delete or a new search cannot leave the window past the end.
		scrollOffset = clamp(scrollOffset, 0, maxOffset());
		updateDisplayedEntries();
		// One Details button is created for every row slot, even empty ones; showDetailsForRow
		// ignores slots with no entry, and after scrolling a slot maps to whatever entry now sits
		// at that position.
		for (int index = 0; index < visibleRows; index++) {
			int rowIndex = index;
			int rowY = listTop + index * ROW_HEIGHT;
			addRenderableWidget(Button.builder(Component.literal("Details"), button -> showDetailsForRow(rowIndex)).pos(detailsButtonX(), rowY + 8).size(DETAILS_BUTTON_WIDTH, 20).build());
		}
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		super.extractRenderState(graphics, mouseX, mouseY, partialTick);
		ServerContext server = ItemNotesClient.serverContext();
		graphics.text(font, Component.literal("ItemNotes - " + server.serverKey()), contentLeft, 10, textColor(0xFFFFFF), true);
		graphics.text(font, Component.literal("Icon"), contentLeft + 6, listTop - 12, textColor(0x808080), true);
		graphics.text(font, Component.literal("Name and signature"), contentLeft + 32, listTop - 12, textColor(0x808080), true);
		graphics.text(font, Component.literal("Local history"), contentLeft + contentWidth - 190, listTop - 12, textColor(0x808080), true);
		drawRowBackgrounds(graphics);
		for (int index = 0; index < displayedEntries.size(); index++) {
			Map.Entry<String, NoteEntry> entry = displayedEntries.get(index);
			drawEntryRow(graphics, server.serverKey(), entry, listTop + index * ROW_HEIGHT);
		}
		// The empty message tests the full result, not the visible slice.
		if (allEntries.isEmpty()) {
			graphics.text(font, Component.literal("No signed items match this search."), contentLeft + 8, listTop + 12, textColor(0xC0C0C0), true);
		}
		drawScrollbar(graphics);
		drawDetailsPanel(graphics, server);
		if (!status.isBlank()) {
			graphics.text(font, Component.literal(status), contentLeft, height - 14, textColor(0xA0FFA0), true);
		}
	}

	@Override
	public void onClose() {
		Minecraft.getInstance().gui.setScreen(parent);
	}

	private void drawRowBackgrounds(GuiGraphicsExtractor graphics) {
		for (int index = 0; index < displayedEntries.size(); index++) {
			Map.Entry<String, NoteEntry> entry = displayedEntries.get(index);
			int rowY = listTop + index * ROW_HEIGHT;
			// The selected key gets a highlight, and other rows alternate between two shades by
			// their position on screen.
			int color = entry.getKey().equals(selectedKey) ? 0x80364F63 : (index % 2 == 0 ? 0x40202020 : 0x30202020);
			// Each fill stops short of the scrollbar column and is 2 pixels shorter than the row
			// pitch, which leaves a gap between rows.
			graphics.fill(contentLeft, rowY, contentLeft + contentWidth - SCROLLBAR_WIDTH - 2, rowY + ROW_HEIGHT - 2, color);
		}
	}

	private void drawEntryRow(GuiGraphicsExtractor graphics, String serverKey, Map.Entry<String, NoteEntry> entry, int rowY) {
		NoteEntry note = entry.getValue();
		graphics.item(iconStack(note), contentLeft + 6, rowY + 10);
		graphics.text(font, Component.literal(truncate(itemName(note, entry.getKey()), 36)), contentLeft + 30, rowY + 6, textColor(0xFFFFFF), true);
		graphics.text(font, Component.literal(truncate(note.note, 58)), contentLeft + 30, rowY + 20, textColor(0xA0D8FF), true);
		// History size is looked up for every visible row on every frame.
		int historyCount = ItemNotesClient.config().locationTracker().history(serverKey, entry.getKey()).size();
		String seen = historyCount == 1 ? "1 seen entry" : historyCount + " seen entries";
		graphics.text(font, Component.literal(seen), contentLeft + contentWidth - 190, rowY + 14, textColor(0xB0B0B0), true);
	}

	private void drawDetailsPanel(GuiGraphicsExtractor graphics, ServerContext server) {
		int detailsTop = detailsTop();
		graphics.fill(contentLeft, detailsTop, contentLeft + contentWidth, detailsTop + DETAILS_HEIGHT, 0x40101010);
		graphics.text(font, Component.literal("Details"), contentLeft + 8, detailsTop + 7, textColor(0xFFFFFF), true);
		if (selectedKey == null) {
			graphics.text(font, Component.literal("Press Details on an item to show note data and location history."), contentLeft + 8, detailsTop + 25, textColor(0xC0C0C0), true);
			return;
		}
		// A selected key can have no note, for example after the note was deleted or the data
		// reloaded, so that case gets its own message.
		NoteEntry note = selectedNote(server.serverKey());
		if (note == null) {
			graphics.text(font, Component.literal("Selected note no longer exists."), contentLeft + 8, detailsTop + 25, textColor(0xFF8080), true);
			return;
		}

		int x = contentLeft + 8;
		int y = detailsTop + 25;
		graphics.text(font, Component.literal("Item: " + itemName(note, selectedKey)), x, y, textColor(0xE0E0E0), true);
		graphics.text(font, Component.literal("First signed: " + safe(note.createdAt)), x, y + 12, textColor(0xB0B0B0), true);
		graphics.text(font, Component.literal("Updated: " + safe(note.updatedAt)), x, y + 24, textColor(0xB0B0B0), true);
		graphics.text(font, Component.literal("Match: " + MatchMode.fromStorageName(note.matchMode).displayName()), x, y + 36, textColor(0xB0B0B0), true);
		graphics.text(font, Component.literal("Item id: " + safe(note.itemId)), x, y + 48, textColor(0x808080), true);

		LocationEntry lastSeen = ItemNotesClient.config().locationTracker().lastSeen(server.serverKey(), selectedKey);
		// The right column, 270 pixels in, shows the last-seen location and then up to four
		// history lines.
		String location = lastSeen == null ? "unknown" : ItemNotesClient.config().tooltipAppender().shortLocation(lastSeen);
		graphics.text(font, Component.literal("Last seen: " + truncate(location, 58)), x + 270, y, textColor(0xB0B0B0), true);

		List<LocationEntry> history = ItemNotesClient.config().locationTracker().history(server.serverKey(), selectedKey);
		int limit = Math.min(4, history.size());
		for (int index = 0; index < limit; index++) {
			LocationEntry entry = history.get(index);
			String line = safe(entry.timestamp) + " - " + ItemNotesClient.config().tooltipAppender().shortLocation(entry);
			graphics.text(font, Component.literal(truncate(line, 62)), x + 270, y + 14 + index * 12, textColor(0x909090), true);
		}

		// A fingerprint key can match more than one identical-looking copy, so the panel warns
		// about it.
		if (selectedKey.startsWith("fingerprint:")) {
			graphics.text(font, Component.literal("Fingerprint can match identical visible copies."), x, detailsTop + DETAILS_HEIGHT - 14, textColor(0xFFD080), true);
		}
	}

	private void drawScrollbar(GuiGraphicsExtractor graphics) {
		// No bar is drawn when every entry fits in the visible rows.
		if (!canScroll()) {
			return;
		}
		int x = scrollbarX();
		int bottom = listTop + listHeight();
		int thumbTop = scrollbarThumbTop();
		int thumbBottom = thumbTop + scrollbarThumbHeight();
		// Draws a thin track line first, then a layered thumb of a light outline, a mid border and
		// a white core.
		graphics.fill(x + 3, listTop, x + 4, bottom, 0x80505050);
		graphics.fill(x + 1, thumbTop + 1, x + SCROLLBAR_WIDTH - 1, thumbBottom - 1, 0xFFD6D6D6);
		graphics.fill(x + 2, thumbTop, x + SCROLLBAR_WIDTH - 2, thumbBottom, 0xFF9F9F9F);
		graphics.fill(x + 3, thumbTop + 2, x + SCROLLBAR_WIDTH - 3, thumbBottom - 2, 0xFFFFFFFF);
	}

	@Override
	public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
		// A positive vertical amount (wheel up) moves three rows toward the top; if the offset
		// cannot move, the event falls through to super.
		if (isOverList(mouseX, mouseY) && scrollBy(verticalAmount > 0.0D ? -3 : 3)) {
			return true;
		}
		return super.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount);
	}

	@Override
	public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
		// Only a left press on the bar starts a drag, and it jumps the list to the pointer at
		// once.
		if (event.button() == 0 && isOverScrollbar(event.x(), event.y()) && canScroll()) {
			draggingScrollbar = true;
			setScrollFromMouse(event.y());
			return true;
		}
		return super.mouseClicked(event, doubleClick);
	}

	@Override
	public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
		if (draggingScrollbar && event.button() == 0) {
			setScrollFromMouse(event.y());
			return true;
		}
		return super.mouseDragged(event, dragX, dragY);
	}

	@Override
	public boolean mouseReleased(MouseButtonEvent event) {
		if (event.button() == 0 && draggingScrollbar) {
			draggingScrollbar = false;
			return true;
		}
		return super.mouseReleased(event);
	}

	private NoteEntry selectedNote(String serverKey) {
		if (selectedKey == null) {
			return null;
		}
		// The lookup goes through selectedIdentity so the note is found with its stored match
		// mode.
		return ItemNotesClient.config().noteManager().find(serverKey, selectedIdentity()).orElse(null);
	}

	private void deleteNote() {
		if (selectedKey == null) {
			reopen(searchBox.getValue(), selectedKey, "Select an item with Details first.");
			return;
		}
		// Removal is by key alone; selection is cleared afterwards whether or not anything was
		// removed.
		boolean removed = ItemNotesClient.config().noteManager().remove(ItemNotesClient.serverContext().serverKey(), selectedKey);
		reopen(searchBox.getValue(), null, removed ? "Removed note." : "No note to remove.");
	}

	private void importBundle() {
		// Import always reads import.json in the config directory; only IllegalStateException is
		// turned into a status message.
		Path importFile = ItemNotesClient.config().configDirectory().resolve("import.json");
		try {
			ItemNotesClient.config().importBundle(importFile);
			reopen(searchBox.getValue(), selectedKey, "Imported " + importFile + ".");
		} catch (IllegalStateException exception) {
			reopen(searchBox.getValue(), selectedKey, "Import failed: put export data in " + importFile + ".");
		}
	}

	private void toggleMiddleClickSigning() {
		Settings settings = ItemNotesClient.config().settings();
		// The setting is flipped and saved, then the screen is reopened so the toolbar label shows
		// the new state.
		settings.enableMiddleClickSigning = !settings.enableMiddleClickSigning;
		ItemNotesClient.config().settingsStorage().save();
		reopen(searchBox.getValue(), selectedKey, "Middle-click signing " + (settings.enableMiddleClickSigning ? "enabled." : "disabled."));
	}

	private void toggleNotesVisible() {
		Settings settings = ItemNotesClient.config().settings();
		settings.showNotesInTooltips = !settings.showNotesInTooltips;
		ItemNotesClient.config().settingsStorage().save();
		reopen(searchBox.getValue(), selectedKey, "Tooltip signatures " + (settings.showNotesInTooltips ? "visible." : "hidden."));
	}

	private void addBottomRightButtons() {
		int buttonWidth = 120;
		int buttonHeight = 20;
		int gap = 6;
		// Stacks two buttons in the bottom-right corner, pushed back to MARGIN on very small
		// screens.
		int x = Math.max(MARGIN, width - MARGIN - buttonWidth);
		int authorsY = Math.max(MARGIN, height - MARGIN - buttonHeight * 2 - gap);
		int donateY = authorsY + buttonHeight + gap;
		addRenderableWidget(Button.builder(Component.literal("Authors"), button -> minecraft.gui.setScreen(new ItemNotesAuthorsScreen(this))).pos(x, authorsY).size(buttonWidth, buttonHeight).build());
		addRenderableWidget(Button.builder(Component.literal("Buy me a coffee!"), button -> openDonationUrl()).pos(x, donateY).size(buttonWidth, buttonHeight).build());
	}

	private void openDonationUrl() {
		Util.getPlatform().openUri(URI.create(DONATION_URL));
	}

	private static String middleClickLabel(Settings settings) {
		return "Middle sign: " + (settings.enableMiddleClickSigning ? "ON" : "OFF");
	}

	private static String notesVisibleLabel(Settings settings) {
		return "Tooltips: " + (settings.showNotesInTooltips ? "ON" : "OFF");
	}

	// Places a button at the cursor, wrapping to a new row when it would pass the right edge; returns the row's y.
	private int addToolbarButton(int[] cursor, int left, int right, int buttonWidth, String label, Button.OnPress action) {
		// Example: with left 16 and right 384, buttons of width 96, 122 and 108 end at 112, 240
		// and 354; the 86-wide fourth button would reach 446, so it moves to a new row 24 lower.
		if (cursor[0] + buttonWidth > right) {
			cursor[0] = left;
			cursor[1] += 24;
		}
		addRenderableWidget(Button.builder(Component.literal(label), action).pos(cursor[0], cursor[1]).size(buttonWidth, 20).build());
		int y = cursor[1];
		cursor[0] += buttonWidth + 6;
		return y;
	}

	private ItemIdentity selectedIdentity() {
		// Reuses the hovered item's identity, with its resolved match mode, when it is the
		// selected one; otherwise it probes with FINGERPRINT and takes the stored note's mode,
		// falling back to FINGERPRINT if no note exists.
		if (initialIdentity != null && initialIdentity.key().equals(selectedKey)) {
			return initialIdentity;
		}
		NoteEntry entry = ItemNotesClient.config().noteManager().find(ItemNotesClient.serverContext().serverKey(), new ItemIdentity(selectedKey, MatchMode.FINGERPRINT, "selected")).orElse(null);
		MatchMode mode = entry == null ? MatchMode.FINGERPRINT : MatchMode.fromStorageName(entry.matchMode);
		return new ItemIdentity(selectedKey, mode, "selected note");
	}

	private void reopen(String newSearch, String newSelectedKey, String newStatus) {
		reopen(newSearch, newSelectedKey, newStatus, scrollOffset);
	}

	/**
	 * Replacing the screen reruns init, which rebuilds all widgets and rereads the notes for the
	 * new state.
	 */
	private void reopen(String newSearch, String newSelectedKey, String newStatus, int newScrollOffset) {
		minecraft.gui.setScreen(new ItemNotesScreen(parent, initialSnapshot, initialIdentity, newSearch, newSelectedKey, newStatus, newScrollOffset));
	}

	private static ItemStack iconStack(NoteEntry entry) {
		// Items with a missing, unparsable or unregistered id are shown as a barrier icon.
		if (entry == null || entry.itemId == null || entry.itemId.isBlank()) {
			return new ItemStack(Items.BARRIER);
		}
		Identifier id = Identifier.tryParse(entry.itemId);
		if (id != null && BuiltInRegistries.ITEM.containsKey(id)) {
			return new ItemStack(BuiltInRegistries.ITEM.getValue(id));
		}
		return new ItemStack(Items.BARRIER);
	}

	private static ItemSnapshot snapshotOf(ItemStack stack) {
		// Empty or null stacks give no snapshot, so there is no identity and no preselection.
		return stack == null || stack.isEmpty() ? null : FabricItemSnapshotFactory.snapshot(stack);
	}

	private static ItemIdentity identityOf(ItemStack stack) {
		ItemSnapshot snapshot = snapshotOf(stack);
		return snapshot == null ? null : ItemNotesClient.config().identityResolver().resolve(snapshot, ItemNotesClient.config().settings());
	}

	private static String identityKeyOf(ItemStack stack) {
		ItemIdentity identity = identityOf(stack);
		return identity == null ? null : identity.key();
	}

	private static String itemName(NoteEntry entry, String key) {
		// The name falls back from itemName to itemId to the key, and a key longer than 22
		// characters is cut to 22 plus "...".
		String item = entry.itemName == null || entry.itemName.isBlank() ? entry.itemId : entry.itemName;
		if (item == null || item.isBlank()) {
			item = key.length() > 22 ? key.substring(0, 22) + "..." : key;
		}
		return item;
	}

	private static String truncate(String value, int max) {
		String text = value == null ? "" : value;
		// Longer values are cut to max-3 characters plus "...": "abcdefghij" with max 8 becomes
		// "abcde...".
		return text.length() <= max ? text : text.substring(0, Math.max(0, max - 3)) + "...";
	}

	private static String safe(String value) {
		return value == null || value.isBlank() ? "unknown" : value;
	}

	private static int textColor(int rgb) {
		// Forces full alpha onto an RGB value, so 0x808080 becomes 0xFF808080.
		return 0xFF000000 | rgb;
	}

	private void showDetailsForRow(int rowIndex) {
		// Buttons on empty row slots land here and do nothing.
		if (rowIndex < 0 || rowIndex >= displayedEntries.size()) {
			return;
		}
		Map.Entry<String, NoteEntry> entry = displayedEntries.get(rowIndex);
		reopen(searchBox.getValue(), entry.getKey(), "Showing item details.");
	}

	private void updateDisplayedEntries() {
		// Example: 10 entries, offset 6 and 4 rows give the slice 6..10; if the offset is not
		// below the end, the slice is empty.
		int end = Math.min(allEntries.size(), scrollOffset + visibleRows);
		displayedEntries = scrollOffset >= end ? List.of() : allEntries.subList(scrollOffset, end);
	}

	/**
	 * Returns whether the offset actually moved, so a wheel at either end is passed on to super.
	 */
	private boolean scrollBy(int delta) {
		int oldOffset = scrollOffset;
		scrollOffset = clamp(scrollOffset + delta, 0, maxOffset());
		if (oldOffset == scrollOffset) {
			return false;
		}
		updateDisplayedEntries();
		return true;
	}

	private void setScrollFromMouse(double mouseY) {
		int thumbHeight = scrollbarThumbHeight();
		int range = Math.max(1, listHeight() - thumbHeight);
		// Centres the thumb under the pointer. Example: listHeight 162, 10 entries and 4 rows give
		// thumb 65, range 97 and maxOffset 6, so a pointer 81 below listTop gives 0.5 and offset
		// 3.
		double normalized = (mouseY - listTop - thumbHeight / 2.0D) / range;
		scrollOffset = clamp((int) Math.round(normalized * maxOffset()), 0, maxOffset());
		updateDisplayedEntries();
	}

	private boolean canScroll() {
		return allEntries.size() > visibleRows;
	}

	private int maxOffset() {
		return Math.max(0, allEntries.size() - visibleRows);
	}

	private int detailsTop() {
		// The panel is anchored near the bottom but always starts at least one row plus 8 below
		// the list top.
		return Math.max(listTop + ROW_HEIGHT + 8, height - DETAILS_HEIGHT - 20);
	}

	private int listHeight() {
		// The list is always at least one row tall, even on very short screens.
		return Math.max(ROW_HEIGHT, detailsTop() - listTop - 8);
	}

	private int scrollbarX() {
		return contentLeft + contentWidth - SCROLLBAR_WIDTH;
	}

	private int detailsButtonX() {
		return contentLeft + contentWidth - DETAILS_BUTTON_WIDTH - SCROLLBAR_WIDTH - SCROLLBAR_GAP;
	}

	private int scrollbarThumbHeight() {
		if (allEntries.isEmpty()) {
			return listHeight();
		}
		// The thumb is proportional to the visible share of entries but never shorter than 18: 162
		// * 4 / 10 rounds to 65.
		return clamp((int) Math.round((double) listHeight() * visibleRows / allEntries.size()), 18, listHeight());
	}

	private int scrollbarThumbTop() {
		if (!canScroll()) {
			return listTop;
		}
		int range = listHeight() - scrollbarThumbHeight();
		// canScroll guarantees maxOffset is above zero here, so the division is defined.
		return listTop + (int) Math.round((double) range * scrollOffset / maxOffset());
	}

	private boolean isOverList(double mouseX, double mouseY) {
		return mouseX >= contentLeft && mouseX <= contentLeft + contentWidth && mouseY >= listTop && mouseY <= listTop + listHeight();
	}

	private boolean isOverScrollbar(double mouseX, double mouseY) {
		// Allows 2 pixels of slack on each side of the narrow bar for easier grabbing.
		return mouseX >= scrollbarX() - 2 && mouseX <= scrollbarX() + SCROLLBAR_WIDTH + 2 && mouseY >= listTop && mouseY <= listTop + listHeight();
	}

	private static int clamp(int value, int min, int max) {
		return Math.max(min, Math.min(max, value));
	}
}
