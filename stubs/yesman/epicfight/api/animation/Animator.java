// Stand-in for Epic Fight's Animator: plays animations for an entity patch; the base layer's player is returned for any animation.
package yesman.epicfight.api.animation;

import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.asset.AssetAccessor;

public abstract class Animator {
    public abstract AnimationPlayer getPlayerFor(AssetAccessor<? extends DynamicAnimation> animation);
}
