/*
 * Epic Fight humanoid mob patch for LesserWarriorEntity in the UNDEAD faction, using the BIPED
 * armature, with an empty updateMotion so no motion update runs through this patch.
 */
package com.example.examplemod.entity;

import yesman.epicfight.gameasset.Armatures;
import yesman.epicfight.model.armature.HumanoidArmature;
import yesman.epicfight.world.capabilities.entitypatch.Factions;
import yesman.epicfight.world.capabilities.entitypatch.HumanoidMobPatch;

public class LesserWarriorPatch extends HumanoidMobPatch<LesserWarriorEntity> {
    public LesserWarriorPatch() {
        super(Factions.UNDEAD);
    }

    @Override
    public HumanoidArmature getArmature() {
        return Armatures.BIPED.get();
    }

    @Override
    public void updateMotion(boolean considerInaction) {
    }
}
