// Stand-in for Epic Fight's LivingEntityPatch: a living entity's patch: its animator, armature, target, stuns and the animations it plays.
package yesman.epicfight.world.capabilities.entitypatch;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import yesman.epicfight.api.animation.Animator;
import yesman.epicfight.api.animation.ServerAnimator;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.damagesource.StunType;

public abstract class LivingEntityPatch<T extends LivingEntity> extends HurtableEntityPatch<T> {
    protected Animator animator;
    private StunType stunType = StunType.NONE;
    private final EntityDecorations entityDecorations = new EntityDecorations();

    @Override
    public void onConstructed(T original) {
        super.onConstructed(original);
        this.animator = new ServerAnimator();
    }

    public abstract LivingEntity getTarget();

    public abstract Armature getArmature();

    public Animator getAnimator() {
        return animator;
    }

    public float getMaxStunShield() {
        return 0.0F;
    }

    public void updateMotion(boolean considerInaction) {
    }

    public void playAnimationSynchronized(AssetAccessor<? extends StaticAnimation> animation, float transitionTime) {
        animator.playAnimation(animation, transitionTime);
    }

    /** The stun time is in seconds, as in Epic Fight; NONE applies nothing. */
    public boolean applyStun(StunType stunType, float stunTime) {
        if (stunType == StunType.NONE) {
            return false;
        }
        this.stunType = stunType;
        stunFor(Math.max(1, Math.round(stunTime * 20.0F)));
        return true;
    }

    public StunType getStunType() {
        return isStunned() ? stunType : StunType.NONE;
    }

    /** One tick of the patch: the animation advances and the stun counts down. */
    public void tick() {
        animator.tick();
        tickStun();
        updateMotion(true);
    }

    /** No item has an Epic Fight capability here, so every hand holds one Epic Fight knows nothing of. */
    public CapabilityItem getAdvancedHoldingItemCapability(InteractionHand hand) {
        return CapabilityItem.EMPTY;
    }

    public EntityDecorations getEntityDecorations() {
        return entityDecorations;
    }
}
