// Stand-in for Minecraft's SoundEngine: starts each sound on a channel once its buffer or stream is ready (at once here), ticks the ticking sounds, starts delayed ones when due, drops stopped channels, and pauses or resumes every channel; it records each sound it starts; nothing is heard.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.audio.Channel;
import com.mojang.blaze3d.audio.SoundBuffer;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;

public class SoundEngine {
    private boolean loaded;
    private int tickCount;
    private final Map<SoundInstance, Channel> instanceToChannel = new LinkedHashMap<>();
    private final Map<SoundInstance, Integer> queuedSounds = new LinkedHashMap<>();
    private final List<TickableSoundInstance> tickingSounds = new ArrayList<>();
    private final List<TickableSoundInstance> queuedTickableSounds = new ArrayList<>();
    /** Each sound a channel started, as its location, so a run can read it back. */
    public final List<String> started = new ArrayList<>();

    /** Loads the engine (at the resource reload): every sound stops. */
    public void m_120239_() {
        instanceToChannel.values().forEach(Channel::m_83679_);
        instanceToChannel.clear();
        tickingSounds.clear();
        loaded = true;
    }

    public void m_120302_(boolean isGamePaused) {
        if (!isGamePaused) {
            m_120326_();
        }
    }

    private void m_120326_() {
        tickCount++;
        for (TickableSoundInstance sound : List.copyOf(queuedTickableSounds)) {
            m_120312_(sound);
        }
        queuedTickableSounds.clear();
        for (TickableSoundInstance sound : List.copyOf(tickingSounds)) {
            // Only the sound ticks; Minecraft then sends its new volume, pitch and place to the
            // channel.
            sound.m_7788_();
            if (sound.m_7801_()) {
                m_120274_(sound);
            }
        }
        instanceToChannel.entrySet().removeIf(entry -> {
            if (entry.getValue().m_83671_()) {
                tickingSounds.remove(entry.getKey());
                return true;
            }
            return false;
        });
        queuedSounds.entrySet().removeIf(entry -> {
            if (tickCount >= entry.getValue()) {
                m_120312_(entry.getKey());
                return true;
            }
            return false;
        });
    }

    public void m_120312_(SoundInstance sound) {
        if (!loaded) {
            return;
        }
        // A channel is always had here; Minecraft's pool can run out, and then the sound is
        // skipped.
        Channel channel = new Channel();
        instanceToChannel.put(sound, channel);
        if (sound instanceof TickableSoundInstance tickable) {
            tickingSounds.add(tickable);
        }
        if (sound.isStreamed()) {
            // A stream that reads nothing; Minecraft opens the sound's file.
            lambda$play$8(() -> {
            }, sound, channel);
        } else {
            lambda$play$6(new SoundBuffer(sound.m_7904_()), sound, channel);
        }
    }

    /** The channel is ready for a sound loaded whole (Minecraft's lambda in play, named as javac names it). */
    private void lambda$play$6(SoundBuffer buffer, SoundInstance sound, Channel channel) {
        channel.m_83656_(buffer);
        channel.m_83672_();
        started.add(sound.m_7904_().toString());
    }

    /** The channel is ready for a streamed sound. */
    private void lambda$play$8(AudioStream stream, SoundInstance sound, Channel channel) {
        channel.m_83658_(stream);
        channel.m_83672_();
        started.add(sound.m_7904_().toString());
    }

    public void m_120276_(SoundInstance sound, int delay) {
        queuedSounds.put(sound, tickCount + delay);
    }

    public void m_120282_(TickableSoundInstance sound) {
        queuedTickableSounds.add(sound);
    }

    public void m_120274_(SoundInstance sound) {
        Channel channel = instanceToChannel.get(sound);
        if (channel != null) {
            channel.m_83679_();
        }
    }

    public void m_120314_() {
        instanceToChannel.values().forEach(Channel::m_83677_);
    }

    public void m_120317_() {
        instanceToChannel.values().forEach(Channel::m_83676_);
    }

    public boolean m_120305_(SoundInstance sound) {
        Channel channel = instanceToChannel.get(sound);
        return channel != null && channel.isPlaying();
    }
}
