// Stand-in for Epic Fight's LivingEntityPatch: a living entity's patch, with its animator and current target.
package yesman.epicfight.world.capabilities.entitypatch;

import net.minecraft.world.entity.LivingEntity;
import yesman.epicfight.api.animation.Animator;

public abstract class LivingEntityPatch<T extends LivingEntity> extends EntityPatch<T> {
    protected Animator animator;

    public abstract LivingEntity getTarget();

    public Animator getAnimator() {
        return animator;
    }
}
