// Stand-in for Minecraft's ClientboundBossEventPacket: a boss bar shown to a client, hidden from it, or its new progress.
package net.minecraft.network.protocol.game;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

public record ClientboundBossEventPacket(UUID id, Operation operation, Component name, float progress) implements Packet<ClientGamePacketListener> {
    public enum Operation {
        ADD,
        REMOVE,
        UPDATE_PROGRESS
    }
}
