/*
 * Checks that the Soul Murasama hold effect keeps an Epic Fight HOLD stun on a warrior for as long
 * as the effect runs, and that the stun drops once the effect ends.
 */
package com.example.examplemod.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.example.examplemod.HostTest;
import com.example.examplemod.init.ModEffects;
import com.example.examplemod.init.ModEntities;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;

import org.junit.jupiter.api.Test;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.damagesource.StunType;

class SoulMurasamaStunEffectHandlerTest extends HostTest {
    @Test
    void theHoldIsRenewedEveryTickWhileTheEffectLastsAndLapsesAfter() {
        ServerLevel level = host.server.m_129783_();
        LesserWarriorEntity held = ModEntities.LESSER_WARRIOR.get().m_20615_(level);
        held.m_6034_(1000.0D, 64.0D, 0.0D);
        level.m_7967_(held);
        LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(held, LivingEntityPatch.class);
        // The effect lasts 40 ticks. At tick 35 it is still running, so the stun is HOLD. By tick
        // 45 the effect has ended and the last short hold renewal has lapsed.
        held.m_7292_(new MobEffectInstance(ModEffects.SOUL_MURASAMA_HOLD.get(), 40, 0, false, false, false));

        host.tick(35);
        assertEquals(StunType.HOLD, patch.getStunType(), "a 0.15 s hold, renewed each tick");
        host.tick(10);
        assertEquals(StunType.NONE, patch.getStunType());
    }
}
