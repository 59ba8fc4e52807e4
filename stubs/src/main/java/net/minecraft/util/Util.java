package net.minecraft.util;

import java.net.URI;

import net.minecraft.client.Minecraft;

/** Stand-in for the game's platform helper: a URI to open is shown to the player as "[open] <uri>". */
public final class Util {
    private static final Platform PLATFORM = new Platform();

    public static Platform getPlatform() {
        return PLATFORM;
    }

    public static final class Platform {
        public void openUri(URI uri) {
            Minecraft.getInstance().out.println("[open] " + uri);
        }
    }
}
