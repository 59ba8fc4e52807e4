package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/** Stand-in for the game's item list: a few blocks and items and one damageable tool. */
public final class Items {
    public static final Item BARRIER = register("barrier", "Barrier", 0);
    public static final Item DIAMOND_SWORD = register("diamond_sword", "Diamond Sword", 1561);
    public static final Item DIAMOND = register("diamond", "Diamond", 0);
    public static final Item STONE = register("stone", "Stone", 0);
    public static final Item DIRT = register("dirt", "Dirt", 0);
    public static final Item OAK_PLANKS = register("oak_planks", "Oak Planks", 0);
    public static final Item CHEST = register("chest", "Chest", 0);

    /** Loads this class, so its items are in the registry before any lookup. */
    public static void bootstrap() {
    }

    private static Item register(String path, String name, int maxDamage) {
        return BuiltInRegistries.ITEM.register(new Identifier("minecraft", path), new Item(name, maxDamage));
    }
}
