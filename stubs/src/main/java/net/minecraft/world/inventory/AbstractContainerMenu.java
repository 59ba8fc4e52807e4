package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

/** Stand-in for the game's menu: a slot for each stack of each container, in order. */
public class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();

    @SafeVarargs
    public AbstractContainerMenu(List<ItemStack>... containers) {
        for (List<ItemStack> container : containers) {
            for (int index = 0; index < container.size(); index++) slots.add(new Slot(container, index));
        }
    }
}
