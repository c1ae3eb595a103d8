// Stand-in for Epic Fight's Armature: the skeleton an entity patch animates, its joints numbered in order (no joints are posed here).
package yesman.epicfight.api.model;

import java.util.ArrayList;
import java.util.List;

import yesman.epicfight.api.animation.Joint;

public class Armature {
    private final List<Joint> joints = new ArrayList<>();

    protected Joint addJoint(String name) {
        Joint joint = new Joint(name, joints.size());
        joints.add(joint);
        return joint;
    }

    /** Null when the armature has no joint with that id. */
    public Joint searchJointById(int id) {
        return id >= 0 && id < joints.size() ? joints.get(id) : null;
    }
}
