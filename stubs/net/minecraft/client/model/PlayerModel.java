// Stand-in for Minecraft's PlayerModel: the biped plus the player's outer layer (sleeves, trouser legs, jacket), drawn with it.
package net.minecraft.client.model;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.world.entity.LivingEntity;

public class PlayerModel<T extends LivingEntity> extends HumanoidModel<T> {
    private final List<ModelPart> outerLayer = new ArrayList<>();

    /**
     * The slim flag is ignored here, and the ear and cloak parts that Minecraft's player model
     * reads are not looked up.
     */
    public PlayerModel(ModelPart root, boolean slim) {
        super(root);
        for (String name : new String[] {"left_sleeve", "right_sleeve", "left_pants", "right_pants", "jacket"}) {
            outerLayer.add(root.m_171324_(name));
        }
    }

    /** Minecraft's player mesh; slim arms are three pixels wide instead of four. */
    public static MeshDefinition m_170825_(CubeDeformation deformation, boolean slim) {
        MeshDefinition mesh = HumanoidModel.m_170681_(deformation, 0.0F);
        PartDefinition root = mesh.m_171576_();
        CubeDeformation outer = new CubeDeformation(0.25F);
        // Only the sleeves are narrowed here when slim, while Minecraft also rebuilds both arms
        // three wide.
        float arm = slim ? 3.0F : 4.0F;
        root.m_171599_("left_sleeve", CubeListBuilder.m_171558_().m_171514_(48, 48).m_171488_(-1.0F, -2.0F, -2.0F, arm, 12.0F, 4.0F, outer), PartPose.m_171419_(5.0F, 2.0F, 0.0F));
        root.m_171599_("right_sleeve", CubeListBuilder.m_171558_().m_171514_(40, 32).m_171488_(-3.0F, -2.0F, -2.0F, arm, 12.0F, 4.0F, outer), PartPose.m_171419_(-5.0F, 2.0F, 0.0F));
        root.m_171599_("left_pants", CubeListBuilder.m_171558_().m_171514_(0, 48).m_171488_(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F, outer), PartPose.m_171419_(1.9F, 12.0F, 0.0F));
        root.m_171599_("right_pants", CubeListBuilder.m_171558_().m_171514_(0, 32).m_171488_(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F, outer), PartPose.m_171419_(-1.9F, 12.0F, 0.0F));
        root.m_171599_("jacket", CubeListBuilder.m_171558_().m_171514_(16, 32).m_171488_(-4.0F, 0.0F, -2.0F, 8.0F, 12.0F, 4.0F, outer), PartPose.f_171404_);
        return mesh;
    }

    @Override
    protected List<ModelPart> parts() {
        List<ModelPart> parts = new ArrayList<>(super.parts());
        parts.addAll(outerLayer);
        return parts;
    }
}
