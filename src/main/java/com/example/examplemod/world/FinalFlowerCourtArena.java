package com.example.examplemod.world;

import com.example.examplemod.entity.BossWarriorEntity;
import com.example.examplemod.init.ModBlocks;
import com.example.examplemod.init.ModDimensions;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

/**
 * The Final Flower Court arena: a square floor walled in by court barriers, with the duel altar at
 * its centre and players arriving at its edge.
 */
public final class FinalFlowerCourtArena
{
    /** Half the width of the floor, in blocks from the centre. */
    private static final int ARENA_RADIUS = 16;
    /**
     * Barrier columns rise this many blocks on the ring just outside the floor, starting one block
     * above the floor.
     */
    private static final int WALL_HEIGHT = 8;
    private static final BlockPos ALTAR_POS = new BlockPos(0, 64, 0);
    /** Where a player arrives: on the floor, twelve blocks south of the altar. */
    public static final BlockPos ENTRY_POS = ALTAR_POS.m_7918_(0, 0, 12);
    /** The whole dimension, for the boss search. */
    private static final AABB WHOLE_LEVEL = new AABB(-3.0E7D, -2048.0D, -3.0E7D, 3.0E7D, 2048.0D, 3.0E7D);

    private FinalFlowerCourtArena()
    {
    }

    public static boolean isFinalFlowerCourt(Level level)
    {
        return level != null && level.m_46472_().equals(ModDimensions.FINAL_FLOWER_COURT);
    }

    public static boolean hasLivingBoss(Level level)
    {
        // This is false outside the court even if a boss exists elsewhere. The search spans the
        // whole dimension, so it finds a boss wherever it has moved.
        return isFinalFlowerCourt(level) && !level.m_6443_(BossWarriorEntity.class, WHOLE_LEVEL, LivingEntity::m_6084_).isEmpty();
    }

    /**
     * The ground under the entry point, so an arrival never falls into the void.
     */
    public static void ensureTravelReady(ServerLevel level)
    {
        BlockPos ground = ENTRY_POS.m_7495_();
        // The block is written only when the check on the current state fails, so existing ground
        // under the entry is left as it is.
        if (!level.m_8055_(ground).m_280296_())
        {
            level.m_7731_(ground, Blocks.f_50069_.m_49966_(), 3);
        }
    }

    /**
     * Builds the arena the first time, right away; once the altar stands, it is left as it is.
     */
    public static void ensureArenaBuilt(ServerLevel level)
    {
        // The altar is the marker of a finished build. Because it is placed after the floor and
        // walls, a build cut short before it runs again in full.
        if (level.m_8055_(ALTAR_POS).m_60713_(ModBlocks.DUEL_ALTAR.get()))
        {
            return;
        }

        // The floor lies one block below the altar: with the altar at y 64 the floor is y 63, the
        // level ENTRY_POS stands on.
        int floorY = ALTAR_POS.m_123342_() - 1;
        // This runs from -17 to 17, a 35 by 35 square: the 33 by 33 floor plus a one-block ring,
        // and that ring also gets floor under its walls.
        for (int x = -ARENA_RADIUS - 1; x <= ARENA_RADIUS + 1; x++)
        {
            for (int z = -ARENA_RADIUS - 1; z <= ARENA_RADIUS + 1; z++)
            {
                boolean wall = Math.abs(x) == ARENA_RADIUS + 1 || Math.abs(z) == ARENA_RADIUS + 1;
                level.m_7731_(new BlockPos(x, floorY, z), Blocks.f_50069_.m_49966_(), 3);
                // The condition is false for every inner cell, so only the outer ring gets barrier
                // columns.
                for (int y = 1; wall && y <= WALL_HEIGHT; y++)
                {
                    level.m_7731_(new BlockPos(x, floorY + y, z), ModBlocks.COURT_BARRIER.get().m_49966_(), 3);
                }
            }
        }

        // The altar is placed only after the whole floor and wall pass, so its presence means that
        // pass completed.
        level.m_7731_(ALTAR_POS, ModBlocks.DUEL_ALTAR.get().m_49966_(), 3);
        level.m_7731_(ALTAR_POS.m_7494_(), ModBlocks.DUEL_ALTAR_INTERACTION.get().m_49966_(), 3);
        level.m_7731_(ALTAR_POS.m_6630_(2), ModBlocks.DUEL_ALTAR_INTERACTION.get().m_49966_(), 3);
    }
}
