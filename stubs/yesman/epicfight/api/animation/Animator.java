// Stand-in for Epic Fight's Animator: plays animations for an entity patch.
package yesman.epicfight.api.animation;

import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;

public abstract class Animator {
    public abstract AnimationPlayer getPlayerFor(AssetAccessor<? extends DynamicAnimation> animation);

    public abstract void playAnimation(AssetAccessor<? extends StaticAnimation> animation, float transitionTime);

    public abstract void tick();
}
