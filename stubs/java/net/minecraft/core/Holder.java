// Stand-in for Minecraft's Holder: a registered value together with its registry key.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public final class Holder<T> {
    private final ResourceKey<T> key;
    private final T value;
    public Holder(ResourceKey<T> key, T value) { this.key = key; this.value = value; }
    public T value() { return value; }
    public ResourceKey<T> key() { return key; }
    @Override public String toString() { return key.location().toString(); }
}
