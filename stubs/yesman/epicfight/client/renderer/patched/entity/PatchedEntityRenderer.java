// Stand-in for Epic Fight's PatchedEntityRenderer: draws an entity through its Epic Fight patch instead of the vanilla renderer.
package yesman.epicfight.client.renderer.patched.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.world.entity.LivingEntity;
import yesman.epicfight.api.client.model.SkinnedMesh;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public abstract class PatchedEntityRenderer<E extends LivingEntity, T extends LivingEntityPatch<E>, R extends EntityRenderer<E>, AM extends SkinnedMesh> {
    public abstract void render(E entity, T entityPatch, R entityRenderer, MultiBufferSource buffers, PoseStack poseStack, int packedLight, float partialTicks);
}
