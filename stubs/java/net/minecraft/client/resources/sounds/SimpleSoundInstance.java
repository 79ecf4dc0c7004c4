// Stand-in for Minecraft's SimpleSoundInstance: a non-positional sound such as a UI cue.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public class SimpleSoundInstance implements SoundInstance {
    private final ResourceLocation location;
    private final float volume;

    private SimpleSoundInstance(ResourceLocation location, float volume) { this.location = location; this.volume = volume; }

    /** Pitch has no effect here: nothing is heard. */
    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch, float volume) { return new SimpleSoundInstance(sound.getLocation(), volume); }

    @Override public ResourceLocation getLocation() { return location; }
    @Override public float getVolume() { return volume; }
}
