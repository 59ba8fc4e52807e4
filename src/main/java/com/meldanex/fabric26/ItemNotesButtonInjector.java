/*
 * Adds an "ItemNotes" button to the vanilla options screen that opens ItemNotesScreen with the
 * options screen as its parent. Position and size come from Settings, and nothing is added when
 * config is not loaded, the setting is off, or a widget with that label already exists.
 */
package com.meldanex.fabric26;

import com.meldanex.common.Settings;

import java.util.List;

import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.network.chat.Component;

public final class ItemNotesButtonInjector {
    private static final String BUTTON_LABEL = "ItemNotes";

    private ItemNotesButtonInjector() {
    }

    public static void inject(Screen screen) {
        if (!(screen instanceof OptionsScreen) || ItemNotesClient.config() == null) {
            return;
        }
        Settings settings = ItemNotesClient.config().settings();
        if (!settings.showOptionsButton) {
            return;
        }
        List<AbstractWidget> buttons = Screens.getWidgets(screen);
        // The label check keeps repeated calls on the same screen from adding a second button.
        if (hasItemNotesButton(buttons)) {
            return;
        }
        buttons.add(Button.builder(Component.literal(BUTTON_LABEL), ignored -> Minecraft.getInstance().gui.setScreen(new ItemNotesScreen(screen)))
                .pos(resolveX(screen, settings), settings.optionsButtonMarginY)
                .size(settings.optionsButtonWidth, settings.optionsButtonHeight)
                .build());
    }

    public static boolean hasItemNotesButton(List<AbstractWidget> buttons) {
        // Matching is by label text only, so any widget whose message is exactly "ItemNotes"
        // counts.
        return buttons.stream().anyMatch(widget -> BUTTON_LABEL.equals(widget.getMessage().getString()));
    }

    private static int resolveX(Screen screen, Settings settings) {
        // Example for "top_right": width 400, button 80, margin 5 gives x = 315; max keeps x at
        // the margin on narrow screens. Any other value, including unknown strings, uses the left
        // margin.
        return switch (settings.optionsButtonPosition) {
            case "top_right" -> Math.max(
                    settings.optionsButtonMarginX,
                    screen.width - settings.optionsButtonWidth - settings.optionsButtonMarginX
            );
            default -> settings.optionsButtonMarginX;
        };
    }
}
