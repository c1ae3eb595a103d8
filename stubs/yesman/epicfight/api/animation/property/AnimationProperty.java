// Stand-in for Epic Fight's AnimationProperty: a named, typed property an animation may carry.
package yesman.epicfight.api.animation.property;

import java.util.List;

public abstract class AnimationProperty<T> {
    private final String name;

    protected AnimationProperty(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    /** A property of a static animation. */
    public static class StaticAnimationProperty<T> extends AnimationProperty<T> {
        /** Events fired when the animation's time passes theirs. */
        public static final StaticAnimationProperty<List<AnimationEvent.InTimeEvent<?>>> TIME_STAMPED_EVENTS = new StaticAnimationProperty<>("time_stamped_events");

        public StaticAnimationProperty(String name) {
            super(name);
        }
    }
}
