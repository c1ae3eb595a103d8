// Stand-in for Minecraft's ServerPlayerGameMode: a server player's current game mode.
package net.minecraft.server.level;

import net.minecraft.world.level.GameType;

public class ServerPlayerGameMode {
    private GameType gameModeForPlayer = GameType.SURVIVAL;

    public GameType m_9290_() {
        return gameModeForPlayer;
    }

    void set(GameType gameType) {
        this.gameModeForPlayer = gameType;
    }
}
