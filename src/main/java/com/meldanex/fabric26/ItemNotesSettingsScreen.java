/*
 * Builds a settings menu whose buttons each change one field of the shared Settings object from
 * ItemNotesClient.config(), save it through settingsStorage(), and then replace the screen with a
 * fresh copy. Button labels are computed from the values at init time, so rebuilding is what makes
 * a change show up. The rebuilt screen keeps the same parent, so Done and Escape still return to
 * whatever opened the menu.
 */
package com.meldanex.fabric26;

import com.meldanex.common.Settings;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ItemNotesSettingsScreen extends Screen {
    private final Screen parent;

    public ItemNotesSettingsScreen(Screen parent) {
        super(Component.literal("ItemNotes Settings"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        Settings settings = ItemNotesClient.config().settings();
        // The column is at most 360 wide and keeps a 16-pixel margin on each side: on a 300-wide
        // screen contentWidth is 268 and left is 16, on an 800-wide screen it is 360 and left is
        // 220.
        int contentWidth = Math.min(360, width - 32);
        int left = Math.max(16, (width - contentWidth) / 2);
        int y = 34;

        addToggle(left, y, contentWidth, "Notes in tooltip", settings.showNotesInTooltips, value -> settings.showNotesInTooltips = value);
        y += 24;
        addToggle(left, y, contentWidth, "Last seen in tooltip", settings.showLastSeenInTooltips, value -> settings.showLastSeenInTooltips = value);
        y += 24;
        addToggle(left, y, contentWidth, "Debug identity", settings.debugIdentityInTooltip, value -> settings.debugIdentityInTooltip = value);
        y += 24;
        addToggle(left, y, contentWidth, "Ignore count in fingerprint", settings.ignoreCountInFingerprint, value -> settings.ignoreCountInFingerprint = value);
        y += 24;
        addToggle(left, y, contentWidth, "Include damage in fingerprint", settings.includeDamageInFingerprint, value -> settings.includeDamageInFingerprint = value);
        y += 24;
        addToggle(left, y, contentWidth, "Middle-click signing", settings.enableMiddleClickSigning, value -> settings.enableMiddleClickSigning = value);
        y += 24;
        addToggle(left, y, contentWidth, "Options button", settings.showOptionsButton, value -> settings.showOptionsButton = value);
        // The larger 28-pixel step sets the on/off toggles apart from the cycling buttons below.
        y += 28;

        addRenderableWidget(Button.builder(Component.literal("History limit: " + settings.historyLimit), button -> {
            // Steps by 5 and wraps once 100 is reached: 95 becomes 100, and 100 becomes 5. Any
            // value at or above 100 also falls back to 5.
            settings.historyLimit = settings.historyLimit >= 100 ? 5 : settings.historyLimit + 5;
            saveAndReopen();
        }).pos(left, y).size(contentWidth, 20).build());
        y += 24;

        addRenderableWidget(Button.builder(Component.literal("Button position: " + settings.optionsButtonPosition), button -> {
            // Any value other than top_left, including null or an unknown string, becomes
            // top_left, so repeated clicks settle on the two known positions.
            settings.optionsButtonPosition = "top_left".equals(settings.optionsButtonPosition) ? "top_right" : "top_left";
            saveAndReopen();
        }).pos(left, y).size(contentWidth, 20).build());
        y += 24;

        addRenderableWidget(Button.builder(Component.literal("Reset GUI defaults"), button -> {
            settings.resetGuiDefaults();
            saveAndReopen();
        }).pos(left, y).size(contentWidth, 20).build());
        y += 32;

        addRenderableWidget(Button.builder(Component.literal("Done"), button -> onClose()).pos(left, y).size(contentWidth, 20).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        // Repeats the layout rule from init so the title lines up with the buttons.
        int contentWidth = Math.min(360, width - 32);
        int left = Math.max(16, (width - contentWidth) / 2);
        graphics.text(font, Component.literal("ItemNotes Settings"), left, 14, textColor(0xFFFFFF), true);
    }

    @Override
    public void onClose() {
        Minecraft.getInstance().gui.setScreen(parent);
    }

    private void addToggle(int x, int y, int width, String label, boolean current, ToggleSetter setter) {
        // current is fixed when the button is built, so each click writes its opposite, and the
        // reopen rebuilds the button from the new value.
        addRenderableWidget(Button.builder(Component.literal(label + ": " + (current ? "ON" : "OFF")), button -> {
            setter.set(!current);
            saveAndReopen();
        }).pos(x, y).size(width, 20).build());
    }

    private void saveAndReopen() {
        ItemNotesClient.config().settingsStorage().save();
        // Handing over the original parent keeps back navigation intact across any number of
        // rebuilds.
        minecraft.gui.setScreen(new ItemNotesSettingsScreen(parent));
    }

    private static int textColor(int rgb) {
        // Forces full alpha so the RGB literals draw opaque, e.g. 0xFFFFFF becomes 0xFFFFFFFF.
        return 0xFF000000 | rgb;
    }

    /**
     * Lets each toggle write back into its own Settings field through a lambda.
     */
    @FunctionalInterface
    private interface ToggleSetter {
        void set(boolean value);
    }
}
