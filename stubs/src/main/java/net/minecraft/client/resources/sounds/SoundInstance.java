// Stand-in for Minecraft 1.20.1 (not served by any registry): a sound being played.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;

public interface SoundInstance {
    /** getLocation: the sound event's id */
    ResourceLocation m_7904_();

    float volume();

    float pitch();
}
