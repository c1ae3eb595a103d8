// Stand-in for Epic Fight's Armatures: the armatures patches use.
package yesman.epicfight.gameasset;

import net.minecraft.resources.ResourceLocation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.model.armature.HumanoidArmature;

public final class Armatures {
    public static final AssetAccessor<HumanoidArmature> BIPED = new AssetAccessor<>() {
        // The biped armature is built here in code from joint names alone, whereas Epic Fight
        // loads it from its armature asset file.
        private final HumanoidArmature armature = new HumanoidArmature();

        @Override
        public HumanoidArmature get() {
            return armature;
        }

        @Override
        public ResourceLocation registryName() {
            return new ResourceLocation("epicfight", "entity/biped");
        }
    };

    private Armatures() {
    }
}
