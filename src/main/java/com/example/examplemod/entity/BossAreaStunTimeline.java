package com.example.examplemod.entity;

final class BossAreaStunTimeline {
    private boolean armed;

    void arm() {
        this.armed = true;
    }

    // Fires once while armed, when the stun is active and elapsed lies within [triggerMin, triggerMax].
    boolean tick(boolean stunActive, boolean provider, boolean renewGuard, float triggerMin, float triggerMax, float elapsed) {
        if (!this.armed) {
            return false;
        }
        if (!stunActive) {
            if (!renewGuard) {
                this.armed = false;
            }
            return false;
        }
        // Firing also requires provider; the range bounds are inclusive on both ends.
        if (provider && triggerMin <= elapsed && elapsed <= triggerMax) {
            this.armed = false;
            return true;
        }
        return false;
    }

    boolean isArmed() {
        return this.armed;
    }
}
