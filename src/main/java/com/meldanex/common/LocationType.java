/*
 * Kinds of place a tracked item was seen, stored by name.
 */
package com.meldanex.common;

public enum LocationType {
    PLAYER_INVENTORY,
    ENDER_CHEST,
    CONTAINER_BLOCK,
    UNKNOWN_SCREEN
}
