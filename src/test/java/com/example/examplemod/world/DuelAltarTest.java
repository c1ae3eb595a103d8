/*
 * Drives the duel altar in the court dimension by calling its block state's use handler directly
 * and advancing the host server's ticks. Before each test the arena is built, an altar is placed
 * at the origin, every living boss is discarded and the player stands inside, so no boss is left
 * over from an earlier test. The tests pin down the ritual's 200-tick length, where its single
 * boss appears, which blocks above the altar pass a click on, and when a click fails with a
 * message.
 */
package com.example.examplemod.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import com.example.examplemod.HostTest;
import com.example.examplemod.block.DuelAltarBlockEntity;
import com.example.examplemod.entity.BossWarriorEntity;
import com.example.examplemod.init.ModBlocks;
import com.example.examplemod.init.ModDimensions;
import com.example.examplemod.init.ModEntities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

class DuelAltarTest extends HostTest {
    private static final BlockPos ALTAR = new BlockPos(0, 64, 0);

    private ServerLevel court;

    @BeforeEach
    void standInTheCourtBeforeAnIdleAltar() {
        // Building the arena here lets these tests run without first entering the court through
        // its item.
        court = host.server.m_129880_(ModDimensions.FINAL_FLOWER_COURT);
        FinalFlowerCourtArena.ensureArenaBuilt(court);
        court.m_7731_(ALTAR, ModBlocks.DUEL_ALTAR.get().m_49966_(), 3);
        // A boss left by an earlier test would make the next click fail and would spoil every boss
        // count.
        bosses().forEach(Entity::m_146870_);
        host.player.m_264318_(court, 0.5D, 64.0D, 12.5D, Set.of(), 0.0F, 0.0F);
        host.player.receivedMessages.clear();
    }

    private InteractionResult click(Level level, BlockPos pos) {
        // The click lands at the centre of the block and is made with the main hand, as a
        // right-click would be.
        BlockHitResult hit = new BlockHitResult(new Vec3(pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D), pos);
        return level.m_8055_(pos).m_60664_(level, host.player, InteractionHand.MAIN_HAND, hit);
    }

    private List<BossWarriorEntity> bosses() {
        return court.entities().stream().filter(BossWarriorEntity.class::isInstance).map(BossWarriorEntity.class::cast)
                .filter(Entity::m_6084_).toList();
    }

    private boolean ritualActive(Level level, BlockPos pos) {
        // The cast throws if the position holds no altar block entity, so this is only called on
        // altar positions.
        return ((DuelAltarBlockEntity) level.m_7702_(pos)).isRitualActive();
    }

    private void spawnBoss() {
        BossWarriorEntity boss = ModEntities.BOSS_WARRIOR.get().m_20615_(court);
        boss.m_6034_(6.5D, 64.0D, 6.5D);
        court.m_7967_(boss);
    }

    private boolean told(String text) {
        return host.player.receivedMessages.stream().map(Component::getString).anyMatch(m -> m.contains(text));
    }

    @Test
    void clickingTheAltarRunsATwoHundredTickRitualThatSpawnsOneBossOverItAndResets() {
        assertEquals(InteractionResult.CONSUME, click(court, ALTAR));
        assertTrue(ritualActive(court, ALTAR));

        // After 199 ticks the ritual is still running with no boss; the 200th tick spawns it, so
        // the boss comes exactly 200 ticks after the click.
        host.tick(199);
        assertTrue(bosses().isEmpty());
        host.tick(1);

        List<BossWarriorEntity> bosses = bosses();
        assertEquals(1, bosses.size());
        // The boss stands centred one block above the altar: an altar at (0, 64, 0) gives (0.5,
        // 65, 0.5).
        assertEquals(0.5D, bosses.get(0).m_20185_());
        assertEquals(65.0D, bosses.get(0).m_20186_());
        assertEquals(0.5D, bosses.get(0).m_20189_());
        assertFalse(ritualActive(court, ALTAR));

        bosses.get(0).m_146870_();
        assertEquals(InteractionResult.CONSUME, click(court, ALTAR));
        assertTrue(ritualActive(court, ALTAR));
    }

    @Test
    void theInteractionBlocksOneAndTwoAboveStartTheAltarBelow() {
        // An interaction block three above the altar answers PASS and starts nothing; it is then
        // replaced with air so it does not stay in the arena.
        BlockPos tooHigh = ALTAR.m_6630_(3);
        court.m_7731_(tooHigh, ModBlocks.DUEL_ALTAR_INTERACTION.get().m_49966_(), 3);
        assertEquals(InteractionResult.PASS, click(court, tooHigh));
        assertFalse(ritualActive(court, ALTAR));
        court.m_7731_(tooHigh, Blocks.f_50016_.m_49966_(), 3);

        // The arena already holds interaction blocks one and two above the altar, and each of them
        // passes the click on to the altar below.
        assertEquals(InteractionResult.CONSUME, click(court, ALTAR.m_6630_(2)));
        assertTrue(ritualActive(court, ALTAR));
        host.tick(200);
        assertEquals(1, bosses().size());
        bosses().forEach(Entity::m_146870_);

        assertEquals(InteractionResult.CONSUME, click(court, ALTAR.m_7494_()));
        assertTrue(ritualActive(court, ALTAR));
    }

    @Test
    void aSecondClickDuringTheRitualChangesNothing() {
        click(court, ALTAR);
        host.tick(100);
        // The sound count taken mid-ritual shows that a second click plays nothing, and the boss
        // still comes 200 ticks after the first click, not after the second.
        int sounds = court.playedSounds.size();

        assertEquals(InteractionResult.CONSUME, click(court, ALTAR));

        assertEquals(sounds, court.playedSounds.size());
        host.tick(99);
        assertTrue(bosses().isEmpty());
        host.tick(1);
        assertEquals(1, bosses().size());
    }

    @Test
    void aBossThatAppearsDuringTheRitualStaysTheOnlyOne() {
        click(court, ALTAR);
        host.tick(100);
        // A boss added at tick 100 makes the ritual end at tick 200 without a second spawn, and
        // the altar still returns to idle.
        spawnBoss();

        host.tick(100);

        assertEquals(1, bosses().size());
        assertFalse(ritualActive(court, ALTAR));
    }

    @Test
    void theRitualFailsWithItsMessageWhileABossLivesOrOutsideTheCourt() {
        spawnBoss();
        // While a boss lives, even a click on the interaction block fails; an altar in the
        // overworld fails with the same message text.
        assertEquals(InteractionResult.FAIL, click(court, ALTAR.m_7494_()));
        assertFalse(ritualActive(court, ALTAR));
        assertTrue(told("落英已存在"));

        host.player.receivedMessages.clear();
        ServerLevel overworld = host.server.m_129783_();
        BlockPos altar = new BlockPos(3, 64, 3);
        overworld.m_7731_(altar, ModBlocks.DUEL_ALTAR.get().m_49966_(), 3);
        assertEquals(InteractionResult.FAIL, click(overworld, altar));
        assertFalse(ritualActive(overworld, altar));
        assertTrue(told("落英已存在"));
    }

    @Test
    void theCourtBarrierAndAltarCannotBeMined() {
        // A destroy progress of zero means mining the barrier, the altar or the block above it
        // never advances; each position is named in its failure message.
        for (BlockPos pos : new BlockPos[] {new BlockPos(17, 64, 0), ALTAR, ALTAR.m_7494_()}) {
            assertEquals(0.0F, court.m_8055_(pos).m_60625_(host.player, court, pos), pos.toString());
        }
    }
}
