// Stand-in for Minecraft's Registry: ids to values, in registration order.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class Registry<T> {
    private final Map<ResourceLocation, Holder<T>> entries = new LinkedHashMap<>();
    public Holder<T> register(ResourceLocation id, T value) {
        Holder<T> holder = new Holder<>(new ResourceKey<>(id), value);
        // A repeated id replaces the entry; Minecraft rejects duplicate ids.
        entries.put(id, holder);
        return holder;
    }
    public Stream<Holder<T>> holders() { return entries.values().stream(); }
}
