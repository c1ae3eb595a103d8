/*
 * Defines the altar block, which owns a DuelAltarBlockEntity and starts that entity's ritual when
 * used. Use goes through activateAltar, which checks the level, the block entity, the ritual state
 * and the arena before starting the ritual and playing a sound. The ticker, returned only for
 * non-flagged levels, then drives the ritual on the block entity.
 */
package com.example.examplemod.block;

import com.example.examplemod.init.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

public class DuelAltarBlock extends BaseEntityBlock {
	/**
	 * Bounds run from 2 to 14 on both horizontal axes and from 0 to 46 vertically. This shape is
	 * returned by m_5940_, while m_5939_ returns Shapes.m_83040_() instead.
	 */
	private static final VoxelShape SHAPE = Block.m_49796_(2.0D, 0.0D, 2.0D, 14.0D, 46.0D, 14.0D);

	public DuelAltarBlock(BlockBehaviour.Properties properties) {
		super(properties);
	}

	@Nullable
	@Override
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		return new DuelAltarBlockEntity(pos, state);
	}

	@Override
	public RenderShape m_7514_(BlockState state) {
		// ENTITYBLOCK_ANIMATED leaves all drawing to the block entity renderer that is registered
		// for the altar.
		return RenderShape.ENTITYBLOCK_ANIMATED;
	}

	@Override
	public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		return SHAPE;
	}

	@Override
	public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		return Shapes.m_83040_();
	}

	/**
	 * A ticker is returned only when the level's f_46443_ flag is clear and the type is the
	 * altar's own. The lambda casts each level to ServerLevel before calling
	 * DuelAltarBlockEntity.tick.
	 */
	@Nullable
	@Override
	public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> blockEntityType) {
		if (!level.f_46443_ && blockEntityType == ModBlocks.DUEL_ALTAR_ENTITY.get()) {
			return m_152132_(blockEntityType, ModBlocks.DUEL_ALTAR_ENTITY.get(), (lv, pos, st, entity) -> DuelAltarBlockEntity.tick((ServerLevel) lv, pos, st, entity));
		}

		return null;
	}

	@Override
	public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
		return activateAltar(level, pos, player);
	}

	/**
	 * Public and static, so callers other than the block's own use handler can trigger the altar.
	 * The checks run in order. A flagged level returns SUCCESS untouched. A level that is not a
	 * ServerLevel, or a position without an altar entity, returns PASS. A running ritual returns
	 * CONSUME without restarting. A refused start returns FAIL after passing the player a text
	 * component. Otherwise the ritual starts, a sound plays at pitch 0.7, and CONSUME is returned.
	 */
	public static InteractionResult activateAltar(Level level, BlockPos pos, Player player) {
		if (level.f_46443_) {
			return InteractionResult.SUCCESS;
		}

		if (!(level instanceof ServerLevel serverLevel)) {
			return InteractionResult.PASS;
		}

		if (!(level.m_7702_(pos) instanceof DuelAltarBlockEntity altar)) {
			return InteractionResult.PASS;
		}

		if (altar.isRitualActive()) {
			return InteractionResult.CONSUME;
		}

		if (!altar.canStartRitual(serverLevel)) {
			player.m_5661_(Component.m_237113_("§7落英已存在"), true);
			return InteractionResult.FAIL;
		}

		altar.startRitual();
		level.m_5594_(null, pos, SoundEvents.f_11736_, SoundSource.BLOCKS, 1.0F, 0.7F);
		return InteractionResult.CONSUME;
	}
}
