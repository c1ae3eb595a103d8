// Stand-in for Minecraft's LocalPlayer: the player this client controls; it has the UUID of its player on the server.
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;

public class LocalPlayer extends AbstractClientPlayer {
    public LocalPlayer(ClientLevel level, UUID id) {
        super(level);
        m_20084_(id);
    }

    /**
     * Always false; Minecraft reads the game mode.
     */
    @Override
    public boolean m_7500_() {
        return false;
    }

    @Override
    public boolean m_5833_() {
        return false;
    }

    @Override
    public void m_213846_(Component message) {
    }

    @Override
    public void m_5661_(Component message, boolean actionBar) {
    }
}
