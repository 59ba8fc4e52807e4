package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Path;

import net.fabricmc.loader.impl.MixinClassLoader;

/**
 * Stand-in for the game's launcher. The game directory is the first argument, else the system
 * property game.dir, else run/. The game and the mod are loaded through Fabric Loader's class
 * loader, which applies the mod's mixins, and then the console takes a player's actions.
 */
public final class Main {
    public static void main(String[] args) throws Exception {
        Path gameDirectory = Path.of(args.length > 0 ? args[0] : System.getProperty("game.dir", "run"));
        run(gameDirectory, new BufferedReader(new InputStreamReader(System.in)), System.out);
    }

    public static void run(Path gameDirectory, BufferedReader in, PrintStream out) throws Exception {
        Class<?> console = Class.forName("net.minecraft.client.main.GameConsole", true, new MixinClassLoader(Main.class.getClassLoader()));
        try {
            console.getMethod("run", Path.class, BufferedReader.class, PrintStream.class).invoke(null, gameDirectory, in, out);
        } catch (InvocationTargetException exception) {
            throw (Exception) exception.getCause();
        }
    }
}
