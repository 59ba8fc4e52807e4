package com.meldanex.common;

import java.time.Instant;

/**
 * position is null unless the item sits in a container block under the crosshair.
 */
public record LocationObservation(Instant time, ServerContext context, LocationType type, BlockPosition position, int slotId,
                                  String containerName, String description, ItemSnapshot snapshot, ItemIdentity identity) {
}
