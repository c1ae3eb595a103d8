// Stand-in for Minecraft's LevelChunk: a 16 x 16 column of a level, named by its chunk coordinates; its blocks live in the level.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public class LevelChunk {
    private final Level level;
    private final int x;
    private final int z;

    public LevelChunk(Level level, int x, int z) {
        this.level = level;
        this.x = x;
        this.z = z;
    }

    public boolean contains(BlockPos pos) {
        return pos.m_123341_() >> 4 == x && pos.m_123343_() >> 4 == z;
    }

    /**
     * Equal by level and coordinates here; Minecraft's LevelChunk keeps Object identity.
     */
    @Override
    public boolean equals(Object other) {
        return other instanceof LevelChunk chunk && chunk.level == level && chunk.x == x && chunk.z == z;
    }

    @Override
    public int hashCode() {
        return 31 * x + z;
    }
}
