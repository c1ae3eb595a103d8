/*
 * Wraps the AnimationEvent.Event.fire call made inside AnimationEvent.execute. For patches whose
 * original entity is a Player, the call passes straight through, so any exception propagates. For
 * every other entity, a ClassCastException is dropped. An IllegalArgumentException is dropped only
 * when its message names a failed joint path index, and any other one is rethrown.
 */
package com.example.examplemod.mixin;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import yesman.epicfight.api.animation.property.AnimationEvent;
import yesman.epicfight.api.animation.property.AnimationParameters;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

@Mixin(value = AnimationEvent.class, remap = false)
public class AnimationEventSafeMixin {
    /**
     * A Redirect replaces the fire invocation in execute, so the event runs only through
     * redirectFire.
     */
    @Redirect(
            method = "execute",
            at = @At(
                    value = "INVOKE",
                    target = "Lyesman/epicfight/api/animation/property/AnimationEvent$Event;fire(Lyesman/epicfight/world/capabilities/entitypatch/LivingEntityPatch;Lyesman/epicfight/api/asset/AssetAccessor;Lyesman/epicfight/api/animation/property/AnimationParameters;)V"
            )
    )
    private void redirectFire(AnimationEvent.Event event,
                              LivingEntityPatch<?> entitypatch,
                              AssetAccessor<? extends StaticAnimation> animationAccessor,
                              AnimationParameters<?, ?, ?, ?, ?, ?, ?, ?, ?, ?> parameters) {
        if (entitypatch.getOriginal() instanceof Player) {
            invokeFire(event, entitypatch, animationAccessor, parameters);
            return;
        }

        // Non-player events swallow these errors, so the failing event is simply skipped and
        // execute continues.
        try {
            invokeFire(event, entitypatch, animationAccessor, parameters);
        } catch (ClassCastException ignored) {
        } catch (IllegalArgumentException exception) {
            if (!isMissingJointPathError(exception)) {
                throw exception;
            }
        }
    }

    /**
     * Raw parameter types let the wildcard-typed arguments reach fire without a generic mismatch.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private void invokeFire(AnimationEvent.Event event,
                            LivingEntityPatch entitypatch,
                            AssetAccessor animationAccessor,
                            AnimationParameters parameters) {
        event.fire(entitypatch, animationAccessor, parameters);
    }

    /**
     * A null message counts as no match, so such exceptions are rethrown.
     */
    private static boolean isMissingJointPathError(IllegalArgumentException exception) {
        String message = exception.getMessage();
        return message != null && message.contains("Failed to get joint path index");
    }
}
