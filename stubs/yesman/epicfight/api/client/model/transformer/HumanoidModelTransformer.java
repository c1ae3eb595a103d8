// Stand-in for Epic Fight's HumanoidModelTransformer: turns a humanoid armour model into a skinned mesh.
package yesman.epicfight.api.client.model.transformer;

import net.minecraft.client.model.HumanoidModel;
import yesman.epicfight.api.client.model.SkinnedMesh;

public interface HumanoidModelTransformer {
    SkinnedMesh transformArmorModel(HumanoidModel<?> model);
}
