/*
 * Keeps an Epic Fight HOLD stun on any living entity that has the SOUL_MURASAMA_HOLD effect,
 * re-applying it every living tick while the level's f_46443_ flag is false. The stun stops being
 * renewed once the effect is gone.
 */
package com.example.examplemod.entity;

import com.example.examplemod.init.ModEffects;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.damagesource.StunType;

@Mod.EventBusSubscriber(modid = "epicfight_falling_blossom", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SoulMurasamaStunEffectHandler {
    /**
     * Stun length passed on every tick's re-application.
     */
    public static final float HOLD_REFRESH_DURATION = 0.15F;

    private SoulMurasamaStunEffectHandler() {
    }

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity.m_9236_().f_46443_ || !entity.m_21023_(ModEffects.SOUL_MURASAMA_HOLD.get())) {
            return;
        }

        // Entities without a LivingEntityPatch are skipped.
        LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(entity, LivingEntityPatch.class);
        if (patch != null) {
            patch.applyStun(StunType.HOLD, HOLD_REFRESH_DURATION);
        }
    }
}
