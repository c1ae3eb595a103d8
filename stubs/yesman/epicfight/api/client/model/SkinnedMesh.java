// Stand-in for Epic Fight's SkinnedMesh: a mesh drawn through an entity's pose; here its geometry is a baked vanilla model, drawn unposed (no armature skinning).
package yesman.epicfight.api.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;

public class SkinnedMesh {
    private final ModelPart geometry;

    public SkinnedMesh(ModelPart geometry) {
        this.geometry = geometry;
    }

    public void draw(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay) {
        geometry.m_104301_(poseStack, consumer, packedLight, packedOverlay);
    }
}
