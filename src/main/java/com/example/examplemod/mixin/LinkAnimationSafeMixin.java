/*
 * Answers getPlaySpeed with 1.0 when the link animation has no target animation, instead of
 * running the original method.
 */
package com.example.examplemod.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import yesman.epicfight.api.animation.types.LinkAnimation;
import yesman.epicfight.api.asset.AssetAccessor;

@Mixin(value = LinkAnimation.class, remap = false)
public abstract class LinkAnimationSafeMixin {

    @Shadow(remap = false)
    protected AssetAccessor<?> toAnimation;

    @Inject(method = "getPlaySpeed", at = @At("HEAD"), cancellable = true)
    private void onGetPlaySpeed(CallbackInfoReturnable<Float> cir) {
        // With a non-null toAnimation, the original method runs unchanged.
        if (this.toAnimation == null) {
            cir.setReturnValue(1.0F);
        }
    }
}
