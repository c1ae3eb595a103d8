/*
 * Measures the boss's health losses from each kind of damage source. Ordinary blows are cut to a
 * budget of 3 per tick and then reduced by armour. Magic counts a fifth. A DUE player's blow is
 * cut to 500. Unfinished executions deal nothing, while finished ones take a tenth of max health
 * but never kill. All losses within one tick share a single budget, and a DUE player counts as
 * active for 20 ticks after his last hit. Each test places its boss at its own far x.
 */
package com.example.examplemod.entity;

import static com.example.examplemod.entity.Fixtures.bypassing;
import static com.example.examplemod.entity.Fixtures.duePlayer;
import static com.example.examplemod.entity.Fixtures.fightingBoss;
import static com.example.examplemod.entity.Fixtures.player;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import com.example.examplemod.HostTest;
import com.example.examplemod.init.ModEntities;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.shelmarow.combat_evolution.damage_source.CEDamageTypes;

import org.junit.jupiter.api.Test;

class BossWarriorDamageTest extends HostTest {
    /**
     * Tolerance for float health comparisons.
     */
    private static final float DELTA = 0.01F;

    @Test
    void eachSourceIsCappedOnItsOwnTerms() {
        ServerLevel level = host.server.m_129783_();
        BossWarriorEntity boss = fightingBoss(level, 10000.0D, 0.0D);
        LivingEntity mob = ModEntities.LESSER_WARRIOR.get().m_20615_(level);
        mob.m_6034_(10100.0D, 64.0D, 0.0D);
        ServerPlayer due = duePlayer(host, 10100.0D, 10.0D);
        ServerPlayer executor = player(host, 10100.0D, 20.0D, 20.0D);
        float max = boss.m_21233_();

        boss.m_6469_(level.m_269111_().m_269333_(mob), 40.0F);
        // Traced: 40 is cut to 3, and armour leaves a fifth of that, a loss of 0.6.
        assertEquals(max - 0.6F, boss.m_21223_(), DELTA, "an ordinary blow is cut to 3, and the boss's armour (30, toughness 20) leaves a fifth");
        // Blows are spaced 21 ticks apart so each one falls in a later tick with a fresh budget.
        host.tick(21);
        boss.m_6469_(level.m_269111_().m_269425_(), 10.0F);
        // Magic: 10 counts as 2 and armour is bypassed, so the total loss is 0.6 + 2 = 2.6.
        assertEquals(max - 2.6F, boss.m_21223_(), DELTA, "magic counts a fifth and bypasses armour");
        host.tick(21);
        boss.m_6469_(level.m_269111_().m_269333_(due), 800.0F);
        host.tick();
        // Traced: 800 is cut to 500, and armour takes 6/25 of it, that is 120, leaving 380; 2.6 +
        // 380 = 382.6. The check comes a tick later to show the loss is not undone.
        assertEquals(max - 382.6F, boss.m_21223_(), DELTA, "a DUE player's blow is cut to 500, armour takes 6/25 of it, and it stays dealt");

        // The hurt call reports success even though health does not change.
        assertTrue(boss.m_6469_(CEDamageTypes.source(CEDamageTypes.EXECUTION, executor), 300.0F));
        assertEquals(max - 382.6F, boss.m_21223_(), DELTA, "an unfinished execution deals nothing");
        boss.m_6469_(CEDamageTypes.source(CEDamageTypes.EXECUTION_FINISHED, executor), 1.0F);
        assertEquals(max * 0.9F - 382.6F, boss.m_21223_(), DELTA, "a finished execution takes a tenth of max health");
        for (int i = 0; i < 10; i++) {
            boss.m_6469_(CEDamageTypes.source(CEDamageTypes.EXECUTION_FINISHED, executor), 1.0F);
        }
        // Ten more tenths would take health past zero, but it stops at 1.
        assertEquals(1.0F, boss.m_21223_(), DELTA, "executions never kill");
    }

    @Test
    void lossesWithinOneTickShareOneBudget() {
        ServerLevel level = host.server.m_129783_();
        BossWarriorEntity boss = fightingBoss(level, 20000.0D, 0.0D);
        LivingEntity mob = ModEntities.LESSER_WARRIOR.get().m_20615_(level);
        mob.m_6034_(20100.0D, 64.0D, 0.0D);
        float max = boss.m_21233_();

        boss.m_6469_(bypassing(mob), 50.0F);
        boss.m_6469_(level.m_269111_().m_269333_(mob), 40.0F);
        // The bypassing 50 and the ordinary 40 land in the same tick, and together they take
        // exactly 3.
        assertEquals(max - 3.0F, boss.m_21223_(), DELTA);
        host.tick(21);
        boss.m_6469_(level.m_269111_().m_269333_(mob), 40.0F);
        // Traced: 3.0 from the first tick, plus a fifth of this blow's 3, gives 3.6.
        assertEquals(max - 3.6F, boss.m_21223_(), DELTA, "a later tick has a fresh budget; armour leaves a fifth of this blow's 3");
    }

    @Test
    void aDuePlayerCountsAsActiveForTwentyTicksAfterHisLastHit() {
        ServerLevel level = host.server.m_129783_();
        BossWarriorEntity boss = fightingBoss(level, 30000.0D, 0.0D);
        host.tick(130);
        ServerPlayer due = duePlayer(host, 30100.0D, 0.0D);
        float start = boss.m_21223_();

        boss.m_6469_(bypassing(due), 100.0F);
        // The first blow from a DUE player the boss has not yet been hurt by is held to the
        // ordinary 3.
        assertEquals(start - 3.0F, boss.m_21223_(), DELTA, "the boss does not know him yet");
        host.tick(11);
        boss.m_6469_(bypassing(due), 100.0F);
        host.tick();
        float second = start - 3.0F - boss.m_21223_();
        assertTrue(second >= 100.0F, "hurt by him 11 ticks ago, his blow is held to the DUE budget only: " + second);
        host.tick(21);
        boss.m_6469_(bypassing(due), 100.0F);
        host.tick();
        // The last hit came 1 + 21 = 22 ticks after the previous one, past the 20-tick window, so
        // this blow is held to 3 again.
        assertEquals(start - 6.0F - second, boss.m_21223_(), DELTA, "22 ticks later the ordinary budget is back");
    }

    @Test
    void aDueBlowInTheBreakFreeWindowThatEmptiesTheBossKillsIt() {
        ServerLevel level = host.server.m_129783_();
        BossWarriorEntity boss = fightingBoss(level, 50000.0D, 0.0D);
        ServerPlayer due = duePlayer(host, 50010.0D, 0.0D);
        List<LivingEntity> dead = new ArrayList<>();
        // Collects every entity whose death event is posted, to show the boss died exactly once.
        MinecraftForge.EVENT_BUS.addListener((LivingDeathEvent event) -> dead.add(event.getEntity()));
        // Six DUE blows 11 ticks apart; the sixth opens the break-free window.
        for (int i = 0; i < 6; i++) {
            boss.m_6469_(level.m_269111_().m_269333_(due), 1.0F);
            host.tick(11);
        }

        // Leaves the boss at 10 health, so the next 100-point blow empties it.
        boss.applyDueTrueDamage(boss.m_21223_() - 10.0F);
        boss.m_6469_(level.m_269111_().m_269333_(due), 100.0F);
        assertEquals(0.0F, boss.m_21223_(), "the sixth DUE blow opened the window, where blows skip the ordinary hurt");
        assertEquals(List.of(boss), dead);
    }

    @Test
    void theBossesFinishedExecutionTakesHalfItsVictimsMaxHealth() {
        ServerLevel level = host.server.m_129783_();
        BossWarriorEntity boss = fightingBoss(level, 40000.0D, 0.0D);
        ServerPlayer victim = player(host, 40100.0D, 0.0D, 40.0D);

        // Traced: the victim has 40 max health, so a finished execution by the boss takes half,
        // 20.
        victim.m_6469_(CEDamageTypes.source(CEDamageTypes.EXECUTION_FINISHED, boss), 1.0F);
        assertEquals(20.0F, victim.m_21223_(), DELTA);
        victim.m_6469_(CEDamageTypes.source(CEDamageTypes.EXECUTION, boss), 30.0F);
        assertEquals(20.0F, victim.m_21223_(), DELTA, "its unfinished hits deal nothing");
        assertFalse(victim.m_21224_());
    }
}
