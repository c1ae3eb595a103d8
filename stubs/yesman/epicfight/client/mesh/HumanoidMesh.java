// Stand-in for Epic Fight's HumanoidMesh: the skinned mesh of a biped.
package yesman.epicfight.client.mesh;

import net.minecraft.client.model.geom.ModelPart;
import yesman.epicfight.api.client.model.SkinnedMesh;

public class HumanoidMesh extends SkinnedMesh {
    public HumanoidMesh(ModelPart geometry) {
        super(geometry);
    }
}
