// Stand-in for Epic Fight's PlayerPatch: a player's living entity patch, on the biped armature, targeting the mob the player last hurt.
package yesman.epicfight.world.capabilities.entitypatch.player;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.gameasset.Armatures;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public abstract class PlayerPatch<T extends Player> extends LivingEntityPatch<T> {
    @Override
    public LivingEntity getTarget() {
        return original.m_21214_();
    }

    @Override
    public Armature getArmature() {
        return Armatures.BIPED.get();
    }
}
