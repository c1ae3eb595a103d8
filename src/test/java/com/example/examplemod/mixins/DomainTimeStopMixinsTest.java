/*
 * Starts a domain, either with the host's command or directly, and checks through the server which
 * actions are held, which are dropped and which still run. Held values are taken one tick after
 * activation and compared again after 20 ticks, then once more after endDomain has waited out the
 * domain. The tests share the mixin host's level, so each places its mob at its own spot.
 */
package com.example.examplemod.mixins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import com.example.examplemod.entity.LesserWarriorEntity;
import com.example.examplemod.skill.DueEventHandler;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationPlayer;

/** The server side of the domain's time stop, through the host: entities, damage, the level's block events and particles. */
class DomainTimeStopMixinsTest extends MixinHostTest {
    /** A note block of sorts: it counts the block events that reach it. */
    static final class CountingBlock extends Block {
        /**
         * Event ids in order of arrival. The list stays empty while the domain holds and gets one
         * entry per event released.
         */
        final List<Integer> events = new ArrayList<>();

        CountingBlock() {
            super(BlockBehaviour.Properties.m_284310_());
        }

        @Override
        public boolean m_8133_(BlockState state, Level level, BlockPos pos, int id, int param) {
            // Returning true reports the event as handled.
            events.add(id);
            return true;
        }
    }

    static void endDomain() {
        // Waits the domain's length plus 30 ticks, enough for the domain to end and its held
        // actions to run.
        host.tick(DueEventHandler.DOMAIN_TICKS + 30);
    }

    @Test
    void aDomainHoldsEveryoneButItsActivatorAndItsLevelUntilTheEndSyncThenAllRunsAgain() {
        LesserWarriorEntity mob = warrior(30.5D, 30.5D);
        AnimationPlayer animation = patch(mob).getAnimator().getPlayerFor(null);
        // The animation is played and ticked twice so it is already running before the stop
        // begins.
        patch(mob).playAnimationSynchronized(AnimationManager.byKey("epicfight:biped/skill/step_forward"), 0.0F);
        host.tick(2);
        CountingBlock block = new CountingBlock();
        BlockPos pos = new BlockPos(2, 64, 2);
        level().m_7731_(pos, block.m_49966_(), 3);

        host.runCommand("domain");
        host.tick();
        Vec3 held = mob.m_20182_();
        float heldTime = animation.getElapsedTime();
        int heldTicks = mob.f_19797_;
        // Both get the same 0.5 x motion. Only the activator, host.player, may act on it during
        // the stop.
        mob.m_20334_(0.5D, 0.0D, 0.0D);
        host.player.m_20334_(0.5D, 0.0D, 0.0D);
        Vec3 activatorStart = host.player.m_20182_();
        float playerHealth = host.player.m_21223_();
        ServerPlayer victim = new ServerPlayer(level());
        victim.m_7678_(3.5D, 64.0D, 0.5D, 0.0F, 0.0F);
        level().m_7967_(victim);
        // Each attempt returns its result at once: the mob's hit fails, the 6-point hit on the
        // victim reports false, the block event is queued, and the particle send returns 0.
        assertFalse(mob.m_7327_(host.player), "a stopped mob lands no hit");
        assertFalse(victim.m_6469_(level().m_269111_().m_269333_(host.player), 6.0F), "the hit on a stopped player is cancelled");
        level().m_7696_(pos, block, 1, 0);
        int sentBefore = level().sentParticles.size();
        assertEquals(0, level().m_8767_(ParticleTypes.f_123744_, 0.0D, 64.0D, 0.0D, 5, 0.0D, 0.0D, 0.0D, 0.0D));
        host.tick(20);

        assertEquals(held, mob.m_20182_());
        assertEquals(heldTime, animation.getElapsedTime());
        assertEquals(heldTicks, mob.f_19797_);
        assertEquals(20.0F, victim.m_21223_());
        assertEquals(playerHealth, host.player.m_21223_());
        assertTrue(host.player.m_20182_().f_82479_ > activatorStart.f_82479_ + 0.5D, "the activator moves");
        assertEquals(List.of(), block.events);
        assertEquals(sentBefore, level().sentParticles.size());

        endDomain();
        // 20 minus 6 is 14: the hit recorded during the stop is applied at the end, with
        // host.player as the last attacker.
        assertEquals(14.0F, victim.m_21223_(), "the recorded hit lands at the end");
        assertSame(host.player, victim.m_21188_(), "from its attacker");
        assertEquals(List.of(1), block.events);
        assertTrue(mob.f_19797_ > heldTicks);
        assertNotEquals(heldTime, animation.getElapsedTime());
        // The same particle send now returns 5 where it returned 0.
        assertEquals(5, level().m_8767_(ParticleTypes.f_123744_, 0.0D, 64.0D, 0.0D, 5, 0.0D, 0.0D, 0.0D, 0.0D));
        // With the stop over, the mob moves the full 0.5 from its held x in one tick.
        mob.m_20334_(0.5D, 0.0D, 0.0D);
        host.tick();
        assertEquals(held.f_82479_ + 0.5D, mob.m_20185_(), 1.0E-9D);
    }

    @Test
    void aStoppedEntityDealsNoDamageAndUnattributedDamageOnItIsDroppedNotRecorded() {
        LesserWarriorEntity mob = warrior(34.5D, 30.5D);
        host.runCommand("domain");
        host.tick();
        float mobHealth = mob.m_21223_();
        float playerHealth = host.player.m_21223_();
        // Damage from a stopped mob and damage with no attacker both report false. Neither is
        // applied at the end, unlike the attributed hit in the first test.
        assertFalse(host.player.m_6469_(level().m_269111_().m_269333_(mob), 4.0F));
        assertFalse(mob.m_6469_(level().m_269111_().m_269425_(), 4.0F));
        endDomain();
        assertEquals(playerHealth, host.player.m_21223_());
        assertEquals(mobHealth, mob.m_21223_());
    }

    @Test
    void aDomainWhoseActivatorLeftStillEndsThroughTheHeldPlayersOwnTicks() {
        ServerPlayer activator = new ServerPlayer(level());
        host.server.m_6846_().m_11314_().add(activator);
        level().m_7967_(activator);
        // The activator is added, starts the domain, then leaves both the player list and the
        // level. The domain must still be over by the time endDomain returns.
        DueEventHandler.forceActivateDomain(activator);
        host.server.m_6846_().m_11314_().remove(activator);
        level().removeEntity(activator);
        endDomain();
        assertFalse(DueEventHandler.isDomainActiveForLevel(level()));
    }
}
