/*
 * Redirects two calls inside YamatoPhase.playHitAnimation so a launcher hit can land on Lesser and
 * Boss Warriors, and for any other target or animation each redirect returns the original call's
 * result. Both redirects share isWarriorLauncher, which checks the target type, then picks the
 * attacker's ground or air hit animation from the shadowed suppliers and tests its registry id.
 */
package com.example.examplemod.mixin;

import com.example.examplemod.entity.BossWarriorEntity;
import com.example.examplemod.entity.LesserWarriorEntity;
import com.hm.efn.animations.types.yamato.YamatoPhase;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * Lets the {@code *hitup} launcher of a {@link YamatoPhase} land on Warrior entities by bypassing
 * two checks in {@code playHitAnimation}:
 *
 *   1. {@code hurtLevel()} is reported as 0;
 *   2. {@code isStunned()} is reported as true.
 *
 * Both are bypassed only when the target is a Lesser or Boss Warrior and the phase's ground/air
 * hit animation is a {@code *hitup} launcher.
 */
@Mixin(value = YamatoPhase.class, remap = false)
public class YamatoPhaseAbsoluteLaunchMixin {

    /**
     * Read through get() only when needed, so a supplier that throws or yields null just disables
     * the bypass.
     */
    @Shadow @Final private Supplier<? extends StaticAnimation> groundHitAnimation;
    @Shadow @Final private Supplier<? extends StaticAnimation> airHitAnimation;

    /**
     * The handler parameters after targetState are playHitAnimation's own arguments, attacker then
     * target, captured by Mixin so the check can see both.
     */
    @Redirect(
            method = "playHitAnimation",
            at = @At(value = "INVOKE",
                    target = "Lyesman/epicfight/api/animation/types/EntityState;hurtLevel()I")
    )
    private int allowWarriorLauncherAgainstKnockdown(EntityState targetState,
                                                     LivingEntityPatch<?> attacker,
                                                     LivingEntityPatch<?> target) {
        if (isWarriorLauncher(attacker, target)) {
            return 0;
        }
        return targetState.hurtLevel();
    }

    @Redirect(
            method = "playHitAnimation",
            at = @At(value = "INVOKE",
                    target = "Lyesman/epicfight/world/capabilities/entitypatch/LivingEntityPatch;isStunned()Z")
    )
    private boolean allowWarriorLauncherDuringWakeup(LivingEntityPatch<?> livingTarget,
                                                     LivingEntityPatch<?> attacker,
                                                     LivingEntityPatch<?> target) {
        if (isWarriorLauncher(attacker, target)) {
            return true;
        }
        return livingTarget.isStunned();
    }

    /**
     * The target type is tested before the launcher lookup, so hits on non-Warriors never call the
     * animation suppliers.
     */
    private boolean isWarriorLauncher(LivingEntityPatch<?> attacker, LivingEntityPatch<?> target) {
        return target != null
                && (target.getOriginal() instanceof LesserWarriorEntity
                    || target.getOriginal() instanceof BossWarriorEntity)
                && isLauncherPhase(attacker);
    }

    private boolean isLauncherPhase(LivingEntityPatch<?> attacker) {
        if (attacker == null || attacker.getOriginal() == null) return false;
        // m_20096_ on the attacker's entity picks groundHitAnimation when true and airHitAnimation
        // when false.
        return isLauncherAnimation(attacker.getOriginal().m_20096_()
                ? groundHitAnimation
                : airHitAnimation);
    }

    private static boolean isLauncherAnimation(Supplier<? extends StaticAnimation> supplier) {
        if (supplier == null) return false;
        try {
            StaticAnimation animation = supplier.get();
            if (animation == null) return false;
            ResourceLocation id = animation.getRegistryName();
            // A substring match on m_135815_: an id whose m_135815_ is "yamato_hitup" counts, one
            // with "yamato_hit" does not, and a null id counts as no launcher.
            return id != null && id.m_135815_().contains("hitup");
        } catch (RuntimeException ignored) {
            // If Yamato's private animation wiring changes, preserve vanilla behavior rather than
            // failing.
            return false;
        }
    }
}
