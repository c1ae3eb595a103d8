/*
 * Vanilla mob renderer for the lesser warrior. It uses an ArmoredWarriorModel baked from
 * LESSER_LAYER, adds a held-item layer, returns one fixed texture for every instance and draws the
 * model 8% larger.
 */
package com.example.examplemod.client;

import com.example.examplemod.entity.LesserWarriorEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.resources.ResourceLocation;

public class LesserWarriorRenderer extends MobRenderer<LesserWarriorEntity, ArmoredWarriorModel<LesserWarriorEntity>> {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "epicfight_falling_blossom",
            "textures/entity/lesser_warrior.png"
    );

    public LesserWarriorRenderer(EntityRendererProvider.Context context) {
        // The third argument to MobRenderer is the shadow radius.
        super(context, new ArmoredWarriorModel<>(context.m_174023_(ArmoredWarriorModel.LESSER_LAYER)), 0.58F);
        this.m_115326_(new ItemInHandLayer<>(this, context.m_234598_()));
    }

    @Override
    public ResourceLocation m_5478_(LesserWarriorEntity entity) {
        return TEXTURE;
    }

    @Override
    protected void m_7546_(LesserWarriorEntity entity, PoseStack poseStack, float partialTickTime) {
        // A uniform 1.08 scale is applied to the pose before the model is drawn.
        poseStack.m_85841_(1.08F, 1.08F, 1.08F);
    }
}
