/*
 * Builds a ServerContext from the client's state: a normalized address key and name for a
 * multiplayer server, or a "singleplayer:" key from the integrated world's level name, plus the
 * current dimension id.
 */
package com.meldanex.fabric26;

import com.meldanex.common.ServerContext;
import com.meldanex.common.ServerContextResolver;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;

public final class FabricServerContextResolver implements ServerContextResolver {
    private final Minecraft minecraft;

    public FabricServerContextResolver(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    @Override
    public ServerContext resolve() {
        // With neither a server entry nor an integrated server, the key stays "unknown" and the
        // name stays empty.
        String serverKey = "unknown";
        String serverName = "";
        ServerData serverData = minecraft.getCurrentServer();
        if (serverData != null) {
            serverKey = normalizeAddress(serverData.ip);
            serverName = serverData.name == null ? "" : serverData.name;
        } else if (minecraft.getSingleplayerServer() != null) {
            serverName = minecraft.getSingleplayerServer().getWorldData().getLevelName();
            serverKey = "singleplayer:" + serverName;
        }
        // With no loaded level the dimension defaults to the overworld id.
        String dimension = minecraft.level == null ? "minecraft:overworld" : minecraft.level.dimension().identifier().toString();
        return new ServerContext(serverKey, serverName, dimension);
    }

    private static String normalizeAddress(String address) {
        if (address == null || address.isBlank()) {
            return "unknown";
        }
        String normalized = address.trim().toLowerCase(Locale.ROOT);
        normalized = normalized.replace("minecraft://", "").replace("mc://", "");
        int slash = normalized.indexOf('/');
        if (slash >= 0) {
            normalized = normalized.substring(0, slash);
        }
        if (normalized.endsWith(".")) {
            normalized = normalized.substring(0, normalized.length() - 1);
        }
        return normalized.contains(":") ? normalized : normalized + ":25565";
    }
}
