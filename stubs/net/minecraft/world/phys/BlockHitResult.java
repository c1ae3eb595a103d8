// Stand-in for Minecraft's BlockHitResult: where on which block (and, when given, which face) a player clicked or a ray stopped; a miss is where a ray ran out.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockHitResult extends HitResult {
    private final BlockPos blockPos;
    private final Direction direction;
    private final boolean miss;

    public BlockHitResult(Vec3 location, BlockPos blockPos) {
        this(location, null, blockPos, false, false);
    }

    /** Minecraft's hit on a face; whether the ray began inside the block is not kept. */
    public BlockHitResult(Vec3 location, Direction direction, BlockPos blockPos, boolean inside) {
        this(location, direction, blockPos, inside, false);
    }

    private BlockHitResult(Vec3 location, Direction direction, BlockPos blockPos, boolean inside, boolean miss) {
        super(location);
        this.blockPos = blockPos;
        this.direction = direction;
        this.miss = miss;
    }

    /** Minecraft's BlockHitResult.miss, without the face. */
    public static BlockHitResult miss(Vec3 location, BlockPos blockPos) {
        return new BlockHitResult(location, null, blockPos, false, true);
    }

    public BlockPos m_82425_() {
        return blockPos;
    }

    /**
     * Null for a hit built without a face; Minecraft's is never null.
     */
    public Direction m_82434_() {
        return direction;
    }

    @Override
    public Type m_6662_() {
        return miss ? Type.MISS : Type.BLOCK;
    }
}
