/*
 * Records a particle, a playing sound and the level clock, starts a domain, and checks that all of
 * them freeze during the domain and resume after it ends. Sound state is read from the engine's
 * started list and its playing check. The particle is a local subclass that exposes its age and
 * its drift.
 */
package com.example.examplemod.mixins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.example.examplemod.HostTest;
import com.example.examplemod.client.DueDomainRenderer;
import com.example.examplemod.skill.DueEventHandler;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.sounds.SoundEngine;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

import org.junit.jupiter.api.Test;

/** The client side of the domain's time stop, through the host: particles, sounds and the clock hold while a domain is shown. */
class ClientTimeStopMixinsTest extends HostTest {
    /** A spark that lives forty ticks and drifts up a little each tick. */
    static final class Spark extends Particle {
        /**
         * Starts at y 65 with a 40-tick lifetime.
         */
        Spark(ClientLevel level) {
            super(level, 0.5D, 65.0D, 0.5D);
            f_107225_ = 40;
        }

        int age() {
            return f_107224_;
        }

        double y() {
            return f_107213_;
        }

        @Override
        public void m_5989_() {
            super.m_5989_();
            // Adds 0.1 after the base tick, so y counts the ticks that actually ran: two ticks
            // before the domain give 65.2.
            f_107213_ += 0.1D;
        }

        @Override
        public ParticleRenderType m_7556_() {
            return null;
        }
    }

    static Minecraft minecraft() {
        return Minecraft.m_91087_();
    }

    static SimpleSoundInstance sound() {
        return new SimpleSoundInstance(SoundEvents.f_11736_, SoundSource.BLOCKS, 1.0F, 1.0F, 0.5D, 64.0D, 0.5D);
    }

    @Test
    void whileADomainIsShownParticlesSoundsAndTheClockHoldThenRunOnAfterItsEnd() {
        ClientLevel level = minecraft().f_91073_;
        SoundEngine sounds = minecraft().m_91106_().engine();
        Spark spark = new Spark(level);
        minecraft().f_91061_.m_107344_(spark);
        SimpleSoundInstance playing = sound();
        minecraft().m_91106_().m_120367_(playing);
        // Two ticks let the sound start and the spark drift twice before the domain begins.
        host.tick(2);
        assertTrue(sounds.m_120305_(playing));

        // One tick after the command the client is fully stopped, and the values read next are the
        // frozen baseline.
        host.runCommand("domain");
        host.tick();
        assertTrue(DueDomainRenderer.isFullyStopped());
        long clock = level.m_46467_();
        int age = spark.age();
        // A particle is added and a server sound is played while the level is stopped. Neither may
        // take effect.
        Spark late = new Spark(level);
        minecraft().f_91061_.m_107344_(late);
        int started = sounds.started.size();
        host.server.m_129783_().m_5594_(null, 0.5D, 64.0D, 0.5D, SoundEvents.f_11736_, SoundSource.BLOCKS, 1.0F, 1.0F);
        host.tick(20);

        // After 20 stopped ticks, both clock readings still equal the value taken when the stop
        // began.
        assertEquals(clock, level.m_46467_());
        assertEquals(clock, level.m_46468_());
        assertEquals(age, spark.age());
        assertEquals(65.2D, spark.y(), 1.0E-9D);
        assertFalse(minecraft().f_91061_.particles.contains(late), "no new particle joins a stopped level");
        assertFalse(sounds.m_120305_(playing), "the engine is paused");
        assertEquals(started, sounds.started.size(), "the server's sound is not started");

        // The wait covers the domain's length plus 30 ticks. The clock must then have moved past
        // its stopped value by more than the domain length.
        host.tick(DueEventHandler.DOMAIN_TICKS + 30);
        assertFalse(DueDomainRenderer.isFullyStopped());
        assertTrue(level.m_46467_() > clock + DueEventHandler.DOMAIN_TICKS);
        assertFalse(spark.m_107276_(), "the spark aged on to its end");
        assertTrue(sounds.m_120305_(playing));
        // A sound played after the end starts exactly once and is recorded by its event location.
        host.server.m_129783_().m_5594_(null, 0.5D, 64.0D, 0.5D, SoundEvents.f_11736_, SoundSource.BLOCKS, 1.0F, 1.0F);
        host.tick();
        assertEquals(List.of(SoundEvents.f_11736_.m_11660_().toString()), sounds.started.subList(started, sounds.started.size()));
    }

    @Test
    void aSoundPlayedDelayedOrQueuedDuringTheDomainIsDroppedNotPostponed() {
        SoundEngine sounds = minecraft().m_91106_().engine();
        host.runCommand("domain");
        host.tick();
        SimpleSoundInstance delayed = sound();
        // The sound is queued with a 1-tick delay while the domain runs. Even after the domain
        // ends it is not playing, so it was discarded rather than held until the end.
        sounds.m_120276_(delayed, 1);
        host.tick(DueEventHandler.DOMAIN_TICKS + 30);
        assertFalse(sounds.m_120305_(delayed));
    }
}
