/*
 * Invisible helper block whose use action forwards to a nearby duel altar: it looks for a
 * DUEL_ALTAR block at offset 1 or 2 from its own position and returns whatever
 * DuelAltarBlock.activateAltar gives for that altar's position and the player.
 */
package com.example.examplemod.block;

import com.example.examplemod.init.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class DuelAltarInteractionBlock extends Block {
	/**
	 * Column from 2 to 14 pixels on x and z at full height, a 12x16x12 box inside the 16-unit
	 * block.
	 */
	private static final VoxelShape SHAPE = Block.m_49796_(2.0D, 0.0D, 2.0D, 14.0D, 16.0D, 14.0D);

	public DuelAltarInteractionBlock(BlockBehaviour.Properties properties) {
		super(properties);
	}

	@Override
	public RenderShape m_7514_(BlockState state) {
		return RenderShape.INVISIBLE;
	}

	@Override
	public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		return SHAPE;
	}

	@Override
	public VoxelShape m_5939_(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		return Shapes.m_83040_();
	}

	@Override
	public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
		// Offset 1 is checked before offset 2, so the nearer altar wins; m_6625_ supplies the
		// offset position.
		for (int distance = 1; distance <= 2; distance++) {
			BlockPos altarPos = pos.m_6625_(distance);
			if (level.m_8055_(altarPos).m_60713_(ModBlocks.DUEL_ALTAR.get())) {
				return DuelAltarBlock.activateAltar(level, altarPos, player);
			}
		}

		// With no altar at either offset, PASS lets the interaction go on to other handlers.
		return InteractionResult.PASS;
	}
}
