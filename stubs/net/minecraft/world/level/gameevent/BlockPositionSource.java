// Stand-in for Minecraft's BlockPositionSource: a vibration target at a block.
package net.minecraft.world.level.gameevent;

import net.minecraft.core.BlockPos;

public class BlockPositionSource implements PositionSource {
    private final BlockPos pos;

    public BlockPositionSource(BlockPos pos) {
        this.pos = pos;
    }

    @Override
    public String toString() {
        return "block " + pos;
    }
}
