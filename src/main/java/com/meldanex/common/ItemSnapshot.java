package com.meldanex.common;

import com.google.gson.JsonObject;

/**
 * What the platform module reads off a stack: visible holds the encoded item data.
 */
public record ItemSnapshot(String itemId, int count, int damage, String displayName, JsonObject visible) {
    public static ItemSnapshot empty() {
        return new ItemSnapshot("minecraft:air", 0, 0, "", new JsonObject());
    }
}
