// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's connection; a teleport moves the player at once, and what is sent goes to the integrated client connected to it (if any).
package net.minecraft.server.network;

import java.util.function.Consumer;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    private final ServerPlayer player;
    private Consumer<Packet<?>> client;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    public void m_9774_(double x, double y, double z, float yRot, float xRot) {
        player.m_7678_(x, y, z, yRot, xRot);
    }

    /** One server tick of the connection: the player's own tick. */
    public void m_9933_() {
        player.m_9240_();
    }

    /** The host connects its integrated client to its own player's connection. */
    public void connectClient(Consumer<Packet<?>> client) {
        this.client = client;
    }

    /** A player with no client connected (a test's extra player) receives nothing. */
    public void m_9829_(Packet<?> packet) {
        if (client != null) {
            client.accept(packet);
        }
    }
}
