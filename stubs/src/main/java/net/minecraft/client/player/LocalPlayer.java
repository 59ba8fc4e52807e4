package net.minecraft.client.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

/** Stand-in for the local player: 36 inventory stacks, the first in the main hand. */
public class LocalPlayer {
    public final List<ItemStack> inventory = new ArrayList<>(Collections.nCopies(36, ItemStack.EMPTY));
    public final AbstractContainerMenu inventoryMenu = new AbstractContainerMenu(inventory);
    public AbstractContainerMenu containerMenu = inventoryMenu;
    private final Abilities abilities = new Abilities();

    public ItemStack getMainHandItem() {
        // Always slot 0 here, unlike the game, which returns the stack in the selected hotbar
        // slot.
        return inventory.get(0);
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public void sendSystemMessage(Component message) {
        Minecraft.getInstance().out.println("[chat] " + message.getString());
    }
}
