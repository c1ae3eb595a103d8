/*
 * Tests the court item, which moves a sneaking player into the court dimension, and back out
 * again, after use is held for 40 ticks. On the way in, the item writes the return dimension and
 * block position onto the stack's tag and builds the arena once. On the way out, the player goes
 * to that saved point one block up unless a boss lives, and falls back to the overworld when the
 * saved dimension is missing or no point was saved. Each test starts sneaking in the overworld at
 * (0.5, 64, 0.5), holding a fresh untagged stack, with no boss in the court.
 */
package com.example.examplemod.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;

import com.example.examplemod.HostTest;
import com.example.examplemod.block.DuelAltarBlockEntity;
import com.example.examplemod.entity.BossWarriorEntity;
import com.example.examplemod.init.ModBlocks;
import com.example.examplemod.init.ModDimensions;
import com.example.examplemod.init.ModEntities;
import com.example.examplemod.init.ModItems;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class FinalFlowerCourtItemTest extends HostTest {
    /**
     * The key for the vanilla nether; addLevel on the host creates that level for the tests that
     * travel from it.
     */
    private static final ResourceKey<Level> NETHER = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("minecraft", "the_nether"));
    private static final BlockPos ENTRY = FinalFlowerCourtArena.ENTRY_POS;

    private ServerPlayer player;
    private ServerLevel court;
    private ItemStack stack;

    @BeforeEach
    void sneakInTheOverworldHoldingTheCourt() {
        player = host.player;
        court = host.server.m_129880_(ModDimensions.FINAL_FLOWER_COURT);
        court.entities().stream().filter(BossWarriorEntity.class::isInstance).forEach(Entity::m_146870_);
        // Any item use left over from a previous test is stopped first, so its held ticks cannot
        // carry into this one.
        player.m_5810_();
        player.m_264318_(host.server.m_129783_(), 0.5D, 64.0D, 0.5D, Set.of(), 0.0F, 0.0F);
        player.m_20260_(true);
        player.receivedMessages.clear();
        court.playedSounds.clear();
        stack = new ItemStack(ModItems.FINAL_FLOWER_COURT.get());
        player.m_21008_(InteractionHand.MAIN_HAND, stack);
    }

    private InteractionResult use(int ticks) {
        // The result is the one returned when use starts; the travel itself happens during the
        // ticks that follow while use is held.
        InteractionResult result = stack.m_41682_(player.m_9236_(), player, InteractionHand.MAIN_HAND).m_19089_();
        host.tick(ticks);
        return result;
    }

    private void enterFrom(ServerLevel level, double x, double y, double z) {
        player.m_264318_(level, x, y, z, Set.of(), 0.0F, 0.0F);
        use(40);
        assertSame(court, player.m_9236_());
    }

    private void assertAt(Level level, double x, double y, double z) {
        assertSame(level, player.m_9236_());
        assertEquals(x, player.m_20185_());
        assertEquals(y, player.m_20186_());
        assertEquals(z, player.m_20189_());
    }

    @Test
    @Order(1)
    void sneakingUseForFortyTicksEntersTheCourtSavesTheReturnPointAndBuildsTheArena() {
        ServerLevel nether = host.server.addLevel(NETHER);
        player.m_264318_(nether, 5.3D, 70.0D, -7.8D, Set.of(), 0.0F, 0.0F);
        assertTrue(court.m_8055_(new BlockPos(0, 64, 0)).m_60713_(Blocks.f_50016_), "a fresh court is empty");

        // At 39 ticks the player is still in the nether; the 40th tick moves them.
        assertEquals(InteractionResult.CONSUME, use(39));
        assertSame(nether, player.m_9236_());
        host.tick(1);

        // The player arrives centred on the entry block: ENTRY's x and z plus 0.5, at ENTRY's own
        // y.
        assertAt(court, ENTRY.m_123341_() + 0.5D, ENTRY.m_123342_(), ENTRY.m_123343_() + 0.5D);
        CompoundTag tag = stack.m_41783_();
        assertEquals("minecraft:the_nether", tag.m_128461_("FinalFlowerCourtReturnDimension"));
        // The return point is stored as a block position rounded down: 5.3 gives 5 and -7.8 gives
        // -8, not the -7 that truncation would give.
        assertEquals(5, tag.m_128451_("FinalFlowerCourtReturnX"));
        assertEquals(70, tag.m_128451_("FinalFlowerCourtReturnY"));
        assertEquals(-8, tag.m_128451_("FinalFlowerCourtReturnZ"));
        assertEquals(3, court.playedSounds.stream().filter(s -> s.endsWith(" at 0.5 64.5 12.5")).count());

        // The arena puts the altar and its block entity at the origin, interaction blocks at y 65
        // and 66, and air at 67.
        assertTrue(court.m_8055_(new BlockPos(0, 64, 0)).m_60713_(ModBlocks.DUEL_ALTAR.get()));
        assertTrue(court.m_7702_(new BlockPos(0, 64, 0)) instanceof DuelAltarBlockEntity);
        assertTrue(court.m_8055_(new BlockPos(0, 65, 0)).m_60713_(ModBlocks.DUEL_ALTAR_INTERACTION.get()));
        assertTrue(court.m_8055_(new BlockPos(0, 66, 0)).m_60713_(ModBlocks.DUEL_ALTAR_INTERACTION.get()));
        assertTrue(court.m_8055_(new BlockPos(0, 67, 0)).m_60713_(Blocks.f_50016_));
        // The floor is stone under the entry and near two opposite corners; barrier walls stand at
        // x 17, x -17 and z -17, reaching at least y 71 but not y 72, with open space just inside
        // at x 16.
        for (BlockPos floor : new BlockPos[] {ENTRY.m_7495_(), new BlockPos(16, 63, -16), new BlockPos(-17, 63, 17)}) {
            assertTrue(court.m_8055_(floor).m_60713_(Blocks.f_50069_), floor.toString());
        }
        for (BlockPos wall : new BlockPos[] {new BlockPos(17, 64, 0), new BlockPos(-17, 71, 17), new BlockPos(3, 68, -17)}) {
            assertTrue(court.m_8055_(wall).m_60713_(ModBlocks.COURT_BARRIER.get()), wall.toString());
        }
        assertTrue(court.m_8055_(new BlockPos(17, 72, 0)).m_60713_(Blocks.f_50016_));
        assertTrue(court.m_8055_(new BlockPos(16, 64, 0)).m_60713_(Blocks.f_50016_));
    }

    @Test
    void usingItInTheCourtReturnsToTheSavedDimensionOneBlockUp() {
        ServerLevel nether = host.server.addLevel(NETHER);
        enterFrom(nether, -20.7D, 33.0D, 4.2D);
        // The yaw set in the court must survive the trip out.
        player.m_146922_(37.0F);

        use(40);

        // Worked return: x -20.7 rounds down to block -21 and comes back centred at -20.5; y 33
        // goes one up to 34; z 4.2 gives block 4, centred at 4.5.
        assertAt(nether, -20.5D, 34.0D, 4.5D);
        assertEquals(37.0F, player.m_146908_());
    }

    @Test
    void reenteringLeavesTheStandingArenaAsItIs() {
        enterFrom(host.server.m_129783_(), 0.5D, 64.0D, 0.5D);
        BlockPos altar = new BlockPos(0, 64, 0);
        // The altar's block entity is kept so that a check by identity can show re-entering does
        // not rebuild the arena.
        Object altarEntity = court.m_7702_(altar);
        BlockPos floor = new BlockPos(5, 63, 5);
        // Holes are dug in the floor and under the entry before leaving; on re-entry only the
        // ground under the entry is restored.
        court.m_7731_(floor, Blocks.f_50016_.m_49966_(), 3);
        court.m_7731_(ENTRY.m_7495_(), Blocks.f_50016_.m_49966_(), 3);
        use(40);

        enterFrom(host.server.m_129783_(), 0.5D, 64.0D, 0.5D);

        assertSame(altarEntity, court.m_7702_(altar));
        assertTrue(court.m_8055_(floor).m_60713_(Blocks.f_50016_));
        assertTrue(court.m_8055_(ENTRY.m_7495_()).m_280296_(), "the ground under the entry is always made ready");
    }

    @Test
    void returnIsRefusedWhileTheBossLives() {
        enterFrom(host.server.m_129783_(), 8.5D, 64.0D, 8.5D);
        BossWarriorEntity boss = ModEntities.BOSS_WARRIOR.get().m_20615_(court);
        boss.m_6034_(0.5D, 65.0D, 0.5D);
        court.m_7967_(boss);

        // A living boss keeps the player in the court and sends a message; once the boss is
        // discarded, the same use returns to the saved point one block up.
        use(40);

        assertSame(court, player.m_9236_());
        assertTrue(player.receivedMessages.stream().map(Component::getString).anyMatch(m -> m.contains("落英尚在")));

        boss.m_146870_();
        use(40);
        assertAt(host.server.m_129783_(), 8.5D, 65.0D, 8.5D);
    }

    @Test
    void withoutSneakingNothingHappens() {
        player.m_20260_(false);
        // Without sneaking, use answers PASS and item use never starts.
        assertEquals(InteractionResult.PASS, use(40));
        assertFalse(player.m_6117_());
        assertSame(host.server.m_129783_(), player.m_9236_());

        player.m_20260_(true);
        // Sneak is released after 20 of the 40 ticks; travel is cancelled, and the stack's tag
        // stays null because no return point is written.
        use(20);
        player.m_20260_(false);
        host.tick(20);
        assertSame(host.server.m_129783_(), player.m_9236_(), "letting go of sneak before the end cancels travel");
        assertNull(stack.m_41783_());
    }

    @Test
    void aReturnPointThatCannotBeFoundFallsBackToTheOverworld() {
        ServerLevel overworld = host.server.m_129783_();
        enterFrom(overworld, 40.5D, 90.0D, -3.5D);
        // The saved dimension is replaced by one the host has no level for; the player still
        // reaches the saved coordinates one block up, (40.5, 91, -3.5), but in the overworld.
        stack.m_41784_().m_128359_("FinalFlowerCourtReturnDimension", "minecraft:the_end");
        use(40);
        assertAt(overworld, 40.5D, 91.0D, -3.5D);

        // A fresh stack has no saved point, so the return goes to the overworld's shared spawn
        // position, centred and one block up.
        player.m_264318_(court, 0.5D, 64.0D, 12.5D, Set.of(), 0.0F, 0.0F);
        stack = new ItemStack(ModItems.FINAL_FLOWER_COURT.get());
        player.m_21008_(InteractionHand.MAIN_HAND, stack);
        use(40);
        BlockPos spawn = overworld.m_220360_();
        assertAt(overworld, spawn.m_123341_() + 0.5D, spawn.m_123342_() + 1.0D, spawn.m_123343_() + 0.5D);
    }
}
