/*
 * Turns a location entry into one tooltip line.
 */
package com.meldanex.common;

public final class TooltipAppender {
    /**
     * One line, e.g. "Chest at 4 64 -2, slot 3 (overworld)".
     */
    public String shortLocation(LocationEntry entry) {
        String description = entry.description == null ? "unknown place" : entry.description;
        if (entry.dimension == null) return description;
        // Every "minecraft:" is removed, e.g. minecraft:the_nether gives "the_nether"; other
        // namespaces stay.
        return description + " (" + entry.dimension.replace("minecraft:", "") + ")";
    }
}
