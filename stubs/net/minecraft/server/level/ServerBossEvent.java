// Stand-in for Minecraft's ServerBossEvent: a boss bar on the server and the players who see it; each player it is shown to or hidden from, and each change of its progress, goes to them through their connections.
package net.minecraft.server.level;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBossEventPacket;
import net.minecraft.world.BossEvent;

public class ServerBossEvent extends BossEvent {
    private final Set<ServerPlayer> players = new LinkedHashSet<>();

    /** Minecraft's also takes the bar's colour and style, which nothing here draws. */
    public ServerBossEvent(Component name) {
        super(UUID.randomUUID(), name);
    }

    @Override
    public void m_142711_(float progress) {
        if (progress != f_146638_) {
            super.m_142711_(progress);
            players.forEach(player -> player.f_8906_.m_9829_(packet(ClientboundBossEventPacket.Operation.UPDATE_PROGRESS)));
        }
    }

    public void m_6543_(ServerPlayer player) {
        // Unlike Minecraft, which sends ADD and REMOVE only while the bar is visible, these always
        // send.
        if (players.add(player)) {
            player.f_8906_.m_9829_(packet(ClientboundBossEventPacket.Operation.ADD));
        }
    }

    public void m_6539_(ServerPlayer player) {
        if (players.remove(player)) {
            player.f_8906_.m_9829_(packet(ClientboundBossEventPacket.Operation.REMOVE));
        }
    }

    public void m_7706_() {
        List.copyOf(players).forEach(this::m_6539_);
    }

    public Collection<ServerPlayer> m_8324_() {
        return Collections.unmodifiableCollection(players);
    }

    private ClientboundBossEventPacket packet(ClientboundBossEventPacket.Operation operation) {
        return new ClientboundBossEventPacket(m_18860_(), operation, f_18840_, f_146638_);
    }
}
