package net.minecraft.client.multiplayer;

/** Stand-in for a server list entry. */
public class ServerData {
    public String name;
    public String ip;

    public ServerData(String name, String ip) {
        this.name = name;
        this.ip = ip;
    }
}
