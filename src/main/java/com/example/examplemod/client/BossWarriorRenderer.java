/*
 * Plain renderer for the boss warrior. It uses a player-shaped model with a held-item layer, a
 * fixed texture and a 1.2 scale, and it stays hidden while the spawn animation is active.
 */
package com.example.examplemod.client;

import com.example.examplemod.entity.BossWarriorEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.logging.LogUtils;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.resources.ResourceLocation;

import org.slf4j.Logger;

public class BossWarriorRenderer extends MobRenderer<BossWarriorEntity, PlayerModel<BossWarriorEntity>> {
	private static final Logger LOGGER = LogUtils.getLogger();
	private static final ResourceLocation TEXTURE =
			ResourceLocation.fromNamespaceAndPath(
					"epicfight_falling_blossom",
					"textures/entity/boss_warrior.png"
			);

	public BossWarriorRenderer(EntityRendererProvider.Context context) {
		// false selects the wide-arm player model, and 0.68 is the shadow radius passed to
		// MobRenderer.
		super(context, new PlayerModel<>(context.m_174023_(ModelLayers.f_171162_), false), 0.68F);
		// Adds the layer that draws the items in the entity's hands.
		this.m_115326_(new ItemInHandLayer<>(this, context.m_234598_()));
		LOGGER.info("[LuoyingBossRenderer] BossWarriorRenderer constructed");
	}

	@Override
	public ResourceLocation m_5478_(BossWarriorEntity entity) {
		return TEXTURE;
	}

	@Override
	public void m_7392_(BossWarriorEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
		// Skips drawing while spawning, matching BossWarriorPatchedRenderer.
		if (entity.isSpawnAnimationActive()) {
			return;
		}

		super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffers, packedLight);
	}

	@Override
	protected void m_7546_(BossWarriorEntity entity, PoseStack poseStack, float partialTickTime) {
		// Scales the pose stack by 1.2 on every axis before the model is drawn, so the boss is 20%
		// larger than a player model.
		poseStack.m_85841_(1.2F, 1.2F, 1.2F);
	}
}
