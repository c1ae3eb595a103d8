// Stand-in for Minecraft's SimpleSoundInstance: a sound played once at a place, as a sound packet from the server makes it (its place, volume and pitch do not matter where nothing is heard).
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

public class SimpleSoundInstance implements SoundInstance {
    private final ResourceLocation location;
    private final SoundSource source;

    /**
     * Volume, pitch and place are dropped; Minecraft's keeps them.
     */
    public SimpleSoundInstance(SoundEvent sound, SoundSource source, float volume, float pitch, double x, double y, double z) {
        this.location = sound.m_11660_();
        this.source = source;
    }

    @Override
    public ResourceLocation m_7904_() {
        return location;
    }

    @Override
    public SoundSource m_8070_() {
        return source;
    }
}
