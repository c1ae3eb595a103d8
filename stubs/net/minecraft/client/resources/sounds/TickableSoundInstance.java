// Stand-in for Minecraft's TickableSoundInstance: a sound that updates itself each tick while it plays, until it says it stopped.
package net.minecraft.client.resources.sounds;

public interface TickableSoundInstance extends SoundInstance {
    boolean m_7801_();

    void m_7788_();
}
