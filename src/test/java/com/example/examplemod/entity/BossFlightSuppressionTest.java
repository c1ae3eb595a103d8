/*
 * Checks that a fighting boss takes flight away from creative players within 48 blocks while it
 * exists, and gives it back when it is removed. Flight counts as both ability flags set, and
 * grounded as both cleared. It also checks what happens to a suppressed player on logout, on a
 * game mode change, on server stop and on the next login. The events are posted straight on the
 * Forge bus. Each test places its boss at its own far x so the two tests do not reach each other's
 * players.
 */
package com.example.examplemod.entity;

import static com.example.examplemod.entity.Fixtures.fightingBoss;
import static com.example.examplemod.entity.Fixtures.player;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.HostTest;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.level.GameType;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;

import org.junit.jupiter.api.Test;

class BossFlightSuppressionTest extends HostTest {
    /** A creative player in flight at (x, 64, z); creative players are never the boss's targets. */
    private static ServerPlayer flyer(double x, double z) {
        // Made with 20 health at y 64; only one ability flag is set here, so the player is in
        // flight.
        ServerPlayer player = player(host, x, z, 20.0D);
        player.m_143403_(GameType.CREATIVE);
        player.m_150110_().f_35935_ = true;
        return player;
    }

    private static boolean flies(ServerPlayer player) {
        Abilities abilities = player.m_150110_();
        // Requires both flags, while grounded requires both cleared, so a player with only one
        // flag set satisfies neither check.
        return abilities.f_35936_ && abilities.f_35935_;
    }

    private static boolean grounded(ServerPlayer player) {
        Abilities abilities = player.m_150110_();
        return !abilities.f_35936_ && !abilities.f_35935_;
    }

    @Test
    void groundsFlyersWithin48BlocksUntilTheBossIsGone() {
        BossWarriorEntity boss = fightingBoss(host.server.m_129783_(), 10000.0D, 0.0D);
        // 40 blocks from the boss is inside the 48-block range, 60 is outside it.
        ServerPlayer near = flyer(10040.0D, 0.0D);
        ServerPlayer far = flyer(10060.0D, 0.0D);

        // Suppression is checked after 40 ticks of play.
        host.tick(40);
        assertTrue(grounded(near));
        assertTrue(flies(far));
        boss.m_146870_();
        // There is no tick between the removal and the check, so flight comes back at the moment
        // of removal.
        assertTrue(flies(near), "flight comes back with the boss gone");
    }

    @Test
    void logoutGameModeChangeServerStopAndLoginEachSettleASuppressedFlyer() {
        BossWarriorEntity boss = fightingBoss(host.server.m_129783_(), 20000.0D, 0.0D);
        ServerPlayer leaving = flyer(20010.0D, 0.0D);
        // Three flyers at z 0, 5 and 10, all within range, one for each way out.
        ServerPlayer switching = flyer(20010.0D, 5.0D);
        ServerPlayer returning = flyer(20010.0D, 10.0D);
        host.tick(40);
        assertTrue(grounded(leaving) && grounded(switching) && grounded(returning));

        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(leaving));
        assertTrue(flies(leaving), "logging out gives flight back");

        // Spectator mode grants flight at once; the check after one tick shows it is taken again
        // at the end of the tick.
        switching.m_143403_(GameType.SPECTATOR);
        assertTrue(flies(switching));
        host.tick();
        assertTrue(grounded(switching), "the new mode's flight is held at the end of the tick");
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(switching));
        assertTrue(flies(switching), "the flight given back is the new mode's");

        // After a server stop the returning player is still grounded; only the later login event
        // gives its saved flight back.
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(host.server));
        assertTrue(grounded(returning), "a stopping server restores nobody");
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(returning));
        assertTrue(flies(returning), "on the next login the saved flight comes back");
        boss.m_146870_();
    }
}
