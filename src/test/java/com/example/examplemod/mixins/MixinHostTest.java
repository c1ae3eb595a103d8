package com.example.examplemod.mixins;

import com.example.examplemod.HostTest;
import com.example.examplemod.entity.LesserWarriorEntity;
import com.example.examplemod.init.ModEntities;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

import org.junit.jupiter.api.AfterEach;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/** The host fixture with the overworld cleared of everything but the host's player after each test, and still warriors to place in it. */
abstract class MixinHostTest extends HostTest {
    static ServerLevel level() {
        return host.server.m_129783_();
    }

    /** A lesser warrior with its AI off, so that it stays where it is put. */
    static LesserWarriorEntity warrior(double x, double z) {
        // Placed at height 64 so the warrior stands where the test puts it.
        LesserWarriorEntity warrior = ModEntities.LESSER_WARRIOR.get().m_20615_(level());
        warrior.m_7678_(x, 64.0D, z, 0.0F, 0.0F);
        warrior.m_21557_(true);
        level().m_7967_(warrior);
        return warrior;
    }

    static LivingEntityPatch<?> patch(Entity entity) {
        // The Epic Fight patch, for checks on a warrior's animations.
        return EpicFightCapabilities.getEntityPatch(entity, LivingEntityPatch.class);
    }

    @AfterEach
    void clearLevel() {
        // Everything but the shared player is removed after each test, so warriors from one test
        // never count in the next.
        level().entities().stream().filter(entity -> entity != host.player).forEach(Entity::m_146870_);
    }
}
