// Stand-in for Blaze3D's SoundBuffer: a sound loaded whole into memory (here only its name; nothing is decoded).
package com.mojang.blaze3d.audio;

import net.minecraft.resources.ResourceLocation;

public class SoundBuffer {
    private final ResourceLocation sound;

    public SoundBuffer(ResourceLocation sound) {
        this.sound = sound;
    }

    @Override
    public String toString() {
        return sound.toString();
    }
}
