package net.minecraft.resources;

/** Stand-in for the game's registry key, here only a level's dimension. */
public record ResourceKey(Identifier identifier) {
}
