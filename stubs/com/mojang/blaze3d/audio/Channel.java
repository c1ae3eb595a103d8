// Stand-in for Blaze3D's Channel: an OpenAL source a sound plays on: it is given a buffer or a stream, then plays, pauses, resumes or stops; nothing is heard.
package com.mojang.blaze3d.audio;

import net.minecraft.client.sounds.AudioStream;

public class Channel {
    private Object source;
    private boolean playing;
    private boolean paused;
    private boolean stopped;

    public void m_83656_(SoundBuffer buffer) {
        this.source = buffer;
    }

    public void m_83658_(AudioStream stream) {
        this.source = stream;
    }

    public void m_83672_() {
        playing = source != null && !stopped;
    }

    public void m_83677_() {
        paused = playing;
    }

    public void m_83676_() {
        paused = false;
    }

    /** Stopping releases what the channel was given; a stream is closed. */
    public void m_83679_() {
        if (source instanceof AudioStream stream) {
            stream.close();
        }
        source = null;
        playing = false;
        stopped = true;
    }

    public boolean isPlaying() {
        return playing && !paused;
    }

    /**
     * Only a stop sets this here; in Minecraft a source whose sound has ended also reads as
     * stopped.
     */
    public boolean m_83671_() {
        return stopped;
    }
}
