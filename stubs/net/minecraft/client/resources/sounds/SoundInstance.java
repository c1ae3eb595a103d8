// Stand-in for Minecraft's SoundInstance: one playing of a sound: which sound, in which category, where; a long sound (music, records) is streamed.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

public interface SoundInstance {
    ResourceLocation m_7904_();

    SoundSource m_8070_();

    default boolean isStreamed() {
        return false;
    }
}
