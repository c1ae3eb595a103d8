/*
 * Defines a block that draws nothing, because its render shape is INVISIBLE. Its m_5880_ override
 * returns 0 for every state, player and position.
 */
package com.example.examplemod.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class CourtBarrierBlock extends Block {
	public CourtBarrierBlock(BlockBehaviour.Properties properties) {
		super(properties);
	}

	@Override
	public RenderShape m_7514_(BlockState state) {
		return RenderShape.INVISIBLE;
	}

	@Override
	public float m_5880_(BlockState state, Player player, BlockGetter level, BlockPos pos) {
		return 0.0F;
	}
}
