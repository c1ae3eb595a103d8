/*
 * Epic Fight humanoid mob patch for BossWarriorEntity, placed in the UNDEAD faction with the biped
 * armature; its updateMotion override does nothing.
 */
package com.example.examplemod.entity;

import yesman.epicfight.gameasset.Armatures;
import yesman.epicfight.model.armature.HumanoidArmature;
import yesman.epicfight.world.capabilities.entitypatch.Factions;
import yesman.epicfight.world.capabilities.entitypatch.HumanoidMobPatch;

public class BossWarriorPatch extends HumanoidMobPatch<BossWarriorEntity> {
    public BossWarriorPatch() {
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
