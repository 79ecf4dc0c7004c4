// Stand-in for Minecraft's ResourceKey: the id of an entry in a registry.
package net.minecraft.resources;

/**
 * Keys with the same location are equal here even across registries; Minecraft's keys also hold
 * the registry name.
 */
public record ResourceKey<T>(ResourceLocation location) {}
