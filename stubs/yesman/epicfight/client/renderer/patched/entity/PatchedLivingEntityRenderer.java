// Stand-in for Epic Fight's PatchedLivingEntityRenderer: draws the patch's mesh with the vanilla renderer's texture (entity_cutout_no_cull); Epic Fight's own layers are not drawn here.
package yesman.epicfight.client.renderer.patched.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.model.SkinnedMesh;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public abstract class PatchedLivingEntityRenderer<E extends LivingEntity, T extends LivingEntityPatch<E>, M extends EntityModel<E>, R extends LivingEntityRenderer<E, M>, AM extends SkinnedMesh>
        extends PatchedEntityRenderer<E, T, R, AM> {
    protected final AssetAccessor<AM> mesh;

    protected PatchedLivingEntityRenderer(AssetAccessor<AM> mesh, EntityRendererProvider.Context context, EntityType<?> entityType) {
        this.mesh = mesh;
    }

    public PatchedLivingEntityRenderer<E, T, M, R, AM> initLayerLast(EntityRendererProvider.Context context, EntityType<?> entityType) {
        return this;
    }

    /**
     * The patch and partialTicks are ignored here, so the mesh is drawn with no pose; Epic Fight
     * instead poses the mesh from the patch's animator at partialTicks.
     */
    @Override
    public void render(E entity, T entityPatch, R entityRenderer, MultiBufferSource buffers, PoseStack poseStack, int packedLight, float partialTicks) {
        poseStack.m_85836_();
        mesh.get().draw(poseStack, buffers.m_6299_(RenderType.m_110458_(entityRenderer.m_5478_(entity))), packedLight, OverlayTexture.f_118083_);
        poseStack.m_85849_();
    }
}
