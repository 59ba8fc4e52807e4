package net.fabricmc.loader.api;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;

/** Stand-in for Fabric Loader: the config directory is config/ in the game directory. */
public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getConfigDir() {
        return Minecraft.getInstance().gameDirectory.resolve("config");
    }
}
