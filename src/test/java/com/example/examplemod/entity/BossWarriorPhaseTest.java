/*
 * Covers the boss's phases in the host world. It awakens once at half health, raising one
 * attribute from 25 to 40 and setting another to 0.5. On reaching half it opens a domain that
 * kills players in range, heals the boss and lasts 200 ticks, then cools down for 12000 ticks. It
 * feigns death once after 80 ticks down. The tests also check that the spawn sequence, the
 * awakening and the domain cooldown survive a save and reload. Finished executions are used to
 * move health in exact tenths.
 */
package com.example.examplemod.entity;

import static com.example.examplemod.entity.Fixtures.fightingBoss;
import static com.example.examplemod.entity.Fixtures.player;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.HostTest;
import com.example.examplemod.init.ModEntities;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.GameType;
import net.shelmarow.combat_evolution.damage_source.CEDamageTypes;

import org.junit.jupiter.api.Test;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.damagesource.StunType;

class BossWarriorPhaseTest extends HostTest {
    private static final float DELTA = 0.01F;

    /** Finished executions, a tenth of max health each. */
    private static void execute(BossWarriorEntity boss, LivingEntity executor, int times) {
        // Each call deals a finished execution, so five calls from full health bring the boss to
        // half.
        for (int i = 0; i < times; i++) {
            boss.m_6469_(CEDamageTypes.source(CEDamageTypes.EXECUTION_FINISHED, executor), 1.0F);
        }
    }

    @Test
    void awakensOnceAtHalfHealth() {
        ServerLevel level = host.server.m_129783_();
        BossWarriorEntity boss = fightingBoss(level, 50000.0D, 0.0D);
        ServerPlayer executor = player(host, 50100.0D, 0.0D, 20.0D);

        // Four tenths leave 60%, so the boss is not yet awakened; the fifth reaches half and
        // awakens it.
        execute(boss, executor, 4);
        host.tick();
        assertEquals(25.0D, boss.m_21133_(Attributes.f_22281_), 1.0E-6D);
        execute(boss, executor, 1);
        host.tick();
        assertEquals(40.0D, boss.m_21133_(Attributes.f_22281_), 1.0E-6D);
        assertEquals(0.5D, boss.m_21133_(Attributes.f_22279_), 1.0E-6D);
        host.tick(20);
        // The domain's healing takes health back above half, yet the boss stays awakened.
        assertTrue(boss.m_21223_() > boss.m_21233_() * 0.5F);
        assertEquals(40.0D, boss.m_21133_(Attributes.f_22281_), 1.0E-6D, "healed past half, it stays awakened");
    }

    @Test
    void domainKillsAtOnceDrainsForTenSecondsThenCoolsDownTenMinutes() {
        ServerLevel level = host.server.m_129783_();
        BossWarriorEntity boss = fightingBoss(level, 60000.0D, 0.0D);
        // Placed 10 blocks from the boss; the creative player is about 10.4 blocks away and the
        // outside one 30 blocks away.
        ServerPlayer inside = player(host, 60010.0D, 0.0D, 100.0D);
        ServerPlayer creative = player(host, 60010.0D, 3.0D, 20.0D);
        creative.m_143403_(GameType.CREATIVE);
        ServerPlayer outside = player(host, 60030.0D, 0.0D, 100.0D);

        // The executions come from the outside player, so the one who brings the boss to half is
        // not hit by the pulse.
        execute(boss, outside, 5);
        float half = boss.m_21223_();
        host.tick();
        assertTrue(inside.m_21224_(), "the pulse kills what stands within 25 blocks");
        assertEquals(20.0F, creative.m_21223_(), DELTA);
        assertEquals(100.0F, outside.m_21223_(), DELTA);
        assertEquals(half + 75.0F, boss.m_21223_(), DELTA, "the domain heals 75 a tick");
        host.tick();
        assertEquals(half + 150.0F, boss.m_21223_(), DELTA);

        LivingEntity late = ModEntities.LESSER_WARRIOR.get().m_20615_(level);
        late.m_6034_(60005.0D, 64.0D, 5.0D);
        level.m_7967_(late);
        host.tick(20);
        // 20 ticks make up one second, so the entity that came in after the pulse is drained by
        // the next one.
        assertTrue(late.m_21224_(), "each second it drains what entered it");

        // 1 + 1 + 20 + 178 = 200 ticks since the domain opened, so it is over before the next
        // entity arrives.
        host.tick(178);
        LivingEntity after = ModEntities.LESSER_WARRIOR.get().m_20615_(level);
        after.m_6034_(60005.0D, 64.0D, -5.0D);
        level.m_7967_(after);
        host.tick(40);
        assertFalse(after.m_21224_(), "the domain is over after 200 ticks");
        after.m_146870_();

        execute(boss, outside, 5);
        float again = boss.m_21223_();
        // The cooldown counts from the first domain: 200 + 40 + 11000 = 11240 ticks is still
        // within 12000, and the next 1000 ticks pass it.
        host.tick(11000);
        assertEquals(again, boss.m_21223_(), DELTA, "no domain during the cooldown");
        host.tick(1000);
        assertTrue(boss.m_21223_() > again, "the domain returns once the cooldown is over");
    }

    @Test
    void feignsDeathOnceAfterFourSecondsDownStrikingTheNearestPlayer() {
        ServerLevel level = host.server.m_129783_();
        BossWarriorEntity boss = fightingBoss(level, 70000.0D, 0.0D);
        ServerPlayer nearest = player(host, 70001.0D, 0.0D, 100.0D);
        // The other player is 2.5 blocks away, also within 3, so only nearness decides which one
        // is struck.
        ServerPlayer next = player(host, 70000.0D, 2.5D, 100.0D);
        LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(boss, LivingEntityPatch.class);

        // A guard break keeps the boss from starting skills that could hurt the players meanwhile.
        patch.applyStun(StunType.NEUTRALIZE, 5.0F);
        // The strike comes on the 80th tick down: 79 ticks leave the player untouched.
        host.tick(79);
        assertEquals(100.0F, nearest.m_21223_(), DELTA);
        host.tick();
        assertEquals(70.0F, nearest.m_21223_(), DELTA, "after 80 ticks down the nearest player within 3 blocks takes 30");
        assertEquals(100.0F, next.m_21223_(), DELTA);
        // A second stun long enough to go down again brings no second strike.
        patch.applyStun(StunType.NEUTRALIZE, 5.0F);
        host.tick(100);
        assertEquals(70.0F, nearest.m_21223_(), DELTA, "only once");
    }

    @Test
    void saveAndLoadKeepTheSpawnSequenceAwakeningAndDomainCooldown() {
        ServerLevel level = host.server.m_129783_();
        BossWarriorEntity spawning = ModEntities.BOSS_WARRIOR.get().m_20615_(level);
        spawning.m_6034_(80000.0D, 64.0D, 0.0D);
        level.m_7967_(spawning);
        // Reloaded 300 ticks into its spawn sequence; it ends 300 ticks later, 600 in all, so the
        // count carried over.
        host.tick(300);
        BossWarriorEntity reloaded = reload(spawning);
        host.tick(299);
        assertTrue(reloaded.isSpawnAnimationActive() && reloaded.m_20145_() && reloaded.m_20147_());
        host.tick();
        assertFalse(reloaded.isSpawnAnimationActive() || reloaded.m_20145_() || reloaded.m_20147_(), "it resumes at tick 300");

        BossWarriorEntity boss = fightingBoss(level, 80100.0D, 0.0D);
        ServerPlayer executor = player(host, 80200.0D, 0.0D, 20.0D);
        execute(boss, executor, 5);
        // 210 ticks let the 200-tick domain heal the boss and end before the save.
        host.tick(210);
        float savedHealth = boss.m_21223_();
        BossWarriorEntity copy = reload(boss);
        assertEquals(savedHealth, copy.m_21223_(), DELTA, "the saved health comes back");
        assertEquals(40.0D, copy.m_21133_(Attributes.f_22281_), 1.0E-6D, "awakened again on load");
        execute(copy, executor, 5);
        float low = copy.m_21223_();
        assertTrue(low <= copy.m_21233_() * 0.5F);
        // Five ticks at or below half with no healing show that the reloaded boss kept its domain
        // cooldown.
        host.tick(5);
        assertEquals(low, copy.m_21223_(), DELTA, "the domain is still cooling down");
    }

    private static BossWarriorEntity reload(BossWarriorEntity boss) {
        // Saves the boss, removes it, loads the saved data into a new entity of the same type and
        // adds it to the same level.
        CompoundTag saved = boss.m_20240_(new CompoundTag());
        boss.m_146870_();
        BossWarriorEntity copy = ModEntities.BOSS_WARRIOR.get().m_20615_(boss.m_9236_());
        copy.m_20258_(saved);
        boss.m_9236_().m_7967_(copy);
        return copy;
    }
}
