// Stand-in for Epic Fight's AnimationPlayer: the animation a layer plays, its elapsed time and previous-tick copy; each tick advances the time by the animation's play speed and lets the animation fire its events; at its end a link animation goes on to its next animation, any other falls back to the empty animation.
package yesman.epicfight.api.animation;

import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.LinkAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class AnimationPlayer {
    static final AssetAccessor<? extends DynamicAnimation> EMPTY = AnimationManager.byKey("epicfight:empty");

    protected AssetAccessor<? extends DynamicAnimation> play = EMPTY;
    private float elapsedTime;
    private float prevElapsedTime;

    public AssetAccessor<? extends DynamicAnimation> getAnimation() {
        return play;
    }

    /**
     * The same as getAnimation here, a link animation included; Epic Fight gives the link's target
     * animation.
     */
    public AssetAccessor<? extends DynamicAnimation> getRealAnimation() {
        return play;
    }

    public float getElapsedTime() {
        return elapsedTime;
    }

    public float getPrevElapsedTime() {
        return prevElapsedTime;
    }

    /** Sets both the time and its previous-tick copy, so no progress is interpolated. */
    public void setElapsedTime(float elapsedTime) {
        this.prevElapsedTime = elapsedTime;
        this.elapsedTime = elapsedTime;
    }

    public boolean isEmpty() {
        return play == EMPTY;
    }

    public void setPlayAnimation(AssetAccessor<? extends DynamicAnimation> animation) {
        this.play = animation == null ? EMPTY : animation;
        setElapsedTime(0.0F);
    }

    /** One tick is a twentieth of a second at play speed 1; past the animation's length the player goes on as described above. */
    public void tick(LivingEntityPatch<?> entitypatch) {
        if (isEmpty()) {
            return;
        }
        DynamicAnimation animation = play.get();
        prevElapsedTime = elapsedTime;
        elapsedTime += 0.05F * animation.getPlaySpeed(entitypatch, animation);
        animation.tick(entitypatch);
        if (play.get() == animation && elapsedTime >= animation.getTotalTime()) {
            setPlayAnimation(animation instanceof LinkAnimation link ? link.getNextAnimation() : EMPTY);
        }
    }
}
