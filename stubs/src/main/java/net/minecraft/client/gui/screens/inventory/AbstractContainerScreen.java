package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

/** Stand-in for the game's container screen: a menu, the slot under the mouse, a line per filled slot. */
public class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected Slot hoveredSlot;
    private final T menu;

    public AbstractContainerScreen(T menu, Component title) {
        super(title);
        this.menu = menu;
    }

    public T getMenu() {
        return menu;
    }

    /**
     * The hovered slot is set directly here; the game works it out from the mouse position each
     * frame.
     */
    public void hover(Slot slot) {
        hoveredSlot = slot;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        for (int index = 0; index < menu.slots.size(); index++) {
            Slot slot = menu.slots.get(index);
            if (slot.hasItem()) {
                graphics.text(font, Component.literal("slot " + index + ": " + slot.getItem().getHoverName().getString() + " x" + slot.getItem().getCount()), 8 + index % 9 * 18, 18 + index / 9 * 18, 0xFFFFFFFF, false);
            }
        }
    }
}
