/*
 * Cancels AnimationPlayer.tick at its head when the animation in play is a LinkAnimation whose
 * getNextAnimation() is null, so the rest of that tick is skipped.
 */
package com.example.examplemod.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.LinkAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

@Mixin(value = AnimationPlayer.class, remap = false)
public abstract class AnimationPlayerLinkSafetyMixin {
    /**
     * Mirrors the animation player's current animation field so the check can read it.
     */
    @Shadow(remap = false)
    protected AssetAccessor<? extends DynamicAnimation> play;

    @Inject(method = "tick(Lyesman/epicfight/world/capabilities/entitypatch/LivingEntityPatch;)V", at = @At("HEAD"), cancellable = true)
    private void skipUnconnectedLinkAnimation(LivingEntityPatch<?> entitypatch, CallbackInfo callback) {
        // The null check runs before get(), so an empty player ticks normally, as does any
        // non-link animation.
        if (this.play != null && this.play.get() instanceof LinkAnimation linkAnimation && linkAnimation.getNextAnimation() == null) {
            callback.cancel();
        }
    }
}
