// Stand-in for Epic Fight's AnimationPlayer: the elapsed time of the animation a layer plays, and its previous-tick copy.
package yesman.epicfight.api.animation;

public class AnimationPlayer {
    private float elapsedTime;
    private float prevElapsedTime;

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
}
