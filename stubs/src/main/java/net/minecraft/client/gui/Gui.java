package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;

/** Stand-in for the game's GUI: the one open screen, in a 640x360 window. */
public class Gui {
    public static final int WIDTH = 640;
    public static final int HEIGHT = 360;

    private final Minecraft minecraft;
    private Screen screen;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public Screen screen() {
        return screen;
    }

    /**
     * A container screen's menu becomes the player's open menu, and the inventory's again once no
     * screen is left; then the new screen is initialised.
     */
    public void setScreen(Screen screen) {
        this.screen = screen;
        if (minecraft.player != null && screen instanceof AbstractContainerScreen<?> container) {
            minecraft.player.containerMenu = container.getMenu();
        } else if (minecraft.player != null && screen == null) {
            minecraft.player.containerMenu = minecraft.player.inventoryMenu;
        }
        if (screen != null) screen.init(minecraft, WIDTH, HEIGHT);
    }
}
