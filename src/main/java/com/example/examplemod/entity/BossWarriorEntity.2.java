package com.example.examplemod.entity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.entity.monster.Monster;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BossWarriorEntity extends Monster {
    private static final Logger LOGGER = LoggerFactory.getLogger(BossWarriorEntity.class);

    /**
     * Each trigger holds an animation key, an event time within that animation, a radius, and the
     * animations that keep the trigger valid.
     */
    private static final MeenAreaStunTrigger SOUL_MURASAMA_FIRST_CHARGE_STUN_TRIGGER =
            new MeenAreaStunTrigger("efn:biped/nf_meen/nf_meen_charge1", 1.0F, 6.0D, List.of("efn:biped/nf_meen/nf_meen_charge1"));
    private static final MeenAreaStunTrigger SOUL_MURASAMA_FULL_CHARGE_STUN_TRIGGER =
            new MeenAreaStunTrigger("efn:biped/nf_meen/nf_meen_charge3", 1.1F, 6.0D, SOUL_MURASAMA_COMBO_ANIMATIONS);
    private static final MeenAreaStunTrigger MEEN_CHARGE_ONE_STUN_TRIGGER =
            new MeenAreaStunTrigger("efn:biped/nf_meen/nf_meen_charge1", 1.0F, 6.0D, List.of("efn:biped/nf_meen/nf_meen_charge1"));
    private final List<ActiveMeenAreaStun> activeMeenAreaStuns = new ArrayList<>();

    /** Set when the last skill execution could not restore the previous CE behavior. */
    private boolean lastSkillExecutionRollbackUnsafe = false;

    // Epic Fight reflection cache
    private static Class<?> epicFightCapClass;
    private static java.lang.reflect.Field capEntityField;
    private static Capability<?> capEntityKey;
    private static java.lang.reflect.Method getAnimatorMethod;
    private static java.lang.reflect.Field animationPlayerField;
    private static java.lang.reflect.Field playingAnimationField;
    private static java.lang.reflect.Method getAnimationMethod;
    private static java.lang.reflect.Method getStunTypeMethod;
    private static java.lang.reflect.Method setStunShieldMethod;
    private static java.lang.reflect.Method getMaxStunShieldMethod;
    private static java.lang.reflect.Method isStunnedMethod;
    private static java.lang.reflect.Field stunTimeField;
    private static java.lang.reflect.Method setStunTimeMethod;
    private static java.lang.reflect.Method resetLivingAnimationsMethod;
    private static Class<?> stunTypeClass;
    private static Object knockdownEnum;
    private static Object neutralizeEnum;
    private static boolean reflectionInitialized;

    // Combat Evolution reflection cache
    private static boolean ceReflectionInitialized;
    private static Class<?> behaviorUtilsClass;
    private static java.lang.reflect.Method getCECombatBehaviorsMethod;
    private static Class<?> ceCombatBehaviorsClass;
    private static java.lang.reflect.Field behaviorRootsField;
    private static java.lang.reflect.Field currentBehaviorField;
    private static java.lang.reflect.Method getRootNameMethod;
    private static java.lang.reflect.Method getBehaviorsMethod;
    private static java.lang.reflect.Method behaviorExecuteMethod;
    private static java.lang.reflect.Field behaviorConditionsField;
    private static java.lang.reflect.Method conditionPredicateMethod;
    private static java.lang.reflect.Method combatBehaviorsTickMethod;
    private static java.lang.reflect.Method getCurrentBehaviorMethod;
    private static java.lang.reflect.Method clearCurrentBehaviorMethod;
    private static Object ceFullStunImmunityEffect;

    // CE behavior cache
    private Object cachedCECombatBehaviors;
    private boolean wasInCombo = false;
    private boolean comboJustFinished = false;

    // EFN mob effect cache (for stop-effect cleanup)
    private static net.minecraft.world.effect.MobEffect efnHorizontalStopEffect;
    private static net.minecraft.world.effect.MobEffect efnVerticalStopEffect;

    private int antitheusBlackholeWarmupTicks = 0;
    private int antitheusBlackholeTicks = 0;

    // Animation name cache
    private String cachedAnimationName = "";
    private int animCacheTick = -1;

    /**
     * Runs once per class load. It is synchronized and guarded by a flag that is set only after
     * every required lookup succeeds, so a failed attempt is retried on the next call. The EFN
     * effect lookup and the CE setup run on every call until that flag is set.
     */
    private static synchronized void initReflection() {
        if (reflectionInitialized) {
            return;
        }
        try {
            epicFightCapClass = Class.forName("yesman.epicfight.world.capabilities.EpicFightCapabilities");
            capEntityField = epicFightCapClass.getField("CAPABILITY_ENTITY");
            capEntityKey = (Capability<?>) capEntityField.get(null);

            Class<?> livingPatchClass = Class.forName("yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch");
            getAnimatorMethod = livingPatchClass.getMethod("getAnimator");

            // getStunType may not exist
            try {
                getStunTypeMethod = livingPatchClass.getMethod("getStunType");
            } catch (NoSuchMethodException e) {
                getStunTypeMethod = null;
            }

            Class<?> animatorClass = Class.forName("yesman.epicfight.api.animation.ServerAnimator");
            Class<?> animationPlayerClass = Class.forName("yesman.epicfight.api.animation.AnimationPlayer");
            // Initialization fails when AssetAccessor is absent
            Class.forName("yesman.epicfight.api.asset.AssetAccessor");

            // Lookup order is public field, then declared field, then the alternative
            // playingAnimation field. At most one of animationPlayerField and
            // playingAnimationField ends up set.
            try {
                animationPlayerField = animatorClass.getField("animationPlayer");
            } catch (NoSuchFieldException ignored) {
                try {
                    animationPlayerField = animatorClass.getDeclaredField("animationPlayer");
                    animationPlayerField.setAccessible(true);
                } catch (NoSuchFieldException ignored2) {
                    try {
                        playingAnimationField = animatorClass.getDeclaredField("playingAnimation");
                        playingAnimationField.setAccessible(true);
                    } catch (NoSuchFieldException ignored3) {
                        LOGGER.debug("Epic Fight ServerAnimator animation field was not found; falling back to method-based animation lookup.");
                    }
                }
            }
            try {
                getAnimationMethod = animationPlayerClass.getMethod("getAnimation");
            } catch (NoSuchMethodException e) {
                getAnimationMethod = null;
            }

            stunTypeClass = Class.forName("yesman.epicfight.world.damagesource.StunType");
            knockdownEnum = Enum.valueOf((Class) stunTypeClass, "KNOCKDOWN");
            neutralizeEnum = Enum.valueOf((Class) stunTypeClass, "NEUTRALIZE");

            Class<?> hurtablePatchClass = Class.forName("yesman.epicfight.world.capabilities.entitypatch.HurtableEntityPatch");
            setStunShieldMethod = hurtablePatchClass.getMethod("setStunShield", float.class);
            getMaxStunShieldMethod = livingPatchClass.getMethod("getMaxStunShield");
            isStunnedMethod = hurtablePatchClass.getMethod("isStunned");
            // These methods/fields may not exist
            try { setStunTimeMethod = hurtablePatchClass.getMethod("setStunTime", int.class); } catch (NoSuchMethodException e) {
                try { stunTimeField = hurtablePatchClass.getDeclaredField("stunTime"); stunTimeField.setAccessible(true); } catch (NoSuchFieldException e2) {
                    try { stunTimeField = livingPatchClass.getDeclaredField("stunTime"); stunTimeField.setAccessible(true); } catch (NoSuchFieldException e3) {
                        LOGGER.debug("Epic Fight stunTime field was not found; stun-time override will be skipped.");
                    }
                }
            }
            try { resetLivingAnimationsMethod = animatorClass.getMethod("resetLivingAnimations"); } catch (NoSuchMethodException e) {
                try { resetLivingAnimationsMethod = animatorClass.getDeclaredMethod("resetLivingAnimations"); resetLivingAnimationsMethod.setAccessible(true); } catch (NoSuchMethodException e2) {
                    resetLivingAnimationsMethod = null;
                }
            }

            reflectionInitialized = true;
        } catch (Exception e) {
            LOGGER.error("Failed to initialize Epic Fight reflection", e);
        }

        // Get EFN mob effects for stop-effect cleanup
        try {
            Class<?> effectRegistryClass = Class.forName("com.hm.efn.registries.EFNMobEffectRegistry");
            try {
                Field f = effectRegistryClass.getField("HORIZONTALSTOP");
                Object obj = f.get(null);
                if (obj instanceof net.minecraftforge.registries.RegistryObject<?> ro) {
                    efnHorizontalStopEffect = (net.minecraft.world.effect.MobEffect) ro.get();
                } else {
                    java.lang.reflect.Method getMethod = obj.getClass().getMethod("get");
                    efnHorizontalStopEffect = (net.minecraft.world.effect.MobEffect) getMethod.invoke(obj);
                }
            } catch (Exception e) {
                LOGGER.debug("EFN HORIZONTALSTOP effect was not available.", e);
            }
            try {
                Field f = effectRegistryClass.getField("VERTICALSTOP");
                Object obj = f.get(null);
                if (obj instanceof net.minecraftforge.registries.RegistryObject<?> ro) {
                    efnVerticalStopEffect = (net.minecraft.world.effect.MobEffect) ro.get();
                } else {
                    java.lang.reflect.Method getMethod = obj.getClass().getMethod("get");
                    efnVerticalStopEffect = (net.minecraft.world.effect.MobEffect) getMethod.invoke(obj);
                }
            } catch (Exception e) {
                LOGGER.debug("EFN VERTICALSTOP effect was not available.", e);
            }
        } catch (ClassNotFoundException e) {
            LOGGER.debug("EFN mob effect registry was not found; EFN stop-effect cleanup is disabled.");
        }

        // Initialize CE reflection cache
        initCEReflection();
    }

    /**
     * Initialize Combat Evolution API reflection
     */
    private static synchronized void initCEReflection() {
        // The flag is set only after every required member resolves, so a partial failure is
        // retried on each later call. A missing FULL_STUN_IMMUNITY does not block initialization.
        if (ceReflectionInitialized) return;

        try {
            // Get BehaviorUtils class
            behaviorUtilsClass = Class.forName("net.shelmarow.combat_evolution.ai.util.BehaviorUtils");

            Class<?> livingPatchClass = Class.forName("yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch");

            // BehaviorUtils.getCECombatBehaviors(LivingEntityPatch) -> CECombatBehaviors
            getCECombatBehaviorsMethod = behaviorUtilsClass.getMethod("getCECombatBehaviors", livingPatchClass);

            // Get CECombatBehaviors class and fields
            ceCombatBehaviorsClass = Class.forName("net.shelmarow.combat_evolution.ai.CECombatBehaviors");
            behaviorRootsField = ceCombatBehaviorsClass.getDeclaredField("behaviorRoots");
            behaviorRootsField.setAccessible(true);
            currentBehaviorField = ceCombatBehaviorsClass.getDeclaredField("currentBehavior");
            currentBehaviorField.setAccessible(true);

            // Get BehaviorRoot class and methods
            Class<?> behaviorRootClass = Class.forName("net.shelmarow.combat_evolution.ai.CECombatBehaviors$BehaviorRoot");
            getRootNameMethod = behaviorRootClass.getMethod("getRootName");
            getBehaviorsMethod = behaviorRootClass.getMethod("getBehaviors");

            // Get Behavior class
            Class<?> behaviorClass = Class.forName("net.shelmarow.combat_evolution.ai.CECombatBehaviors$Behavior");
            Class<?> mobPatchClass = Class.forName("yesman.epicfight.world.capabilities.entitypatch.MobPatch");
            behaviorExecuteMethod = behaviorClass.getMethod("execute", mobPatchClass);
            behaviorConditionsField = behaviorClass.getDeclaredField("conditions");
            behaviorConditionsField.setAccessible(true);

            Class<?> conditionClass = Class.forName("yesman.epicfight.data.conditions.Condition");
            conditionPredicateMethod = conditionClass.getMethod("predicate", Object.class);

            // Get tick and other methods
            combatBehaviorsTickMethod = ceCombatBehaviorsClass.getMethod("tick", mobPatchClass);
            getCurrentBehaviorMethod = ceCombatBehaviorsClass.getMethod("getCurrentBehavior");
            clearCurrentBehaviorMethod = ceCombatBehaviorsClass.getMethod("clearCurrentBehavior");

            LOGGER.info("[BossWarrior] CE API reflection initialized successfully");

            // Resolve CE stun immunity effect
            try {
                Class<?> effectsClass = Class.forName("net.shelmarow.combat_evolution.effect.CEMobEffects");
                java.lang.reflect.Field f = effectsClass.getField("FULL_STUN_IMMUNITY");
                Object obj = f.get(null);
                // The effect stays null unless the field holds a Supplier.
                if (obj instanceof java.util.function.Supplier<?> supplier) {
                    ceFullStunImmunityEffect = supplier.get();
                }
                LOGGER.info("[BossWarrior] CE FULL_STUN_IMMUNITY effect resolved: {}", ceFullStunImmunityEffect);
            } catch (Exception e) {
                LOGGER.warn("[BossWarrior] CE FULL_STUN_IMMUNITY effect not available - CE may not be loaded");
            }
            ceReflectionInitialized = true;
        } catch (Exception e) {
            LOGGER.error("[BossWarrior] Failed to initialize CE API reflection - CE mod may not be loaded", e);
        }
    }

    /**
     * Returns null when Epic Fight reflection failed, the capability is absent, or the lookup
     * throws.
     */
    private Object getEntityPatch() {
        initReflection();

        if (capEntityKey == null) {
            return null;
        }

        try {
            LazyOptional<?> capability = this.getCapability(capEntityKey);
            if (!capability.isPresent()) {
                return null;
            }
            return capability.orElse(null);
        } catch (Exception e) {
            LOGGER.error("Failed to get entity patch", e);
            return null;
        }
    }

    /**
     * Get CECombatBehaviors from CE API
     */
    private Object getCachedCECombatBehaviors() {
        if (cachedCECombatBehaviors != null) {
            return cachedCECombatBehaviors;
        }

        initCEReflection();

        if (getCECombatBehaviorsMethod == null) {
            return null;
        }

        Object entityPatch = getEntityPatch();
        if (entityPatch == null) {
            return null;
        }

        try {
            cachedCECombatBehaviors = getCECombatBehaviorsMethod.invoke(null, entityPatch);
            return cachedCECombatBehaviors;
        } catch (Exception e) {
            LOGGER.error("[BossWarrior] Failed to get CECombatBehaviors", e);
            return null;
        }
    }

    /**
     * Execute a behavior by name using CE API
     * @param behaviorName Name of the behavior root
     * @return true if behavior was executed successfully
     */
    private boolean executeBehaviorViaCE(String behaviorName) {
        lastSkillExecutionRollbackUnsafe = false;
        Object cecb = getCachedCECombatBehaviors();
        if (cecb == null) {
            LOGGER.warn("[BossWarrior] Cannot execute behavior '{}': CECombatBehaviors is null", behaviorName);
            return false;
        }

        try {
            // The rollback flag is cleared first so it describes only this call; any early return
            // leaves it false.
            @SuppressWarnings("unchecked")
            List<Object> behaviorRoots = (List<Object>) behaviorRootsField.get(cecb);

            for (Object root : behaviorRoots) {
                String rootName = (String) getRootNameMethod.invoke(root);
                if (behaviorName.equals(rootName)) {
                    @SuppressWarnings("unchecked")
                    List<Object> behaviors = (List<Object>) getBehaviorsMethod.invoke(root);

                    // Get entity patch for condition check and execution
                    Object entityPatch = getEntityPatch();
                    if (entityPatch == null) {
                        LOGGER.warn("[BossWarrior] Cannot execute behavior '{}': entityPatch is null", behaviorName);
                        return false;
                    }

                    if (behaviorConditionsField == null || conditionPredicateMethod == null) {
                        LOGGER.warn(
                            "[BossWarrior] Cannot execute behavior '{}': CE condition reflection is unavailable",
                            behaviorName);
                        return false;
                    }

                    // Execute first behavior whose conditions pass
                    for (Object behavior : behaviors) {
                        Object previousBehavior = null;
                        boolean behaviorSwitched = false;
                        try {
                            @SuppressWarnings("unchecked")
                            List<Object> conditions = (List<Object>) behaviorConditionsField.get(behavior);
                            boolean conditionsOk = true;
                            for (Object condition : conditions) {
                                Boolean result = (Boolean) conditionPredicateMethod.invoke(condition, entityPatch);
                                // A null predicate result counts as a failed condition. An empty
                                // condition list passes.
                                if (result == null || !result) {
                                    conditionsOk = false;
                                    break;
                                }
                            }

                            if (conditionsOk) {
                                // The previous behavior is captured before the switch so either
                                // failure path can put it back; the switch flag tells the catch
                                // block whether there is anything to undo.
                                previousBehavior = currentBehaviorField.get(cecb);
                                currentBehaviorField.set(cecb, behavior);
                                behaviorSwitched = true;
                                behaviorExecuteMethod.invoke(behavior, entityPatch);

                                // Execution counts only when the behavior is still current
                                // and a blocking Epic Fight animation is playing.
                                Object currentBehaviorAfterStart = currentBehaviorField.get(cecb);
                                animCacheTick = -1;
                                String actionAnimation = getCurrentAnimationName();
                                boolean verifiedAttack = currentBehaviorAfterStart == behavior
                                        && isBlockingEpicFightAnimationName(actionAnimation);
                                if (verifiedAttack) {
                                    // The verified name is stored with the current tick so later
                                    // reads in the same tick reuse it instead of querying the
                                    // animator again.
                                    cachedAnimationName = actionAnimation;
                                    animCacheTick = f_19797_;
                                    onCEBehaviorExecuted(behaviorName);
                                    LOGGER.debug("[BossWarrior] Executed behavior '{}' via CE API, anim: {}",
                                            behaviorName, getCachedAnimationName());
                                    return true;
                                }

                                // Verification failed, so the previous behavior is written back
                                // and read again to confirm it stuck. If the confirmation fails,
                                // the unsafe flag is set and the started animation is left alone.
                                boolean previousBehaviorRestored = false;
                                try {
                                    currentBehaviorField.set(cecb, previousBehavior);
                                    previousBehaviorRestored = currentBehaviorField.get(cecb) == previousBehavior;
                                } catch (Exception restoreException) {
                                    LOGGER.error("[BossWarrior] Failed to restore CE behavior after '{}' verification failure",
                                            behaviorName, restoreException);
                                }
                                if (!previousBehaviorRestored) {
                                    lastSkillExecutionRollbackUnsafe = true;
                                }
                                // The animation is stopped only when the previous behavior was
                                // null and the restore held. With a previous behavior in place,
                                // its animation is left running.
                                if (previousBehaviorRestored && previousBehavior == null) {
                                    stopCurrentActionAnimation();
                                }
                                LOGGER.warn(
                                        "[BossWarrior] Behavior '{}' did not enter a verified attack animation "
                                                + "(anim='{}', currentMatches={}, rollbackSafe={})",
                                        behaviorName,
                                        actionAnimation,
                                        currentBehaviorAfterStart == behavior,
                                        previousBehaviorRestored);
                                return false;
                            }
                            LOGGER.debug("[BossWarrior] Behavior in root '{}' skipped: conditions not met", behaviorName);
                        } catch (Exception e) {
                            // Starts as true so a failure before the switch, such as in a
                            // condition check, counts as a safe rollback with nothing to undo.
                            boolean previousBehaviorRestored = true;
                            if (behaviorSwitched) {
                                try {
                                    // If execute already moved CE to another behavior, writing the
                                    // old one back would clobber it. In that case only the state
                                    // is checked, and anything other than the previous behavior
                                    // marks the rollback unsafe.
                                    Object currentAfterFailure = currentBehaviorField.get(cecb);
                                    if (currentAfterFailure == behavior) {
                                        currentBehaviorField.set(cecb, previousBehavior);
                                    } else if (currentAfterFailure != previousBehavior) {
                                        previousBehaviorRestored = false;
                                    }
                                    previousBehaviorRestored = previousBehaviorRestored
                                            && currentBehaviorField.get(cecb) == previousBehavior;
                                } catch (Exception restoreException) {
                                    previousBehaviorRestored = false;
                                    LOGGER.error("[BossWarrior] Failed to restore CE behavior after '{}' start failure",
                                            behaviorName, restoreException);
                                }
                                if (!previousBehaviorRestored) {
                                    lastSkillExecutionRollbackUnsafe = true;
                                }
                                if (previousBehaviorRestored && previousBehavior == null) {
                                    stopCurrentActionAnimation();
                                }
                            }
                            LOGGER.warn("[BossWarrior] Failed to start behavior in root '{}': {}, rollbackSafe={}",
                                    behaviorName, e.getMessage(), previousBehaviorRestored);
                            return false;
                        }
                    }
                    LOGGER.warn("[BossWarrior] No behavior with passing conditions found in root '{}'", behaviorName);
                    return false;
                }
            }
            LOGGER.warn("[BossWarrior] No behavior root found for: {}", behaviorName);
            return false;
        } catch (Exception e) {
            LOGGER.error("[BossWarrior] Failed to execute behavior: " + behaviorName, e);
        }
        return false;
    }

    private void onCEBehaviorExecuted(String behaviorName) {
        if ("AntitheusBlackhole".equals(behaviorName)) {
            armAntitheusBlackhole();
        } else if ("SoulMurasamaHarvestPhantom".equals(behaviorName)) {
            armMeenAreaStuns(SOUL_MURASAMA_FIRST_CHARGE_STUN_TRIGGER, SOUL_MURASAMA_FULL_CHARGE_STUN_TRIGGER);
        } else if ("MeenCharge1".equals(behaviorName)) {
            armMeenAreaStuns(MEEN_CHARGE_ONE_STUN_TRIGGER);
        }
    }

    /**
     * Arming replaces any stuns still pending, so only the latest skill's triggers stay active.
     */
    private void armMeenAreaStuns(MeenAreaStunTrigger... triggers) {
        activeMeenAreaStuns.clear();
        for (MeenAreaStunTrigger trigger : triggers) {
            activeMeenAreaStuns.add(new ActiveMeenAreaStun(trigger));
        }
    }

    /**
     * Get current behavior from CE API
     */
    private Object getCurrentCEBehavior() {
        Object cecb = getCachedCECombatBehaviors();
        if (cecb == null) {
            return null;
        }
        try {
            return getCurrentBehaviorMethod.invoke(cecb);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Plays an Epic Fight animation by key through the entity patch.
     */
    private boolean playEpicFightAnimation(String animationName) {
        Object entityPatch = getEntityPatch();
        if (entityPatch == null) {
            return false;
        }
        try {
            Class<?> animationManagerClass = Class.forName("yesman.epicfight.api.animation.AnimationManager");
            Object animation = animationManagerClass.getMethod("byKey", String.class).invoke(null, animationName);
            if (animation == null) {
                return false;
            }
            Class<?> assetAccessorClass = Class.forName("yesman.epicfight.api.asset.AssetAccessor");
            Class<?> patchClass = Class.forName("yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch");
            patchClass.getMethod("playAnimationSynchronized", assetAccessorClass, float.class)
                    .invoke(entityPatch, animation, 0.0F);
            return true;
        } catch (Exception e) {
            LOGGER.warn("[BossWarrior] Failed to play animation '{}': {}", animationName, e.getMessage());
            return false;
        }
    }

    /**
     * Playing "epicfight:empty" replaces the current action. The cache is cleared even if the play
     * fails.
     */
    private void stopCurrentActionAnimation() {
        // Replace the current action with the empty animation and reset the animation cache.
        playEpicFightAnimation("epicfight:empty");
        cachedAnimationName = "";
        animCacheTick = -1;
    }

    /**
     * Tick CECombatBehaviors while a behavior is active
     */
    private void tickCECombatBehaviors() {
        if (m_9236_().f_46443_) return;
        if (isNeutralizeStunActive()) {
            clearCEBehaviorForNeutralize();
            return;
        }

        Object cecb = getCachedCECombatBehaviors();
        if (cecb == null) {
            return;
        }

        // Check combo state
        Object currentBehavior = getCurrentCEBehavior();
        // comboJustFinished is raised once, on the first tick with no current behavior after at
        // least one tick with one.
        if (currentBehavior == null) {
            if (wasInCombo) {
                comboJustFinished = true;
                wasInCombo = false;
            }
            return;
        }
        wasInCombo = true;

        Object entityPatch = getEntityPatch();
        if (entityPatch == null) {
            return;
        }

        try {
            combatBehaviorsTickMethod.invoke(cecb, entityPatch);
        } catch (Exception e) {
            LOGGER.error("[BossWarrior] Failed to tick CECombatBehaviors", e);
        }
    }

    private void armAntitheusBlackhole() {
        // A fixed warmup of 24 ticks, with the active counter reset to zero.
        antitheusBlackholeWarmupTicks = 24;
        antitheusBlackholeTicks = 0;
    }

    /**
     * Each armed trigger gets its own timeline, armed as soon as it is created.
     */
    private static final class ActiveMeenAreaStun {
        private final MeenAreaStunTrigger trigger;
        private final BossAreaStunTimeline timeline = new BossAreaStunTimeline();

        private ActiveMeenAreaStun(MeenAreaStunTrigger trigger) {
            this.trigger = trigger;
            timeline.arm();
        }
    }

    private record MeenAreaStunTrigger(
            String animation,
            float eventAnimationTime,
            double radius,
            List<String> permittedAnimations
    ) {
    }
}
