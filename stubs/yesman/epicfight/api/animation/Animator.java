// Stand-in for Epic Fight's Animator: plays animations for the entity patch it belongs to.
package yesman.epicfight.api.animation;

import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public abstract class Animator {
    protected final LivingEntityPatch<?> entitypatch;

    protected Animator(LivingEntityPatch<?> entitypatch) {
        this.entitypatch = entitypatch;
    }

    public abstract AnimationPlayer getPlayerFor(AssetAccessor<? extends DynamicAnimation> animation);

    public abstract void playAnimation(AssetAccessor<? extends StaticAnimation> animation, float transitionTime);

    public abstract void tick();
}
