/*
 * Mixin accessor that exposes a container screen's hoveredSlot field; casting the screen to this
 * interface reads the slot under the cursor.
 */
package com.meldanex.fabric26.mixin;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(AbstractContainerScreen.class)
public interface AbstractContainerScreenAccessor {
    @Accessor("hoveredSlot")
    Slot itemnotes$getHoveredSlot();
}
