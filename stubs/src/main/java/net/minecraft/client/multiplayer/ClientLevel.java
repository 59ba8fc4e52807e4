package net.minecraft.client.multiplayer;

import net.minecraft.resources.ResourceKey;

/** Stand-in for the client's level: only its dimension. */
public class ClientLevel {
    private final ResourceKey dimension;

    public ClientLevel(ResourceKey dimension) {
        this.dimension = dimension;
    }

    public ResourceKey dimension() {
        return dimension;
    }
}
