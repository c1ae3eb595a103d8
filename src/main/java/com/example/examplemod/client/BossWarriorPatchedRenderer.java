/*
 * Epic Fight renderer for the boss warrior. It behaves like PHumanoidRenderer, except that it
 * draws nothing while the entity's spawn animation is running.
 */
package com.example.examplemod.client;

import com.example.examplemod.entity.BossWarriorEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.EntityType;

import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.client.mesh.HumanoidMesh;
import yesman.epicfight.client.renderer.patched.entity.PHumanoidRenderer;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class BossWarriorPatchedRenderer extends PHumanoidRenderer<BossWarriorEntity, LivingEntityPatch<BossWarriorEntity>, PlayerModel<BossWarriorEntity>, BossWarriorRenderer, HumanoidMesh> {
	public BossWarriorPatchedRenderer(AssetAccessor<HumanoidMesh> assetAccessor, EntityRendererProvider.Context context, EntityType<?> entityType) {
		// The raw EntityType cast lets the wildcard type satisfy the superclass's generic
		// parameter.
		super(assetAccessor, context, (EntityType) entityType);
	}

	@Override
	public void render(BossWarriorEntity entity, LivingEntityPatch<BossWarriorEntity> entityPatch, BossWarriorRenderer entityRenderer, MultiBufferSource buffers, PoseStack poseStack, int packedLight, float partialTicks) {
		// Returning before super.render skips the whole patched model for that frame;
		// BossWarriorRenderer applies the same check on the plain rendering path.
		if (entity.isSpawnAnimationActive()) {
			return;
		}

		super.render(entity, entityPatch, entityRenderer, buffers, poseStack, packedLight, partialTicks);
	}
}
