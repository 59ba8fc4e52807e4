/*
 * Client-side entry point that wires item notes into Fabric: on init it builds a config manager
 * under a version-scoped config subdirectory, a server context resolver, two key mappings, the
 * tooltip handler and the /itemnotes client commands, then hooks client ticks and screen
 * initialisation. Each tick drains queued key presses to toggle tooltip notes or report the
 * hovered item's last-seen location, and middle-clicks in container screens open a signing screen.
 * Hovered or held stacks pass through FabricItemSnapshotFactory, the config's identity resolver
 * and the note manager, always keyed by the current server key. All state lives in static fields
 * set by onInitializeClient, so it must run before config(), serverContext(), the commands or any
 * hook is used.
 */
package com.meldanex.fabric26;

import com.meldanex.common.BlockPosition;
import com.meldanex.common.ConfigManager;
import com.meldanex.common.ItemIdentity;
import com.meldanex.common.ItemNotesMod;
import com.meldanex.common.ItemSnapshot;
import com.meldanex.common.LocationEntry;
import com.meldanex.common.LocationObservation;
import com.meldanex.common.LocationType;
import com.meldanex.common.NoteEntry;
import com.meldanex.common.ServerContext;
import com.meldanex.fabric26.mixin.AbstractContainerScreenAccessor;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.ClientCommands;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import org.lwjgl.glfw.GLFW;

public final class ItemNotesClient implements ClientModInitializer {
    /**
     * Registered once when the class loads; both key mappings below are grouped under this
     * category.
     */
    private static final KeyMapping.Category KEY_CATEGORY = KeyMapping.Category.register(Identifier.parse("itemnotes:itemnotes"));
    /**
     * Appended to the itemnotes config path, so the data for this scope lives in its own
     * subdirectory.
     */
    private static final String DATA_SCOPE = "mc-26.2";
    /**
     * Null until onInitializeClient runs; the middle-click, toggle and location-recording paths
     * check for null, while the commands and the location key use it directly.
     */
    private static ConfigManager config;
    private static FabricServerContextResolver serverContextResolver;
    private static KeyMapping toggleNotesKey;
    private static KeyMapping showLocationKey;

    @Override
    public void onInitializeClient() {
        Minecraft client = Minecraft.getInstance();
        // The resulting directory is the loader's config dir plus itemnotes/mc-26.2, and it is
        // handed to the shared ItemNotesMod factory.
        config = ItemNotesMod.createConfigManager(FabricLoader.getInstance().getConfigDir().resolve("itemnotes").resolve(DATA_SCOPE));
        serverContextResolver = new FabricServerContextResolver(client);

        // Keys are registered after config is assigned, and the tick hook that reads them is
        // registered after that, so a key press never reaches a null config.
        registerKeys();
        FabricTooltipHandler.register();
        registerCommands();

        ClientTickEvents.END_CLIENT_TICK.register(ItemNotesClient::onClientTick);
        // AFTER_INIT fires on every screen initialisation, so the button injection and the click
        // listener are attached to each new screen instance separately.
        ScreenEvents.AFTER_INIT.register((mc, screen, width, height) -> {
            ItemNotesButtonInjector.inject(screen);
            ScreenMouseEvents.afterMouseClick(screen).register((clickedScreen, click, consumed) -> {
                // The signing handler runs first, even on clicks already consumed, and the result
                // is ORed with consumed so an earlier consumption is never cleared.
                return handleMiddleClickSigning(mc, clickedScreen, click.button()) || consumed;
            });
        });
    }

    public static ConfigManager config() {
        return config;
    }

    public static ServerContext serverContext() {
        return serverContextResolver.resolve();
    }

    private static void registerKeys() {
        toggleNotesKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.itemnotes.toggle_notes",
                InputConstants.Type.KEYSYM,
                GLFW.GLFW_KEY_N,
                KEY_CATEGORY
        ));
        showLocationKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.itemnotes.show_location",
                InputConstants.Type.KEYSYM,
                GLFW.GLFW_KEY_L,
                KEY_CATEGORY
        ));
    }

    /**
     * Each while loop drains every press queued since the last tick, so two quick presses of the
     * toggle key flip the setting twice and leave it unchanged.
     */
    private static void onClientTick(Minecraft client) {
        while (toggleNotesKey.consumeClick()) {
            toggleTooltipNotes();
        }
        while (showLocationKey.consumeClick()) {
            showLocationForHovered(client);
        }
    }

    /**
     * The parent screen is passed into the sign screen along with the main-hand stack, and the
     * method gives chat feedback instead of opening anything when the hand is empty.
     */
    public static void openSignScreenForHeldItem(Minecraft client, Screen parent) {
        if (client.player == null) return;
        ItemStack held = client.player.getMainHandItem();
        if (held.isEmpty()) {
            sendFeedback("ItemNotes: hold an item first.");
            return;
        }
        client.gui.setScreen(new ItemNotesSignScreen(parent, held));
    }

    /**
     * Returns true only when it actually opened the sign screen, which the click listener reports
     * as consumed. The checks run in order: middle button, setting enabled, container screen, not
     * creative, and a non-empty hovered slot.
     */
    private static boolean handleMiddleClickSigning(Minecraft client, Screen screen, int button) {
        if (button != GLFW.GLFW_MOUSE_BUTTON_MIDDLE) return false;
        if (config == null || !config.settings().enableMiddleClickSigning) return false;
        if (!(screen instanceof AbstractContainerScreen<?>)) return false;
        if (isCreative(client)) return false;
        ItemStack hovered = hoveredStack(client);
        if (hovered.isEmpty()) return false;
        client.gui.setScreen(new ItemNotesSignScreen(screen, hovered));
        return true;
    }

    /**
     * Creative mode is detected through the instabuild ability, and middle-click signing is
     * skipped there.
     */
    private static boolean isCreative(Minecraft client) {
        return client.player != null && client.player.getAbilities().instabuild;
    }

    /**
     * The flipped setting is saved straight away, so it persists before the confirmation message
     * reports the new state.
     */
    private static void toggleTooltipNotes() {
        if (config == null) return;
        config.settings().showNotesInTooltips = !config.settings().showNotesInTooltips;
        config.settingsStorage().save();
        sendFeedback("ItemNotes signatures: " + (config.settings().showNotesInTooltips ? "visible" : "hidden") + ".");
    }

    /**
     * Resolves hovered stack to snapshot, identity, then the stored note key for this server. The
     * key is null when no stored note matches, which skips the tracker lookup and reports no
     * location.
     */
    private static void showLocationForHovered(Minecraft client) {
        if (client.player == null) return;
        ItemStack hovered = hoveredStack(client);
        if (hovered.isEmpty()) {
            sendFeedback("ItemNotes: no hovered item.");
            return;
        }
        ItemSnapshot snapshot = FabricItemSnapshotFactory.snapshot(hovered);
        ItemIdentity identity = config.identityResolver().resolve(snapshot, config.settings());
        ServerContext ctx = serverContext();
        String key = config.noteManager().primaryKey(ctx.serverKey(), identity);
        LocationEntry entry = key == null ? null : config.locationTracker().lastSeen(ctx.serverKey(), key);
        if (entry == null) {
            sendFeedback("ItemNotes: no last-seen location for this item.");
        } else {
            sendFeedback("ItemNotes last seen: " + config.tooltipAppender().shortLocation(entry));
        }
    }

    /**
     * Returns ItemStack.EMPTY rather than null, so callers only need isEmpty(). The hovered slot
     * is read through the accessor mixin, and any non-container screen yields EMPTY.
     */
    public static ItemStack hoveredStack(Minecraft client) {
        if (!(client.gui.screen() instanceof AbstractContainerScreen<?> screen)) return ItemStack.EMPTY;
        Slot slot = ((AbstractContainerScreenAccessor) screen).itemnotes$getHoveredSlot();
        if (slot == null || !slot.hasItem()) return ItemStack.EMPTY;
        return slot.getItem();
    }

    /**
     * Recording is skipped unless a player, config and both arguments exist, a container screen is
     * open, and the current server already has at least one note. recordIfTracked then makes the
     * final decision.
     */
    public static void recordHoveredLocation(ItemSnapshot snapshot, ItemIdentity identity) {
        Minecraft client = Minecraft.getInstance();
        if (client.player == null || config == null || snapshot == null || identity == null) return;
        if (!(client.gui.screen() instanceof AbstractContainerScreen<?> screen)) return;
        ServerContext ctx = serverContext();
        if (!config.noteManager().hasAny(ctx.serverKey())) return;
        Slot slot = ((AbstractContainerScreenAccessor) screen).itemnotes$getHoveredSlot();
        if (slot == null || !slot.hasItem()) return;
        // slotId is the slot's index in the open menu's slot list, and it is -1 when there is no
        // menu or the slot is not in that list.
        int slotId = client.player.containerMenu == null ? -1 : client.player.containerMenu.slots.indexOf(slot);
        Screen currentScreen = client.gui.screen();
        // The screen title becomes the container name, which also drives classification and the
        // description.
        String containerName = currentScreen == null ? "Inventory" : currentScreen.getTitle().getString();
        LocationType type = classifyLocation(containerName, currentScreen == null);
        // A block position is attached only for container blocks, taken from whatever block the
        // crosshair targets at that moment.
        BlockPosition pos = type == LocationType.CONTAINER_BLOCK ? crosshairBlock(client) : null;
        config.locationTracker().recordIfTracked(new LocationObservation(
                Instant.now(),
                ctx,
                type,
                pos,
                slotId,
                containerName,
                describeLocation(type, pos, slotId, containerName),
                snapshot,
                identity
        ));
    }

    /**
     * Classifies purely by screen title. The order matters: "Ender Chest" lowercases to "ender
     * chest" and matches "ender" first, giving ENDER_CHEST, while "Large Chest" only matches
     * "chest" and gives CONTAINER_BLOCK. A title of "Inventory" in any case counts as the player
     * inventory.
     */
    private static LocationType classifyLocation(String title, boolean playerInventory) {
        if (playerInventory || "Inventory".equalsIgnoreCase(title)) return LocationType.PLAYER_INVENTORY;
        String lower = title == null ? "" : title.toLowerCase();
        if (lower.contains("ender")) return LocationType.ENDER_CHEST;
        if (lower.contains("shulker") || lower.contains("chest") || lower.contains("barrel") || lower.contains("hopper")) {
            return LocationType.CONTAINER_BLOCK;
        }
        return LocationType.UNKNOWN_SCREEN;
    }

    /**
     * Returns null whenever the crosshair is not on a block, for example when it hits an entity or
     * misses.
     */
    private static BlockPosition crosshairBlock(Minecraft client) {
        HitResult hit = client.hitResult;
        if (hit instanceof BlockHitResult blockHit) {
            return new BlockPosition(blockHit.getBlockPos().getX(), blockHit.getBlockPos().getY(), blockHit.getBlockPos().getZ());
        }
        return null;
    }

    /**
     * For example, a CONTAINER_BLOCK titled "Barrel" with a position and slot 3 gives "Barrel at "
     * + pos.shortText() + ", slot 3". Without a position it becomes "Barrel, slot 3".
     */
    private static String describeLocation(LocationType type, BlockPosition pos, int slotId, String title) {
        if (type == LocationType.PLAYER_INVENTORY) return "Player inventory slot " + slotId;
        if (type == LocationType.ENDER_CHEST) return "Ender Chest slot " + slotId;
        if (pos != null) return title + " at " + pos.shortText() + ", slot " + slotId;
        return title + ", slot " + slotId;
    }

    /**
     * Builds /itemnotes with list, search, remove, export, reload and debug. Each executor returns
     * 1 and reports its outcome through chat.
     */
    private static void registerCommands() {
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> dispatcher.register(
                ClientCommands.literal("itemnotes")
                        .then(ClientCommands.literal("list")
                                .executes(ctx -> {
                                    // Listing everything is a search with an empty query.
                                    listNotes("");
                                    return 1;
                                }))
                        .then(ClientCommands.literal("search")
                                .then(ClientCommands.argument("text", StringArgumentType.greedyString())
                                        .executes(ctx -> {
                                            listNotes(StringArgumentType.getString(ctx, "text"));
                                            return 1;
                                        })))
                        .then(ClientCommands.literal("remove")
                                .executes(ctx -> {
                                    removeHovered(Minecraft.getInstance());
                                    return 1;
                                }))
                        .then(ClientCommands.literal("export")
                                .executes(ctx -> {
                                    // Whatever exportAll returns is shown verbatim after the
                                    // prefix.
                                    sendFeedback("ItemNotes export: " + config.exportAll());
                                    return 1;
                                }))
                        .then(ClientCommands.literal("reload")
                                .executes(ctx -> {
                                    // The config is reloaded in place, so the same ConfigManager
                                    // instance stays shared.
                                    config.reload();
                                    sendFeedback("ItemNotes reloaded.");
                                    return 1;
                                }))
                        .then(ClientCommands.literal("debug")
                                .executes(ctx -> {
                                    debugState(Minecraft.getInstance());
                                    return 1;
                                }))
        ));
    }

    /**
     * Counts the current server's items directly from the storage data rather than through the
     * note manager, then prints paths, the server key, dimension and the held item's identity
     * matching.
     */
    private static void debugState(Minecraft client) {
        ServerContext ctx = serverContext();
        int total = 0;
        // The containsKey guard keeps the count at 0 for servers with no stored data instead of
        // calling size() on a missing entry.
        if (config.noteStorage().data().servers.containsKey(ctx.serverKey())) {
            total = config.noteStorage().data().servers.get(ctx.serverKey()).items.size();
        }
        sendFeedback("ItemNotes debug config: " + config.configDirectory());
        sendFeedback("ItemNotes debug notes file: " + fileStatus(config.noteStorage().path()));
        sendFeedback("ItemNotes debug serverKey: " + ctx.serverKey() + " dimension: " + ctx.dimensionId());
        sendFeedback("ItemNotes debug notes: current=" + total + " servers=" + config.noteStorage().data().servers.keySet());

        // Falls back to EMPTY when there is no player, so the held-item section is skipped instead
        // of failing.
        ItemStack held = client.player == null ? ItemStack.EMPTY : client.player.getMainHandItem();
        if (held.isEmpty()) {
            sendFeedback("ItemNotes debug held: no item in main hand.");
            return;
        }
        ItemSnapshot snapshot = FabricItemSnapshotFactory.snapshot(held);
        ItemIdentity identity = config.identityResolver().resolve(snapshot, config.settings());
        String matched = config.noteManager().primaryKey(ctx.serverKey(), identity);
        sendFeedback("ItemNotes debug held item: " + snapshot.itemId() + " / " + snapshot.displayName());
        sendFeedback("ItemNotes debug held identity: " + identity.key());
        // Lists every candidate key the identity offers, so it can be compared with the matched
        // key on the next line.
        sendFeedback("ItemNotes debug held candidates: " + String.join(", ", identity.candidateKeys()));
        sendFeedback("ItemNotes debug held matched: " + (matched == null ? "none" : matched));
    }

    /**
     * Never throws: an IOException from the size or time lookup is folded into the returned text.
     */
    private static String fileStatus(Path path) {
        try {
            if (!Files.exists(path)) return path + " (missing)";
            return path + " (" + Files.size(path) + " bytes, modified " + Files.getLastModifiedTime(path) + ")";
        } catch (IOException exception) {
            return path + " (unreadable: " + exception.getMessage() + ")";
        }
    }

    /**
     * Prints at most 10 matches, each with its last-seen location, then a remainder count. For
     * example, 14 matches give 10 lines followed by "...and 4 more."
     */
    private static void listNotes(String query) {
        ServerContext ctx = serverContext();
        List<Map.Entry<String, NoteEntry>> entries = config.noteManager().search(ctx.serverKey(), query);
        if (entries.isEmpty()) {
            sendFeedback("ItemNotes: no notes for " + ctx.serverKey() + ".");
            return;
        }
        sendFeedback("ItemNotes notes for " + ctx.serverKey() + ":");
        entries.stream().limit(10).forEach(entry -> {
            // The location is looked up by each note's stored key for the current server, and "no
            // location" is shown when none is recorded.
            LocationEntry loc = config.locationTracker().lastSeen(ctx.serverKey(), entry.getKey());
            NoteEntry note = entry.getValue();
            String locText = loc == null ? "no location" : config.tooltipAppender().shortLocation(loc);
            sendFeedback("- " + label(note) + ": " + note.note + " (" + locText + ")");
        });
        if (entries.size() > 10) {
            sendFeedback("...and " + (entries.size() - 10) + " more. Open ItemNotes GUI for the full list.");
        }
    }

    /**
     * Works only while a GUI slot is hovered. The hovered stack is resolved to an identity the
     * same way as for the location key.
     */
    private static void removeHovered(Minecraft client) {
        ItemStack hovered = hoveredStack(client);
        if (hovered.isEmpty()) {
            sendFeedback("ItemNotes: hover an item in a GUI to remove its note.");
            return;
        }
        ItemSnapshot snapshot = FabricItemSnapshotFactory.snapshot(hovered);
        ItemIdentity identity = config.identityResolver().resolve(snapshot, config.settings());
        // Removal uses the stored key the identity matches, for the current server only; other
        // servers' notes are untouched.
        boolean removed = config.noteManager().remove(serverContext().serverKey(), identity);
        sendFeedback(removed ? "ItemNotes note removed." : "ItemNotes: this item has no note.");
    }

    /**
     * Uses the item name unless it is null or blank, then the item id, then the literal "item".
     */
    private static String label(NoteEntry note) {
        if (note.itemName != null && !note.itemName.isBlank()) return note.itemName;
        return note.itemId == null ? "item" : note.itemId;
    }

    /**
     * Messages are dropped silently when there is no player, for example before joining a world.
     */
    private static void sendFeedback(String message) {
        Minecraft client = Minecraft.getInstance();
        if (client.player != null) {
            client.player.sendSystemMessage(Component.literal(message));
        }
    }
}
