/*
 * Tests the Due domain on the server and the client. The key binding or
 * DueEventHandler.activateDomain starts a 300-tick domain that stops the other entities in the
 * activator's dimension. The start and end are synced to the client level. Overlapping domains are
 * tracked one per activator, and the level stays stopped until the last one ends. Damage recorded
 * with trackDomainDamage during a domain lands on the victim by its end.
 */
package com.example.examplemod.skill;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.client.ModKeyBindings;
import com.example.examplemod.entity.LesserWarriorEntity;
import com.example.examplemod.init.ModDimensions;
import com.example.examplemod.init.ModEntities;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

class DueDomainTest extends DueHostTest {
    @Test
    void domainStopsEveryOtherEntityInTheDimensionForThreeHundredTicks() {
        ServerPlayer activator = host.player;
        Level client = host.localPlayer.m_9236_();
        ServerLevel court = host.server.m_129880_(ModDimensions.FINAL_FLOWER_COURT);
        LesserWarriorEntity warrior = ModEntities.LESSER_WARRIOR.get().m_20615_(overworld());
        // The warrior is 500 blocks away in x and z yet is still stopped, so the stop covers the
        // dimension, not a radius.
        warrior.m_6034_(500.0D, 64.0D, 500.0D);
        overworld().m_7967_(warrior);
        ServerPlayer victim = newPlayer();
        equipBook(activator);

        ModKeyBindings.DOMAIN.click();
        host.tick();
        assertTrue(DueEventHandler.isDomainActiveForLevel(overworld()));
        // The court dimension is untouched.
        assertFalse(DueEventHandler.isDomainActiveForLevel(court));
        assertTrue(DueEventHandler.isEntityTimeStopped(warrior));
        assertTrue(DueEventHandler.isEntityTimeStopped(victim));
        assertTrue(DueEventHandler.canMoveInDomain(activator));
        // The activator moves freely and is not counted as stopped.
        assertFalse(DueEventHandler.isEntityTimeStopped(activator));
        assertTrue(DueEventHandler.isDomainActiveForLevel(client), "the start reached the client");

        // After the activation tick and 299 more, the domain still runs; the next tick ends it.
        host.tick(299);
        assertTrue(DueEventHandler.isDomainActiveForPlayer(activator));

        // The end reaches the server and the client level, and the warrior is no longer stopped.
        host.tick();
        assertFalse(DueEventHandler.isDomainActiveForLevel(overworld()));
        assertFalse(DueEventHandler.isEntityTimeStopped(warrior));
        assertFalse(DueEventHandler.isDomainActiveForLevel(client), "the end reached the client");
    }

    @Test
    void twoDomainsInOneDimensionEachFreeTheirActivatorAndTheStopLastsUntilBothEnd() {
        ServerPlayer first = duePlayer();
        ServerPlayer second = duePlayer();
        DueEventHandler.activateDomain(first);
        // The second domain starts 100 ticks after the first, so the first ends at tick 300 and
        // the second at tick 400.
        host.tick(100);
        DueEventHandler.activateDomain(second);
        assertTrue(DueEventHandler.canMoveInDomain(first));
        assertTrue(DueEventHandler.canMoveInDomain(second));
        // The host player, not an activator, is stopped.
        assertTrue(DueEventHandler.isEntityTimeStopped(host.player));

        host.tick(200);
        assertFalse(DueEventHandler.isDomainActiveForPlayer(first));
        // Once its own domain ends, the first activator is stopped by the second domain like any
        // other entity.
        assertTrue(DueEventHandler.isEntityTimeStopped(first));
        // The client level stays active because one domain remains.
        assertTrue(DueEventHandler.isDomainActiveForLevel(host.localPlayer.m_9236_()));

        host.tick(100);
        assertFalse(DueEventHandler.isDomainActiveForLevel(overworld()));
        // After the last domain ends, DueEventHandler holds no domain state at all.
        assertFalse(DueEventHandler.hasAnyDomainState());
    }

    @Test
    void everyRecordedHitLandsAndARestartKeepsThem() {
        ServerPlayer activator = duePlayer();
        ServerPlayer attacker = newPlayer();
        ServerPlayer victim = newPlayer();
        DueEventHandler.activateDomain(activator);
        for (int i = 0; i < 3; i++) {
            // Three hits of 5 are recorded against the victim during the domain.
            DueEventHandler.trackDomainDamage(victim, attacker, 5.0F);
        }
        // Forcing a restart must neither drop nor repeat the recorded hits.
        DueEventHandler.forceActivateDomain(activator);
        host.tick(300);
        // 20 − 3 × 5 = 5, so each hit landed exactly once.
        assertEquals(5.0F, victim.m_21223_());
    }
}
