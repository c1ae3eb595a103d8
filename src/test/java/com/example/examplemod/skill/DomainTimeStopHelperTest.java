/*
 * Spawns a lesser warrior playing an Epic Fight animation and gives it motion and rotation. It
 * then checks that DomainTimeStopHelper.freezeEntityState pins that state in place. The helper
 * also keeps a clock for each entity across calls: freezing again after ticks puts the tick
 * counter back to its value at the first freeze. clearFrozenEntityClocks must run at the end so
 * that record does not reach later tests.
 */
package com.example.examplemod.skill;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.example.examplemod.HostTest;
import com.example.examplemod.entity.LesserWarriorEntity;
import com.example.examplemod.init.ModEntities;

import org.junit.jupiter.api.Test;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

class DomainTimeStopHelperTest extends HostTest {
    @Test
    void freezePinsAMovingLivingEntityAndItsAnimation() {
        LesserWarriorEntity entity = ModEntities.LESSER_WARRIOR.get().m_20615_(host.player.m_9236_());
        host.player.m_9236_().m_7967_(entity);
        LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(entity, LivingEntityPatch.class);
        patch.playAnimationSynchronized(AnimationManager.byKey("efn:biped/yamato/rapid_slash"), 0.0F);
        // Three ticks let the animation advance, so its elapsed and previous elapsed times can
        // differ before the freeze.
        host.tick(3);
        entity.m_6034_(10.0D, 64.0D, -3.0D);
        entity.m_20334_(0.4D, 0.1D, -0.2D);
        entity.m_146922_(90.0F);
        entity.f_20885_ = 45.0F;
        entity.f_20902_ = 1.0F;
        entity.f_20911_ = true;
        int ticksAtFreeze = entity.f_19797_;

        DomainTimeStopHelper.freezeEntityState(entity);

        // After freezing, velocity is zero, each paired field equals its current value, the float
        // set to 1 is zero and the flag set above is cleared.
        assertEquals(0.0D, entity.m_20184_().m_82556_());
        assertEquals(entity.m_20185_(), entity.f_19854_);
        assertEquals(entity.m_20186_(), entity.f_19791_);
        assertEquals(entity.m_146908_(), entity.f_19859_);
        assertEquals(entity.f_20885_, entity.f_20886_);
        assertEquals(0.0F, entity.f_20902_);
        assertFalse(entity.f_20911_);
        AnimationPlayer player = patch.getAnimator().getPlayerFor(null);
        // The animation's previous time equals its elapsed time, so it does not move between
        // frames.
        assertEquals(player.getElapsedTime(), player.getPrevElapsedTime());

        // Two ticks move the counter forward before the second freeze.
        entity.m_8119_();
        entity.m_8119_();
        DomainTimeStopHelper.freezeEntityState(entity);
        // The counter reads ticksAtFreeze again, not ticksAtFreeze + 2, so the second freeze used
        // the clock saved at the first.
        assertEquals(ticksAtFreeze, entity.f_19797_);
        // Dropping the saved clocks keeps this entity's record out of other tests.
        DomainTimeStopHelper.clearFrozenEntityClocks();
    }
}
