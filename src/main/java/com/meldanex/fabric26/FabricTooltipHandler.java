/*
 * Hooks the Fabric item tooltip event and appends note lines to a hovered stack's tooltip. Each
 * stack is snapshotted, its identity resolved with the current settings, and a note looked up
 * under the current server key. Only when a note matches is the hovered location recorded and the
 * note, last-seen and match lines added, each gated by its setting, with shift forcing the match
 * lines.
 */
package com.meldanex.fabric26;

import com.meldanex.common.ConfigManager;
import com.meldanex.common.ItemIdentity;
import com.meldanex.common.ItemSnapshot;
import com.meldanex.common.LocationEntry;
import com.meldanex.common.NoteEntry;
import com.meldanex.common.ServerContext;
import com.meldanex.common.Settings;

import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public final class FabricTooltipHandler {
    private FabricTooltipHandler() {}

    public static void register() {
        ItemTooltipCallback.EVENT.register((stack, context, type, lines) -> append(stack, lines));
    }

    private static void append(ItemStack stack, List<Component> lines) {
        ConfigManager config = ItemNotesClient.config();
        if (config == null || stack == null || stack.isEmpty()) {
            return;
        }

        Settings settings = config.settings();
        ServerContext serverContext = ItemNotesClient.serverContext();
        // Early exit before snapshotting, so hovering on a server with no notes costs no snapshot
        // or identity work.
        if (!config.noteManager().hasAny(serverContext.serverKey())) {
            return;
        }

        ItemSnapshot snapshot = FabricItemSnapshotFactory.snapshot(stack);
        ItemIdentity identity = config.identityResolver().resolve(snapshot, config.settings());
        Map.Entry<String, NoteEntry> noteMatch = config.noteManager()
                .findMatch(serverContext.serverKey(), identity)
                .orElse(null);
        if (noteMatch == null) {
            return;
        }
        // Recording runs for every matched hover, even when the settings below hide every line.
        ItemNotesClient.recordHoveredLocation(snapshot, identity);

        boolean shift = Minecraft.getInstance().hasShiftDown();
        // Shift alone is enough to continue, since it turns on the match lines regardless of
        // settings.
        if (!settings.showNotesInTooltips && !settings.showLastSeenInTooltips && !settings.debugIdentityInTooltip && !shift) {
            return;
        }

        NoteEntry note = noteMatch.getValue();
        // Last-seen is keyed by the matched note's map key, not by the resolved identity.
        LocationEntry lastSeen = config.locationTracker().lastSeen(serverContext.serverKey(), noteMatch.getKey());

        if (config.settings().showNotesInTooltips && note.note != null && !note.note.isBlank()) {
            lines.add(FabricTooltipText.noteLine(note.note));
        }
        if (config.settings().showLastSeenInTooltips && lastSeen != null) {
            lines.add(FabricTooltipText.lastSeenLine(config.tooltipAppender().shortLocation(lastSeen)));
        }
        if ((config.settings().debugIdentityInTooltip || shift) && identity != null) {
            lines.add(FabricTooltipText.matchLine("Match: " + identity.matchMode().displayName()));
            if (identity.isFingerprint()) {
                // Fingerprint identities get an extra warning line.
                lines.add(FabricTooltipText.matchLine("Fingerprint may match identical visible copies."));
            }
        }
    }

}
