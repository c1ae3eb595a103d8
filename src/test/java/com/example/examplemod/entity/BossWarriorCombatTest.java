/*
 * Runs the boss in the host world, alongside Epic Fight and Combat Evolution. The tests cover its
 * spawn sequence, its choice and dropping of targets, the skills it plays through Combat Evolution
 * behaviors, its execution of a guard-broken player and the scythe grab. The current animation is
 * read through the entity's Epic Fight patch and compared as a registry name. Each test uses its
 * own far x so that bosses and players from different tests stay out of each other's reach.
 */
package com.example.examplemod.entity;

import static com.example.examplemod.entity.Fixtures.bypassing;
import static com.example.examplemod.entity.Fixtures.fightingBoss;
import static com.example.examplemod.entity.Fixtures.player;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.HostTest;
import com.example.examplemod.init.ModEntities;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.shelmarow.combat_evolution.ai.CECombatBehaviors;
import net.shelmarow.combat_evolution.ai.goal.CEAnimationAttackGoal;
import net.shelmarow.combat_evolution.ai.util.BehaviorUtils;
import net.shelmarow.combat_evolution.damage_source.CEDamageTypes;
import net.shelmarow.combat_evolution.execution.ExecutionHandler;

import org.junit.jupiter.api.Test;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

class BossWarriorCombatTest extends HostTest {
    private static LivingEntityPatch<?> patch(LivingEntity entity) {
        return EpicFightCapabilities.getEntityPatch(entity, LivingEntityPatch.class);
    }

    private static String animation(LivingEntity entity) {
        // Returns the registry name of the animation actually playing, as text, so a test can
        // compare it with "epicfight:empty".
        return patch(entity).getAnimator().getPlayerFor(null).getRealAnimation().registryName().toString();
    }

    @Test
    void spawnsHiddenAndInvulnerableForSixHundredTicksThenShowsArmedAtFullHealth() {
        ServerLevel level = host.server.m_129783_();
        BossWarriorEntity boss = ModEntities.BOSS_WARRIOR.get().m_20615_(level);
        boss.m_7678_(90000.5D, 64.0D, 0.5D, 0.0F, 0.0F);
        level.m_7967_(boss);
        // A creative witness 30 blocks away is not a target; its received messages count the spawn
        // dialogue.
        ServerPlayer witness = player(host, 90030.0D, 0.0D, 20.0D);
        witness.m_143403_(GameType.CREATIVE);
        // Maximum health is read before any damage, to check later that the spawn sequence
        // restores it.
        float max = boss.m_21233_();

        host.tick();
        // During the spawn animation a player's blow and a finished execution are both refused.
        // Only the bypassing source below lowers health.
        assertFalse(boss.m_6469_(level.m_269111_().m_269333_(witness), 40.0F));
        assertFalse(boss.m_6469_(CEDamageTypes.source(CEDamageTypes.EXECUTION_FINISHED, witness), 1.0F));
        assertEquals(max, boss.m_21223_());
        boss.m_6469_(bypassing(null), 3.0F);
        assertTrue(boss.m_21223_() < max);
        // After 1 + 598 = 599 ticks the boss is still hidden, invulnerable and empty-handed; it
        // shows itself on the 600th tick.
        host.tick(598);
        assertTrue(boss.isSpawnAnimationActive() && boss.m_20145_() && boss.m_20147_() && boss.m_21525_());
        assertTrue(boss.m_21205_().m_41619_());
        // 599 ticks at one line per 100 ticks give four lines.
        assertEquals(4, witness.receivedMessages.size(), "four lines of dialogue, one every 100 ticks");

        host.tick();
        assertFalse(boss.isSpawnAnimationActive() || boss.m_20145_() || boss.m_20147_() || boss.m_21525_());
        // The 3 health lost during the spawn sequence has been restored.
        assertEquals(max, boss.m_21223_());
        assertSame(Items.f_42383_, boss.m_21205_().m_41720_(), "no Kusabimaru here: the diamond sword");
    }

    @Test
    void prefersPlayersDropsInvalidTargetsAndClearsItsCombatWhenNoneIsLeft() {
        ServerLevel level = host.server.m_129783_();
        BossWarriorEntity boss = fightingBoss(level, 100000.0D, 0.0D);
        // Player at 2.9 blocks, warrior at 2.2. Scored, 0.8 × 2.9 = 2.32 beats 1.2 × 2.2 = 2.64,
        // so the lower score wins and the player is the target.
        ServerPlayer player = player(host, 100002.9D, 0.0D, 1000.0D);
        LivingEntity warrior = ModEntities.LESSER_WARRIOR.get().m_20615_(level);
        warrior.m_6034_(100000.0D, 64.0D, 2.2D);
        level.m_7967_(warrior);

        host.tick(3);
        assertSame(player, boss.m_5448_(), "a player scores 0.8 of its distance, a monster 1.2");
        // Turning creative makes the player an invalid target, so within two ticks the boss
        // switches to the warrior.
        player.m_143403_(GameType.CREATIVE);
        host.tick(2);
        assertSame(warrior, boss.m_5448_());
        assertNotNull(BehaviorUtils.getCECombatBehaviors(boss).getCurrentBehavior());

        // With no target left, the current behavior is cleared and the animation goes back to
        // empty.
        warrior.m_146870_();
        host.tick(2);
        assertNull(boss.m_5448_());
        assertNull(BehaviorUtils.getCECombatBehaviors(boss).getCurrentBehavior());
        assertEquals("epicfight:empty", animation(boss));
    }

    @Test
    void schedulesASkillAndPlaysItThroughCombatEvolution() {
        ServerLevel level = host.server.m_129783_();
        BossWarriorEntity boss = fightingBoss(level, 110000.0D, 0.0D);
        player(host, 110002.0D, 0.0D, 1000.0D);

        host.tick(3);
        CECombatBehaviors.Behavior<?> skill = BehaviorUtils.getCECombatBehaviors(boss).getCurrentBehavior();
        assertNotNull(skill);
        String root = skill.getBehaviorRoot().getRootName();
        // The behavior's root name must match the name of a profile in the scheduler's catalog.
        assertTrue(BossSkillScheduler.profileCatalog().stream().anyMatch(profile -> profile.name().equals(root)), root);
        assertFalse(animation(boss).equals("epicfight:empty"));
        // None of the goals in the boss's goal selector is Combat Evolution's attack goal.
        assertTrue(boss.f_21345_.m_148105_().stream().noneMatch(goal -> goal.m_26015_() instanceof CEAnimationAttackGoal),
                "the boss drives its combat itself");
    }

    @Test
    void executesAPlayerInEpicFightsGuardBreakAndLeavesOneWithoutAlone() {
        ServerLevel level = host.server.m_129783_();
        BossWarriorEntity boss = fightingBoss(level, 130000.0D, 0.0D);
        ServerPlayer player = player(host, 130002.0D, 0.0D, 1000.0D);
        // A second boss and player far away, with no guard break, check that the execution starts
        // only for the broken player.
        BossWarriorEntity otherBoss = fightingBoss(level, 140000.0D, 0.0D);
        ServerPlayer other = player(host, 140002.0D, 0.0D, 1000.0D);
        host.tick(3);
        // The guard break animation is played on the player directly, with no transition time.
        patch(player).playAnimationSynchronized(AnimationManager.byKey("epicfight:biped/skill/guard_break1"), 0.0F);

        host.tick();
        assertTrue(ExecutionHandler.isExecutingTarget(boss, player));
        assertSame(other, otherBoss.m_5448_());
        assertFalse(ExecutionHandler.isExecutingTarget(otherBoss, other));
        float health = player.m_21223_();
        // 80 ticks give the execution time to land its hits.
        host.tick(80);
        assertTrue(player.m_21223_() < health, "the execution's hits land");
    }

    @Test
    void scytheGrabHoldsItsTargetAndLetsGoSixtyIdleTicksAfterTheGrab() {
        ServerLevel level = host.server.m_129783_();
        BossWarriorEntity boss = fightingBoss(level, 120000.0D, 0.0D);
        ServerPlayer target = player(host, 120002.0D, 0.0D, 1000.0D);
        // The grab's opening animation is started on the boss directly.
        patch(boss).playAnimationSynchronized(AnimationManager.byKey("efn:biped/scythe/scythe_skill_01_grab_pre"), 0.0F);

        host.tick(10);
        // After 10 ticks the target is moved 18 blocks away; one tick later it is back within 2
        // blocks of the boss.
        target.m_6021_(120020.0D, 64.0D, 0.0D);
        host.tick();
        assertTrue(target.m_20270_(boss) < 2.0F, "held in front of the boss");
        host.tick(60);
        // After 60 more ticks the hold is over, so a new position stays where it is put.
        target.m_6021_(120040.0D, 64.0D, 0.0D);
        host.tick();
        assertEquals(120040.0D, target.m_20185_(), 1.0E-6D, "let go");
    }
}
