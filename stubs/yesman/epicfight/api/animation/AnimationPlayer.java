// Stand-in for Epic Fight's AnimationPlayer: the animation a layer plays, its elapsed time and previous-tick copy; at its end it falls back to the empty animation.
package yesman.epicfight.api.animation;

import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.asset.AssetAccessor;

public class AnimationPlayer {
    static final AssetAccessor<? extends DynamicAnimation> EMPTY = AnimationManager.byKey("epicfight:empty");

    private AssetAccessor<? extends DynamicAnimation> play = EMPTY;
    private float elapsedTime;
    private float prevElapsedTime;

    public AssetAccessor<? extends DynamicAnimation> getAnimation() {
        return play;
    }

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

    void setPlayAnimation(AssetAccessor<? extends DynamicAnimation> animation) {
        this.play = animation == null ? EMPTY : animation;
        setElapsedTime(0.0F);
    }

    /** One tick is a twentieth of a second; past the animation's length the player goes back to empty. */
    public void tick() {
        if (isEmpty()) {
            return;
        }
        prevElapsedTime = elapsedTime;
        elapsedTime += 0.05F;
        if (elapsedTime >= play.get().getTotalTime()) {
            setPlayAnimation(EMPTY);
        }
    }
}
