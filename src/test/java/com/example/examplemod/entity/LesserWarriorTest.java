/*
 * Checks three behaviours of the lesser warrior on the shared host server: where and how often it
 * may be summoned, how much health it gains from hits it deals, and how a saved clone record is
 * restored and then expires. Each test works at its own coordinates, so entities left by one test
 * do not sit on another test's spots.
 */
package com.example.examplemod.entity;

import static com.example.examplemod.entity.Fixtures.player;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.function.Predicate;

import com.example.examplemod.HostTest;
import com.example.examplemod.init.ModDimensions;
import com.example.examplemod.init.ModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class LesserWarriorTest extends HostTest {
    private static final float DELTA = 0.01F;

    /**
     * Creates a warrior at (x, 64, z) without adding it to the level. Callers add it only when the
     * test needs it in the world. A warrior left out of the level still serves as a damage source
     * or a save target.
     */
    private static LesserWarriorEntity warrior(ServerLevel level, double x, double z) {
        LesserWarriorEntity warrior = ModEntities.LESSER_WARRIOR.get().m_20615_(level);
        warrior.m_6034_(x, 64.0D, z);
        return warrior;
    }

    @Test
    void spawnsUnnaturallyInTheOverworldOutsidePeacefulOneAtATimeWithADiamondSword() {
        ServerLevel overworld = host.server.m_129783_();
        ServerLevel court = host.server.m_129880_(ModDimensions.FINAL_FLOWER_COURT);
        BlockPos pos = new BlockPos(5000, 64, 0);
        overworld.m_7731_(pos.m_7495_(), Blocks.f_50069_.m_49966_(), 3);
        court.m_7731_(pos.m_7495_(), Blocks.f_50069_.m_49966_(), 3);
        // Checks the summon rule at pos. Stone is placed under pos in both levels first, so a
        // false result comes from the dimension, the spawn type or the difficulty, not from
        // missing ground.
        Predicate<ServerLevel> summonable = level -> SpawnPlacements.m_217074_(ModEntities.LESSER_WARRIOR.get(), level,
                MobSpawnType.MOB_SUMMONED, pos, level.f_46441_);

        assertTrue(summonable.test(overworld));
        // At the same spot a natural spawn is refused, even though the summon check passes.
        assertFalse(SpawnPlacements.m_217074_(ModEntities.LESSER_WARRIOR.get(), overworld, MobSpawnType.NATURAL, pos, overworld.f_46441_));
        assertFalse(summonable.test(court));
        // Peaceful blocks the summon. Difficulty is set back to normal at once because the rest of
        // this test and later tests run on the same server.
        host.server.m_129827_(Difficulty.PEACEFUL, true);
        assertFalse(summonable.test(overworld));
        host.server.m_129827_(Difficulty.NORMAL, true);

        LesserWarriorEntity first = warrior(overworld, 5000.5D, 0.5D);
        // Finalizing the spawn is what arms the warrior. It is added to the level afterwards, so
        // it counts as the active warrior in the next check.
        first.m_6518_(overworld, overworld.m_6436_(pos), MobSpawnType.MOB_SUMMONED, null, null);
        overworld.m_7967_(first);
        assertSame(Items.f_42383_, first.m_21205_().m_41720_(), "no Yamato here: the diamond sword");
        assertFalse(summonable.test(overworld), "one active warrior at a time");
        // Once the first warrior is removed a summon is allowed again, so the limit counts only
        // warriors still in the level.
        first.m_146870_();
        assertTrue(summonable.test(overworld));
    }

    @Test
    void stealsAThirdOfTheDamageItDealsUpToTwelveAndWhatIsMissing() {
        ServerLevel level = host.server.m_129783_();
        LesserWarriorEntity warrior = warrior(level, 6000.0D, 0.0D);
        // Starts at 100 health. Each expected value adds the heal from one hit: +3.5 from 10
        // damage, +7 from a 40-damage hit on a 20-health player, and +12 from a 100-damage hit,
        // where the cap applies.
        warrior.m_21153_(100.0F);

        player(host, 6100.0D, 0.0D, 100.0D).m_6469_(level.m_269111_().m_269333_(warrior), 10.0F);
        assertEquals(103.5F, warrior.m_21223_(), DELTA);
        player(host, 6100.0D, 5.0D, 20.0D).m_6469_(level.m_269111_().m_269333_(warrior), 40.0F);
        assertEquals(110.5F, warrior.m_21223_(), DELTA, "only the victim's 20 health counts");
        player(host, 6100.0D, 10.0D, 100.0D).m_6469_(level.m_269111_().m_269333_(warrior), 100.0F);
        assertEquals(122.5F, warrior.m_21223_(), DELTA, "at most 12 a hit");
        // This victim is another warrior that was never added to the level, and the health stays
        // at 122.5.
        warrior(level, 6100.0D, 15.0D).m_6469_(level.m_269111_().m_269333_(warrior), 10.0F);
        assertEquals(122.5F, warrior.m_21223_(), DELTA, "nothing from another lesser warrior");
        // Health is set two below max, so a 40-damage hit would overshoot. Health must end at
        // exactly max.
        warrior.m_21153_(warrior.m_21233_() - 2.0F);
        player(host, 6100.0D, 20.0D, 100.0D).m_6469_(level.m_269111_().m_269333_(warrior), 40.0F);
        assertEquals(warrior.m_21233_(), warrior.m_21223_(), DELTA, "never past max health");
    }

    @Test
    void aSavedCloneComesBackBoundToItsOwnerForTheRestOfItsLife() {
        ServerLevel court = host.server.m_129880_(ModDimensions.FINAL_FLOWER_COURT);
        LesserWarriorEntity owner = warrior(court, 100.0D, 0.0D);
        court.m_7967_(owner);
        // The tag marks a clone owned by owner with 30 ticks of life left. Owner is added to the
        // court first so the clone can find it later.
        CompoundTag tag = new CompoundTag();
        tag.m_128379_("YamatoDoppelgangerClone", true);
        tag.m_128362_("YamatoDoppelgangerOwner", owner.m_20148_());
        tag.m_128405_("YamatoDoppelgangerLife", 30);
        LesserWarriorEntity clone = warrior(court, 0.0D, 0.0D);
        clone.m_20258_(tag);

        // The clone is saved and the result is loaded into a fresh warrior. This checks that the
        // clone fields survive a save round trip, not only the first load.
        LesserWarriorEntity reloaded = warrior(court, 0.0D, 0.0D);
        reloaded.m_20258_(clone.m_20240_(new CompoundTag()));
        // The clone is placed 3 blocks from the owner, which stands at x 100.
        reloaded.m_6034_(103.0D, 64.0D, 0.0D);
        court.m_7967_(reloaded);
        assertTrue(reloaded.isYamatoDoppelgangerClone());
        // After 29 ticks the clone is still alive, so the owner lookup did not discard it. One
        // more tick uses up the 30-tick life.
        host.tick(29);
        assertTrue(reloaded.m_6084_(), "its owner is found");
        host.tick();
        assertTrue(reloaded.m_213877_(), "its 30 ticks of life are over");
    }
}
