// Stand-in for Epic Fight's HumanoidArmature: the biped skeleton, with Epic Fight's biped joints in their order.
package yesman.epicfight.model.armature;

import yesman.epicfight.api.model.Armature;

public class HumanoidArmature extends Armature {
    private static final String[] BIPED_JOINTS = {
            "Root", "Thigh_R", "Leg_R", "Knee_R", "Thigh_L", "Leg_L", "Knee_L", "Torso", "Chest", "Head",
            "Shoulder_R", "Arm_R", "Hand_R", "Tool_R", "Elbow_R", "Shoulder_L", "Arm_L", "Hand_L", "Tool_L", "Elbow_L"
    };

    public HumanoidArmature() {
        for (String joint : BIPED_JOINTS) {
            addJoint(joint);
        }
    }
}
