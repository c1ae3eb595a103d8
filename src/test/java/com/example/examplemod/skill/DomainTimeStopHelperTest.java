package com.example.examplemod.skill;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class DomainTimeStopHelperTest {
    @Test
    void freezePinsAMovingLivingEntity() {
        Level level = new Level(ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("minecraft", "overworld")), false);
        LivingEntity entity = new LivingEntity(null, level) {
        };
        entity.m_8119_();
        entity.m_6034_(10.0D, 64.0D, -3.0D);
        entity.m_20334_(0.4D, 0.1D, -0.2D);
        entity.m_146922_(90.0F);
        entity.f_20885_ = 45.0F;
        entity.f_20902_ = 1.0F;
        entity.f_20911_ = true;
        int ticksAtFreeze = entity.f_19797_;

        DomainTimeStopHelper.freezeEntityState(entity);

        assertEquals(0.0D, entity.m_20184_().f_82479_ + entity.m_20184_().f_82480_ + entity.m_20184_().f_82481_);
        assertEquals(entity.m_20185_(), entity.f_19854_);
        assertEquals(entity.m_20186_(), entity.f_19791_);
        assertEquals(entity.m_146908_(), entity.f_19859_);
        assertEquals(entity.f_20885_, entity.f_20886_);
        assertEquals(0.0F, entity.f_20902_);
        assertFalse(entity.f_20911_);

        entity.m_8119_();
        entity.m_8119_();
        DomainTimeStopHelper.freezeEntityState(entity);
        assertEquals(ticksAtFreeze, entity.f_19797_);
        DomainTimeStopHelper.clearFrozenEntityClocks();
    }
}
