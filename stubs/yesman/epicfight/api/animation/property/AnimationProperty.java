// Stand-in for Epic Fight's AnimationProperty: a named, typed property an animation may carry.
package yesman.epicfight.api.animation.property;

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
        public StaticAnimationProperty(String name) {
            super(name);
        }
    }
}
