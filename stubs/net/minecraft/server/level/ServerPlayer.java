// Stand-in for Minecraft's ServerPlayer: a player on the server, with its connection, game mode and the messages it was sent.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.RelativeMovement;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;
    public final ServerGamePacketListenerImpl f_8906_ = new ServerGamePacketListenerImpl(this);
    public final ServerPlayerGameMode f_8941_ = new ServerPlayerGameMode();
    /** What the player was sent, chat and action bar alike, so a run can read it back. */
    public final List<Component> receivedMessages = new ArrayList<>();

    public ServerPlayer(ServerLevel level) {
        super(level);
        this.f_8924_ = level.m_7654_();
    }

    /** As in Minecraft, the level's tick of a server player runs none of the player's own tick: that comes through its connection (m_9240_). */
    @Override
    public void m_8119_() {
    }

    /** The player's own tick, with Forge's PlayerTickEvent, driven by its connection each server tick. */
    public void m_9240_() {
        super.m_8119_();
    }

    public ServerLevel m_284548_() {
        return (ServerLevel) m_9236_();
    }

    /** Moves the player, into another level if need be; Forge's PlayerChangedDimensionEvent follows a change of dimension. */
    public boolean m_264318_(ServerLevel level, double x, double y, double z, Set<RelativeMovement> relative, float yRot, float xRot) {
        ServerLevel from = m_284548_();
        if (from != level) {
            from.removeEntity(this);
            m_284535_(level);
            level.m_7967_(this);
        }
        m_7678_(x, y, z, yRot, xRot);
        if (from.m_46472_() != level.m_46472_()) {
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, from.m_46472_(), level.m_46472_()));
        }
        return true;
    }

    @Override
    public boolean m_7500_() {
        return f_8941_.m_9290_() == GameType.CREATIVE;
    }

    @Override
    public boolean m_5833_() {
        return f_8941_.m_9290_() == GameType.SPECTATOR;
    }

    /** Forge's PlayerChangeGameModeEvent may refuse the change; otherwise the mode's abilities apply. */
    public boolean m_143403_(GameType gameType) {
        if (MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangeGameModeEvent(this, f_8941_.m_9290_(), gameType))) {
            return false;
        }
        // A change to the mode the player already has still returns true here; Minecraft returns
        // false for it.
        f_8941_.set(gameType);
        gameType.m_46398_(m_150110_());
        m_6885_();
        return true;
    }

    @Override
    public void m_213846_(Component message) {
        receivedMessages.add(message);
    }

    @Override
    public void m_5661_(Component message, boolean actionBar) {
        receivedMessages.add(message);
    }
}
