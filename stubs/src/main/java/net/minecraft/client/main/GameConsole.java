package net.minecraft.client.main;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.mojang.brigadier.CommandDispatcher;

import java.io.BufferedReader;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.impl.MixinClassLoader;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Stand-in for the game client's main loop, as a console. It starts the mod as the game does, then
 * takes one player action a line (the list is in the README), runs a client tick after each, and
 * prints what the player would see: [chat], [tooltip], [screen], [open], and [error] for a bad action.
 */
public final class GameConsole {
    private final Minecraft minecraft;
    private final PrintStream out;
    private final CommandDispatcher<Object> dispatcher = new CommandDispatcher<>();
    private final Map<String, List<ItemStack>> containers = new HashMap<>();
    private Screen shown;
    private String[] words;

    private GameConsole(Minecraft minecraft) {
        this.minecraft = minecraft;
        this.out = minecraft.out;
    }

    public static void run(Path gameDirectory, BufferedReader in, PrintStream out) throws Exception {
        GameConsole console = new GameConsole(new Minecraft(gameDirectory, out));
        console.start();
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            console.act(line.trim());
        }
    }

    private void start() throws Exception {
        // This class is always loaded by Fabric Loader's class loader, which reads the mod's resources.
        MixinClassLoader loader = (MixinClassLoader) getClass().getClassLoader();
        JsonObject mod = loader.json("fabric.mod.json");
        for (JsonElement entrypoint : mod.getAsJsonObject("entrypoints").getAsJsonArray("client")) {
            // Each entry must be a plain class name here; Fabric Loader also accepts an object
            // entry with a value and an adapter, which getAsString fails on.
            Class<?> type = Class.forName(entrypoint.getAsString(), true, loader);
            ((ClientModInitializer) type.getConstructor().newInstance()).onInitializeClient();
        }
        // Commands are registered once here, at start, with a null build context; Fabric API runs
        // this callback on joining a world and passes a real context.
        ClientCommandRegistrationCallback.EVENT.listeners().forEach(listener -> listener.register(dispatcher, null));
        out.println("[game] loaded " + mod.get("name").getAsString() + " " + mod.get("version").getAsString() + ", game directory " + minecraft.gameDirectory);
        JsonObject lang = loader.json("assets/" + mod.get("id").getAsString() + "/lang/en_us.json");
        for (KeyMapping key : KeyMapping.ALL) {
            Identifier category = key.getCategory().id();
            out.println("[game] key " + (char) key.getKey() + ": " + lang.get(key.getName()).getAsString()
                    + " (" + lang.get("key.category." + category.namespace() + "." + category.path()).getAsString() + ")");
        }
    }

    private void act(String line) {
        if (line.isEmpty() || line.startsWith("#")) return;
        out.println("> " + line);
        words = line.split("\\s+");
        try {
            perform();
        } catch (RuntimeException exception) {
            out.println("[error] " + (exception.getMessage() == null ? exception.toString() : exception.getMessage()));
        }
        // Listeners tick once per action, not twenty times a second as in the game.
        ClientTickEvents.END_CLIENT_TICK.listeners().forEach(listener -> listener.onEndTick(minecraft));
        if (minecraft.gui.screen() != shown) {
            shown = minecraft.gui.screen();
            out.println("[screen] " + (shown == null ? "closed" : "opened " + shown.getTitle().getString()));
        }
    }

    private void perform() {
        switch (words[0]) {
            case "join" -> connect(new ServerData(words.length > 2 ? rest(2) : word(1), word(1)), null);
            case "world" -> connect(null, new IntegratedServer(rest(1)));
            case "dimension" -> {
                player();
                minecraft.level = new ClientLevel(new ResourceKey(Identifier.parse(word(1))));
            }
            case "creative" -> player().getAbilities().instabuild = on(word(1));
            case "shift" -> minecraft.shiftDown = on(word(1));
            case "look" -> minecraft.hitResult = word(1).equals("none") ? null
                    : new BlockHitResult(new BlockPos(Integer.parseInt(word(1)), Integer.parseInt(word(2)), Integer.parseInt(word(3))));
            case "slot" -> putStack();
            case "data" -> {
                ItemStack stack = slot(word(1)).getItem();
                JsonElement data = JsonParser.parseString(rest(2));
                if (stack.isEmpty() || !data.isJsonObject()) throw new IllegalArgumentException("data needs a filled slot and a JSON object");
                // Components are kept as JSON under their ids, not as the game's typed data
                // components.
                stack.getComponents().put("minecraft:custom_data", data);
            }
            case "open" -> open(rest(1));
            case "options" -> minecraft.gui.setScreen(new OptionsScreen(minecraft.gui.screen()));
            case "esc" -> screen().onClose();
            case "hover" -> hover();
            case "key" -> KeyMapping.ALL.stream().filter(key -> key.getKey() == Character.toUpperCase(word(1).charAt(0))).forEach(KeyMapping::click);
            case "click" -> click(rest(1));
            case "mouse" -> mouse();
            case "type" -> editBox().setValue(rest(1));
            case "chat" -> {
                player();
                if (!rest(1).startsWith("/")) throw new IllegalArgumentException("only client commands (/...) can be run here");
                // The command gets a null source, where Fabric API passes a client command source.
                dispatcher.execute(rest(1).substring(1), null);
            }
            case "show" -> show();
            default -> throw new IllegalArgumentException("unknown action: " + words[0]);
        }
    }

    private void connect(ServerData server, IntegratedServer world) {
        minecraft.gui.setScreen(null);
        minecraft.currentServer = server;
        minecraft.singleplayerServer = world;
        minecraft.connection = new ClientPacketListener();
        minecraft.level = new ClientLevel(new ResourceKey(Identifier.parse("minecraft:overworld")));
        minecraft.player = new LocalPlayer();
        minecraft.hitResult = null;
        containers.clear();
        out.println("[game] joined " + (server != null ? "server " + server.ip : "singleplayer world " + world.getWorldData().getLevelName()));
    }

    // slot <n> <item id> [count] [damage] [name...] | slot <n> empty
    private void putStack() {
        Slot slot = slot(word(1));
        if (word(2).equals("empty")) {
            slot.set(ItemStack.EMPTY);
            return;
        }
        Identifier id = Identifier.parse(word(2));
        if (!BuiltInRegistries.ITEM.containsKey(id)) throw new IllegalArgumentException("unknown item: " + word(2));
        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.getValue(id), words.length > 3 ? Integer.parseInt(word(3)) : 1);
        int damage = words.length > 4 ? Integer.parseInt(word(4)) : 0;
        if (damage > 0 && stack.isDamageableItem()) stack.getComponents().put("minecraft:damage", new JsonPrimitive(damage));
        if (words.length > 5) stack.getComponents().put("minecraft:custom_name", new JsonPrimitive(rest(5)));
        slot.set(stack);
    }

    // A container keeps its stacks under its title; its menu is its 27 slots, then the player's 36.
    private void open(String title) {
        LocalPlayer player = player();
        AbstractContainerMenu menu = title.equals("inventory") ? player.inventoryMenu
                : new AbstractContainerMenu(containers.computeIfAbsent(title, ignored -> new ArrayList<>(Collections.nCopies(27, ItemStack.EMPTY))), player.inventory);
        minecraft.gui.setScreen(new AbstractContainerScreen<>(menu, Component.literal(title.equals("inventory") ? "Inventory" : title)));
    }

    // The game builds a hovered stack's tooltip every frame: its name, then what listeners add.
    private void hover() {
        if (!(screen() instanceof AbstractContainerScreen<?> screen)) throw new IllegalArgumentException("no container screen is open");
        Slot slot = word(1).equals("none") ? null : screen.getMenu().slots.get(Integer.parseInt(word(1)));
        screen.hover(slot);
        if (slot == null || !slot.hasItem()) return;
        List<Component> lines = new ArrayList<>(List.of(slot.getItem().getHoverName()));
        // Listeners get null for the tooltip context and flag, where the game passes real ones,
        // and the game's tooltip also holds the item's own lines, such as lore, not just the name.
        ItemTooltipCallback.EVENT.listeners().forEach(listener -> listener.getTooltip(slot.getItem(), null, null, lines));
        lines.forEach(line -> out.println("[tooltip] " + line.styled()));
    }

    // A button with the label first, else any widget with it; clicked with the left button at its centre.
    private void click(String label) {
        List<AbstractWidget> widgets = screen().widgets;
        AbstractWidget widget = widgets.stream().filter(w -> w instanceof Button && w.getMessage().getString().equals(label)).findFirst()
                .or(() -> widgets.stream().filter(w -> w.getMessage().getString().equals(label)).findFirst())
                .orElseThrow(() -> new IllegalArgumentException("no button \"" + label + "\" on this screen"));
        double x = widget.x + widget.width / 2.0;
        double y = widget.y + widget.height / 2.0;
        Screen screen = screen();
        mouseClick(screen, new MouseButtonEvent(x, y, 0));
        screen.mouseReleased(new MouseButtonEvent(x, y, 0));
    }

    // mouse click|drag|release <button> <x> <y> | mouse scroll <amount> <x> <y>
    private void mouse() {
        Screen screen = screen();
        double x = Double.parseDouble(word(3));
        double y = Double.parseDouble(word(4));
        switch (word(1)) {
            case "click" -> mouseClick(screen, new MouseButtonEvent(x, y, Integer.parseInt(word(2))));
            case "drag" -> screen.mouseDragged(new MouseButtonEvent(x, y, Integer.parseInt(word(2))), 0, 0);
            case "release" -> screen.mouseReleased(new MouseButtonEvent(x, y, Integer.parseInt(word(2))));
            case "scroll" -> screen.mouseScrolled(x, y, 0, Double.parseDouble(word(2)));
            default -> throw new IllegalArgumentException("mouse click|drag|release|scroll");
        }
    }

    // The screen takes the click, then Fabric API's after-click listeners of that screen run.
    private void mouseClick(Screen screen, MouseButtonEvent event) {
        boolean consumed = screen.mouseClicked(event, false);
        for (ScreenMouseEvents.AfterMouseClick listener : ScreenMouseEvents.afterMouseClick(screen).listeners()) {
            consumed = listener.afterMouseClick(screen, event, consumed);
        }
    }

    private EditBox editBox() {
        if (screen().getFocused() instanceof EditBox focused) return focused;
        return screen().widgets.stream().filter(EditBox.class::isInstance).map(EditBox.class::cast).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("no edit box on this screen"));
    }

    private void show() {
        Screen screen = minecraft.gui.screen();
        if (screen == null) {
            out.println("[screen] none");
            return;
        }
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        screen.extractRenderState(graphics, -1, -1, 0);
        out.println("[screen] " + screen.getTitle().getString() + " (" + screen.width + "x" + screen.height + ")");
        graphics.drawn.forEach(line -> out.println("[screen] " + line));
    }

    private Slot slot(String index) {
        return player().containerMenu.slots.get(Integer.parseInt(index));
    }

    private LocalPlayer player() {
        if (minecraft.player == null) throw new IllegalArgumentException("not in a world: join <address> or world <name> first");
        return minecraft.player;
    }

    private Screen screen() {
        if (minecraft.gui.screen() == null) throw new IllegalArgumentException("no screen is open");
        return minecraft.gui.screen();
    }

    private static boolean on(String value) {
        if (!value.equals("on") && !value.equals("off")) throw new IllegalArgumentException("on or off");
        return value.equals("on");
    }

    private String word(int index) {
        if (index >= words.length) throw new IllegalArgumentException("missing argument for " + words[0]);
        return words[index];
    }

    private String rest(int from) {
        return from >= words.length ? "" : String.join(" ", Arrays.copyOfRange(words, from, words.length));
    }
}
