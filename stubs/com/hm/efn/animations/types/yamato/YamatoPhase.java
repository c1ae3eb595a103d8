// Stand-in for Nightfall's YamatoPhase: one phase of a Yamato attack and the hit animation it plays on the target it hits (the ground one when the attacker stands, the air one otherwise); a knocked-down target takes none, nor one that an animation holds without a stun.
package com.hm.efn.animations.types.yamato;

import java.util.function.Supplier;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class YamatoPhase {
    private final Supplier<? extends StaticAnimation> groundHitAnimation;
    private final Supplier<? extends StaticAnimation> airHitAnimation;

    public YamatoPhase(Supplier<? extends StaticAnimation> groundHitAnimation, Supplier<? extends StaticAnimation> airHitAnimation) {
        this.groundHitAnimation = groundHitAnimation;
        this.airHitAnimation = airHitAnimation;
    }

    public void playHitAnimation(LivingEntityPatch<?> attacker, LivingEntityPatch<?> target) {
        EntityState targetState = target.getEntityState();
        if (targetState.hurtLevel() > 1 || targetState.inaction() && !target.isStunned()) {
            return;
        }
        Supplier<? extends StaticAnimation> hit = attacker.getOriginal().m_20096_() ? groundHitAnimation : airHitAnimation;
        StaticAnimation animation = hit == null ? null : hit.get();
        if (animation != null) {
            target.playAnimationSynchronized(AnimationManager.byKey(animation.getRegistryName()), 0.0F);
        }
    }
}
