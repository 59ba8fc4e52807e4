package net.minecraft.client;

import java.io.PrintStream;
import java.nio.file.Path;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.world.phys.HitResult;

/**
 * Stand-in for the game client. The console sets the world fields as a player joins, and what the
 * player sees goes to out.
 */
public class Minecraft {
    private static Minecraft instance;

    public final Path gameDirectory;
    public final PrintStream out;
    /**
     * The game keeps the open screen on Minecraft itself; here gui holds it.
     */
    public final Gui gui = new Gui(this);
    public final Font font = new Font();
    public LocalPlayer player;
    public ClientLevel level;
    public HitResult hitResult;
    public ServerData currentServer;
    public IntegratedServer singleplayerServer;
    public ClientPacketListener connection;
    public boolean shiftDown;

    public Minecraft(Path gameDirectory, PrintStream out) {
        this.gameDirectory = gameDirectory;
        this.out = out;
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public ServerData getCurrentServer() {
        return currentServer;
    }

    public IntegratedServer getSingleplayerServer() {
        return singleplayerServer;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    /**
     * A flag the console sets; the game checks the shift keys.
     */
    public boolean hasShiftDown() {
        return shiftDown;
    }
}
