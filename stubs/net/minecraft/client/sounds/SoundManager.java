// Stand-in for Minecraft's SoundManager: the client's sound front: it hands sounds to its sound engine and ticks it.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    private final SoundEngine soundEngine = new SoundEngine();

    public SoundEngine engine() {
        return soundEngine;
    }

    /** The resource reload loads the engine. */
    public void reload() {
        soundEngine.m_120239_();
    }

    public void m_120367_(SoundInstance sound) {
        soundEngine.m_120312_(sound);
    }

    public void m_120389_(boolean isGamePaused) {
        soundEngine.m_120302_(isGamePaused);
    }
}
