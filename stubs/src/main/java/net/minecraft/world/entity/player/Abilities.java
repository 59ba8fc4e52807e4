package net.minecraft.world.entity.player;

/** Stand-in for the player's abilities; instabuild is creative mode. */
public class Abilities {
    public boolean instabuild;
}
