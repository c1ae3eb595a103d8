// Stand-in for Minecraft's BlockBehaviour: the properties a block is built with and the behaviour it has by default: a full-block outline, collision when the block has it, mining speed from its hardness, clicks passed on, no block events and nothing done on a tick.
package net.minecraft.world.level.block.state;

import java.util.function.ToIntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    protected final boolean hasCollision;
    protected final float destroyTime;

    protected BlockBehaviour(Properties properties) {
        this.hasCollision = properties.hasCollision;
        this.destroyTime = properties.destroyTime;
    }

    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.m_83144_();
    }

    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return hasCollision ? m_5940_(state, level, pos, context) : Shapes.m_83040_();
    }

    /** A hardness of -1 never breaks; otherwise bare hands take thirty ticks per point of hardness. */
    public float m_5880_(BlockState state, Player player, BlockGetter level, BlockPos pos) {
        if (destroyTime < 0.0F) {
            return 0.0F;
        }
        // The player's speed and tool are ignored here; Minecraft divides the player's mining
        // speed by the hardness, and by 100 instead of 30 when a needed tool is missing.
        return destroyTime == 0.0F ? 1.0F : 1.0F / (destroyTime * 30.0F);
    }

    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    /** A block event (Level.blockEvent) reaching the block; true tells the clients of it. By default a block has none. */
    public boolean m_8133_(BlockState state, Level level, BlockPos pos, int id, int param) {
        return false;
    }

    /** A tick the block scheduled for itself. */
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
    }

    /** A random tick of the chunk the block is in. */
    public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
    }

    @FunctionalInterface
    public interface StatePredicate {
        boolean m_61035_(BlockState state, BlockGetter level, BlockPos pos);
    }

    /** Only collision and hardness matter here; occlusion, redstone, suffocation, sound and light are taken and not used. */
    public static class Properties {
        private boolean hasCollision = true;
        private float destroyTime;

        public static Properties m_284310_() {
            return new Properties();
        }

        public Properties m_60910_() {
            this.hasCollision = false;
            return this;
        }

        /**
         * The explosion resistance is dropped here; Minecraft keeps it for the block.
         */
        public Properties m_60913_(float destroyTime, float explosionResistance) {
            this.destroyTime = destroyTime;
            return this;
        }

        public Properties m_60955_() {
            return this;
        }

        public Properties m_60971_(StatePredicate isRedstoneConductor) {
            return this;
        }

        public Properties m_60960_(StatePredicate isSuffocating) {
            return this;
        }

        public Properties m_60918_(SoundType soundType) {
            return this;
        }

        public Properties m_60953_(ToIntFunction<BlockState> lightEmission) {
            return this;
        }
    }
}
