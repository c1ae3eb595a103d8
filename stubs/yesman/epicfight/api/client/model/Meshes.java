// Stand-in for Epic Fight's Meshes: the meshes patched renderers draw; the biped is baked from the vanilla player mesh, as no mesh files are loaded here.
package yesman.epicfight.api.client.model;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.resources.ResourceLocation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.client.mesh.HumanoidMesh;

public final class Meshes {
    public static final AssetAccessor<HumanoidMesh> BIPED = new AssetAccessor<>() {
        private final HumanoidMesh mesh = new HumanoidMesh(LayerDefinition.m_171565_(PlayerModel.m_170825_(CubeDeformation.f_171458_, false), 64, 64).m_171564_());

        @Override
        public HumanoidMesh get() {
            return mesh;
        }

        @Override
        public ResourceLocation registryName() {
            return new ResourceLocation("epicfight", "entity/biped");
        }
    };

    private Meshes() {
    }
}
