/*
 * Builds the mesh for a humanoid model whose parts carry extra armor cubes over the standard
 * limbs, and exposes the layer location the model is registered under. createLesserBodyLayer
 * returns the definition built by createBodyLayer. The constructor hands the baked root to
 * HumanoidModel, which looks up child parts by name. So the head, hat, body, arm and leg parts
 * keep those exact names, and the armor pieces hang off them as children.
 */
package com.example.examplemod.client;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public class ArmoredWarriorModel<T extends LivingEntity> extends HumanoidModel<T> {
	public static final ModelLayerLocation LESSER_LAYER =
			new ModelLayerLocation(
					ResourceLocation.fromNamespaceAndPath(
							"epicfight_falling_blossom",
							"lesser_armored_warrior"
					),
					"main"
			);

	public ArmoredWarriorModel(ModelPart root) {
		super(root);
	}

	/**
	 * Public entry for LESSER_LAYER that delegates straight to the private builder, so any change
	 * there changes this layer too.
	 */
	public static LayerDefinition createLesserBodyLayer() {
		return createBodyLayer();
	}

	private static LayerDefinition createBodyLayer() {
		MeshDefinition mesh = new MeshDefinition();
		PartDefinition root = mesh.m_171576_();
		// Extra inflation added to the outer shells: the helmet gets 0.15 + 0.18 = 0.33 and each
		// pauldron 0.22 + 0.18 = 0.40.
		float inflateUnit = 0.18F;

		PartDefinition head = root.m_171599_("head", CubeListBuilder.m_171558_()
						.m_171514_(0, 0).m_171481_(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F)
						.m_171514_(32, 0).m_171488_(-4.8F, -9.0F, -4.8F, 9.6F, 9.0F, 9.6F, new CubeDeformation(0.15F + inflateUnit)),
				PartPose.m_171419_(0.0F, 0.0F, 0.0F));

		// The armor details are children of head, so they inherit its pose and turn with it.
		head.m_171599_("face_guard", CubeListBuilder.m_171558_()
						.m_171514_(68, 0).m_171481_(-3.0F, -4.2F, -5.6F, 6.0F, 2.0F, 1.0F)
						.m_171514_(68, 4).m_171481_(-1.0F, -7.8F, -5.9F, 2.0F, 4.0F, 1.0F),
				PartPose.f_171404_);

		head.m_171599_("crown_crest", CubeListBuilder.m_171558_()
						.m_171514_(82, 0).m_171481_(-1.0F, -14.0F, -1.0F, 2.0F, 5.0F, 2.0F)
						.m_171514_(90, 0).m_171481_(-3.0F, -11.5F, -0.8F, 6.0F, 2.0F, 1.6F),
				PartPose.f_171404_);

		head.m_171599_("back_hair", CubeListBuilder.m_171558_()
						.m_171514_(104, 0).m_171481_(-3.6F, -1.0F, 4.5F, 7.2F, 8.0F, 1.6F),
				PartPose.f_171404_);
		// This empty part exists because HumanoidModel needs a child with this name; it has no
		// cubes and draws nothing.
		root.m_171599_("hat", CubeListBuilder.m_171558_(), PartPose.f_171404_);

		PartDefinition body = root.m_171599_("body", CubeListBuilder.m_171558_()
						.m_171514_(0, 20).m_171481_(-4.0F, 0.0F, -2.0F, 8.0F, 12.0F, 4.0F)
						.m_171514_(24, 20).m_171488_(-5.0F, -0.8F, -2.8F, 10.0F, 13.0F, 5.6F, new CubeDeformation(inflateUnit))
						.m_171514_(60, 20).m_171481_(-2.0F, 2.0F, -3.5F, 4.0F, 5.0F, 1.0F),
				PartPose.m_171419_(0.0F, 0.0F, 0.0F));

		body.m_171599_("waist_armor", CubeListBuilder.m_171558_()
						.m_171514_(0, 40).m_171488_(-5.0F, 10.6F, -3.0F, 10.0F, 3.0F, 6.0F, new CubeDeformation(0.12F))
						.m_171514_(32, 40).m_171481_(-2.0F, 12.4F, -3.6F, 4.0F, 5.0F, 1.2F)
						.m_171514_(44, 40).m_171481_(-5.2F, 12.0F, -2.5F, 2.0F, 5.0F, 5.0F)
						.m_171514_(58, 40).m_171481_(3.2F, 12.0F, -2.5F, 2.0F, 5.0F, 5.0F),
				PartPose.f_171404_);

		// The cape's pivot is offset (0, 1.5, 2.7) from the body origin and tilted 0.12 rad, about
		// 6.9 degrees, about the x axis.
		body.m_171599_("cape", CubeListBuilder.m_171558_()
						.m_171514_(72, 20).m_171481_(-4.8F, 0.0F, 0.0F, 9.6F, 14.0F, 1.0F),
				PartPose.m_171423_(0.0F, 1.5F, 2.7F, 0.12F, 0.0F, 0.0F));

		// The arm pivots sit 5 units to either side of centre at height 2. The right arm's cubes
		// extend toward negative x and the left arm's toward positive x, so both grow outward from
		// the body.
		PartDefinition rightArm = root.m_171599_("right_arm", CubeListBuilder.m_171558_()
						.m_171514_(0, 54).m_171481_(-2.8F, -2.0F, -1.5F, 3.0F, 12.0F, 3.0F)
						.m_171514_(12, 54).m_171488_(-3.1F, 4.8F, -1.9F, 3.6F, 5.5F, 3.8F, new CubeDeformation(0.12F)),
				PartPose.m_171419_(-5.0F, 2.0F, 0.0F));
		rightArm.m_171599_("right_pauldron", CubeListBuilder.m_171558_()
						.m_171514_(94, 20).m_171488_(-4.4F, -3.2F, -2.8F, 5.2F, 4.2F, 5.6F, new CubeDeformation(0.22F + inflateUnit)),
				PartPose.f_171404_);

		PartDefinition leftArm = root.m_171599_("left_arm", CubeListBuilder.m_171558_()
						.m_171514_(0, 70).m_171481_(-0.2F, -2.0F, -1.5F, 3.0F, 12.0F, 3.0F)
						.m_171514_(12, 70).m_171488_(-0.5F, 4.8F, -1.9F, 3.6F, 5.5F, 3.8F, new CubeDeformation(0.12F)),
				PartPose.m_171419_(5.0F, 2.0F, 0.0F));
		leftArm.m_171599_("left_pauldron", CubeListBuilder.m_171558_()
						.m_171514_(94, 32).m_171488_(-0.8F, -3.2F, -2.8F, 5.2F, 4.2F, 5.6F, new CubeDeformation(0.22F + inflateUnit)),
				PartPose.f_171404_);

		// The legs pivot at x = ±1.9, y = 12, and each carries a leg guard and a wider foot piece
		// near the bottom of the base cube.
		root.m_171599_("right_leg", CubeListBuilder.m_171558_()
						.m_171514_(32, 54).m_171481_(-1.5F, 0.0F, -1.5F, 3.0F, 12.0F, 3.0F)
						.m_171514_(44, 54).m_171488_(-1.9F, 6.6F, -2.1F, 3.8F, 5.8F, 4.2F, new CubeDeformation(0.1F))
						.m_171514_(60, 54).m_171481_(-2.1F, 10.2F, -2.6F, 4.2F, 2.4F, 5.0F),
				PartPose.m_171419_(-1.9F, 12.0F, 0.0F));

		root.m_171599_("left_leg", CubeListBuilder.m_171558_()
						.m_171514_(32, 70).m_171481_(-1.5F, 0.0F, -1.5F, 3.0F, 12.0F, 3.0F)
						.m_171514_(44, 70).m_171488_(-1.9F, 6.6F, -2.1F, 3.8F, 5.8F, 4.2F, new CubeDeformation(0.1F))
						.m_171514_(60, 70).m_171481_(-2.1F, 10.2F, -2.6F, 4.2F, 2.4F, 5.0F),
				PartPose.m_171419_(1.9F, 12.0F, 0.0F));

		// Every texture offset above must fit within this 128x128 sheet, and the texture file has
		// to match this size.
		return LayerDefinition.m_171565_(mesh, 128, 128);
	}
}
