package net.minecraft.world.item;

/** Stand-in for the game's item: a name and, for a tool, its durability. */
public class Item {
    public final String name;
    public final int maxDamage;

    public Item(String name, int maxDamage) {
        this.name = name;
        this.maxDamage = maxDamage;
    }
}
