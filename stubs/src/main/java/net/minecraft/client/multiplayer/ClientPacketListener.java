package net.minecraft.client.multiplayer;

import net.minecraft.core.RegistryAccess;

/** Stand-in for the client's connection to a server. */
public class ClientPacketListener {
    private final RegistryAccess registryAccess = new RegistryAccess();

    public RegistryAccess registryAccess() {
        return registryAccess;
    }
}
