package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/** Stand-in for the game's widget: a labelled box. */
public abstract class AbstractWidget {
    public final int x;
    public final int y;
    public final int width;
    public final int height;
    private final Component message;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public Component getMessage() {
        return message;
    }

    public int getWidth() {
        return width;
    }

    /**
     * No active or visible check, unlike the game's widget: hidden or inactive widgets still count
     * as hovered.
     */
    public boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    public void onClick() {
    }

    public void extractRenderState(GuiGraphicsExtractor graphics) {
        graphics.drawn.add(kind() + " \"" + message.getString() + "\" at " + x + "," + y + " size " + width + "x" + height);
    }

    protected abstract String kind();
}
