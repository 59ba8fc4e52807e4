/*
 * Shows a static credits screen: fixed lines of centered text and a Done button that puts back the
 * screen this one was opened from.
 */
package com.meldanex.fabric26;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ItemNotesAuthorsScreen extends Screen {
    private final Screen parent;

    public ItemNotesAuthorsScreen(Screen parent) {
        super(Component.literal("ItemNotes Authors"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // The Done button is centered horizontally and sits 36 pixels above the bottom edge.
        int buttonWidth = 120;
        addRenderableWidget(Button.builder(Component.literal("Done"), button -> onClose())
                .pos((width - buttonWidth) / 2, height - 36)
                .size(buttonWidth, 20)
                .build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);

        int centerX = this.width / 2;
        // The text block starts 42 pixels above the vertical middle but never higher than y = 36
        // on short windows.
        int y = Math.max(36, this.height / 2 - 42);
        drawCentered(graphics, "Oryginal Autors", centerX, y, 0xFFFFFF);
        drawCentered(graphics, "Wrenfield - Contact method: Discord (wrenfield_dev)", centerX, y + 18, 0xD8D8D8);
        drawCentered(graphics, "Other editors: (Thanks for help)", centerX, y + 44, 0xFFFFFF);
        drawCentered(graphics, "-", centerX, y + 62, 0xD8D8D8);
    }

    @Override
    public void onClose() {
        // Closing, by button or by the screen's own close action, returns to the stored parent.
        Minecraft.getInstance().gui.setScreen(parent);
    }

    private void drawCentered(GuiGraphicsExtractor graphics, String text, int centerX, int y, int color) {
        // The x position subtracts half the text width to center it; ORing 0xFF000000 sets full
        // alpha on the RGB colors passed in.
        graphics.text(font, Component.literal(text), centerX - font.width(text) / 2, y, 0xFF000000 | color, true);
    }
}
