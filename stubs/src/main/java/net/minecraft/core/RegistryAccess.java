package net.minecraft.core;

/** Stand-in for the registries a connection holds; the fixed item list needs nothing here. */
public final class RegistryAccess {
}
