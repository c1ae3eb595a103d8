package com.example.examplemod.entity;

final class BossAreaStunTimeline {
    private boolean armed;

    void arm() {
        this.armed = true;
    }

    // Fires once while armed, when the animation is active and eventTime lies within [prevElapsedTime, elapsedTime].
    boolean tick(boolean animationActive, boolean animationReallyActive, boolean permittedAnimationActive, float prevElapsedTime, float elapsedTime, float eventTime) {
        if (!this.armed) {
            return false;
        }
        if (!animationActive) {
            if (!permittedAnimationActive) {
                this.armed = false;
            }
            return false;
        }
        // Firing also requires animationReallyActive; the range bounds are inclusive on both ends.
        if (animationReallyActive && prevElapsedTime <= eventTime && eventTime <= elapsedTime) {
            this.armed = false;
            return true;
        }
        return false;
    }

    boolean isArmed() {
        return this.armed;
    }
}
