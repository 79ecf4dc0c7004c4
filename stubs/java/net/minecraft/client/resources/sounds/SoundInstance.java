// Stand-in for Minecraft's SoundInstance: one sound to play, by id and volume.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;

public interface SoundInstance {
    ResourceLocation getLocation();
    float getVolume();
}
