// Stand-in for Minecraft's LevelAccessor: blocks and difficulty of a level.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.level.block.state.BlockState;

public interface LevelAccessor {
    BlockState m_8055_(BlockPos pos);

    Difficulty m_46791_();

    DifficultyInstance m_6436_(BlockPos pos);
}
