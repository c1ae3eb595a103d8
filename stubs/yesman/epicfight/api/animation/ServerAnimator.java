// Stand-in for Epic Fight's ServerAnimator: the server-side animator, one animation player for every animation.
package yesman.epicfight.api.animation;

import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class ServerAnimator extends Animator {
    public final AnimationPlayer animationPlayer = new AnimationPlayer();

    public ServerAnimator(LivingEntityPatch<?> entitypatch) {
        super(entitypatch);
    }

    @Override
    public AnimationPlayer getPlayerFor(AssetAccessor<? extends DynamicAnimation> animation) {
        return animationPlayer;
    }

    @Override
    public void playAnimation(AssetAccessor<? extends StaticAnimation> animation, float transitionTime) {
        // Ignores transitionTime; unlike Epic Fight, neither the old animation's end nor the new
        // one's begin runs.
        animationPlayer.setPlayAnimation(animation);
    }

    public void resetLivingAnimations() {
        animationPlayer.setPlayAnimation(null);
    }

    @Override
    public void tick() {
        animationPlayer.tick(entitypatch);
    }
}
