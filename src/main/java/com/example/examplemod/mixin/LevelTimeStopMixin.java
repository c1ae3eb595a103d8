/*
 * Halts ticking of entities in a level with an active domain. For each entity the level guards, an
 * entity that DueEventHandler says cannot move has its state frozen and the tick call cancelled,
 * so tickFunc never runs for it.
 */
package com.example.examplemod.mixin;

import com.example.examplemod.skill.DomainTimeStopHelper;
import com.example.examplemod.skill.DueEventHandler;

import java.util.function.Consumer;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Level.class)
public class LevelTimeStopMixin {

    @Inject(method = {"guardEntityTick(Ljava/util/function/Consumer;Lnet/minecraft/world/entity/Entity;)V", "m_46653_"}, at = @At("HEAD"), cancellable = true, remap = false)
    private void onGuardEntityTick(Consumer<Entity> tickFunc, Entity entity, CallbackInfo ci) {
        if (!DueEventHandler.hasAnyDomainState()) {
            return;
        }
        // The double cast is needed because the mixin class is not a Level at compile time; at
        // runtime this is the target Level.
        if (!DueEventHandler.isDomainActiveForLevel((Level) (Object) this)) {
            return;
        }
        if (!DueEventHandler.canMoveInDomain(entity)) {
            DomainTimeStopHelper.freezeEntityState(entity);
            ci.cancel();
        }
    }
}
