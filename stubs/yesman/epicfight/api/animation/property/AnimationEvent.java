// Stand-in for Epic Fight's AnimationEvent: something an animation does for the entity that plays it, fired with its parameters; an in-time event fires when the animation's time passes its own.
package yesman.epicfight.api.animation.property;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class AnimationEvent<EVENT extends AnimationEvent.Event<?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> {
    protected final EVENT event;
    protected AnimationParameters<?, ?, ?, ?, ?, ?, ?, ?, ?, ?> params = AnimationParameters.empty();

    protected AnimationEvent(EVENT event) {
        this.event = event;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void execute(LivingEntityPatch<?> entitypatch, AssetAccessor<? extends StaticAnimation> animation, float prevElapsed, float elapsed) {
        ((Event) event).fire(entitypatch, animation, params);
    }

    public static class InTimeEvent<EVENT extends Event<?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> extends AnimationEvent<EVENT> {
        private final float time;

        protected InTimeEvent(float time, EVENT event) {
            super(event);
            this.time = time;
        }

        /**
         * Takes no side argument, so the event fires on client and server alike, unlike Epic
         * Fight, where each event is bound to a side.
         */
        public static <EVENT extends Event<?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> InTimeEvent<EVENT> create(float time, EVENT event) {
            return new InTimeEvent<>(time, event);
        }

        @Override
        public void execute(LivingEntityPatch<?> entitypatch, AssetAccessor<? extends StaticAnimation> animation, float prevElapsed, float elapsed) {
            if (time >= prevElapsed && time < elapsed) {
                super.execute(entitypatch, animation, prevElapsed, elapsed);
            }
        }
    }

    @FunctionalInterface
    public interface Event<A, B, C, D, E, F, G, H, I, J> {
        void fire(LivingEntityPatch<?> entitypatch, AssetAccessor<? extends StaticAnimation> animation, AnimationParameters<A, B, C, D, E, F, G, H, I, J> params);
    }
}
