package net.fabricmc.fabric.api.client.screen.v1;

import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;

/** Stand-in for Fabric API's per-screen mouse events; the host drops a screen's events at each init. */
public final class ScreenMouseEvents {
    public static final Map<Screen, Event<AfterMouseClick>> AFTER_CLICK = new WeakHashMap<>();

    public static Event<AfterMouseClick> afterMouseClick(Screen screen) {
        return AFTER_CLICK.computeIfAbsent(screen, ignored -> new Event<>());
    }

    @FunctionalInterface
    public interface AfterMouseClick {
        boolean afterMouseClick(Screen screen, MouseButtonEvent click, boolean consumed);
    }
}
