/*
 * Holds an entity in place by overwriting its per-tick state once per call to freezeEntityState;
 * nothing here schedules repeat calls. The tick counter is pinned to the first value recorded for
 * the entity's UUID in a shared map, and that value stays until clearFrozenEntityClocks empties
 * the map. For living entities it also writes private LivingEntity fields, looked up by reflection
 * when the class loads, then freezes every reachable Epic Fight animation player. Reads and writes
 * go through small wrappers that turn access failures into IllegalStateException, so a failure
 * aborts the freeze part-way with earlier writes kept.
 */
package com.example.examplemod.skill;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.Animator;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public final class DomainTimeStopHelper {
    /**
     * Resolved once during class initialization, as are the LivingEntity fields below, so a lookup
     * failure surfaces when the class first loads rather than during a freeze.
     */
    private static final Field ENTITY_TICK_COUNT =
            entityField("f_19797_");
    /**
     * Keyed by entity UUID and holding the tick count seen at that entity's first freeze; entries
     * are never removed one by one, only all together by clearFrozenEntityClocks.
     */
    private static final Map<UUID, Integer> FROZEN_ENTITY_TICKS = new ConcurrentHashMap<>();

    private static final Field LIVING_O_RUN =
            livingField("f_20892_");
    private static final Field LIVING_RUN =
            livingField("f_20893_");
    private static final Field LIVING_ANIM_STEP =
            livingField("f_20894_");
    private static final Field LIVING_ANIM_STEP_O =
            livingField("f_20895_");
    private static final Field LIVING_LERP_STEPS =
            livingField("f_20903_");
    private static final Field LIVING_LERP_X =
            livingField("f_20904_");
    private static final Field LIVING_LERP_Y =
            livingField("f_20905_");
    private static final Field LIVING_LERP_Z =
            livingField("f_20906_");
    private static final Field LIVING_LERP_Y_ROT =
            livingField("f_20907_");
    private static final Field LIVING_LERP_X_ROT =
            livingField("f_20908_");
    private static final Field LIVING_SWINGING =
            livingField("f_20911_");
    private static final Field LIVING_SWING_TIME =
            livingField("f_20913_");
    private static final Field LIVING_HURT_TIME =
            livingField("f_20916_");
    private static final Field LIVING_HURT_DURATION =
            livingField("f_20917_");
    private static final Field LIVING_SWIM_AMOUNT =
            livingField("f_20931_");
    private static final Field LIVING_SWIM_AMOUNT_O =
            livingField("f_20932_");
    private static final Field LIVING_LY_HEAD_ROT =
            livingField("f_20933_");
    private static final Field LIVING_LERP_HEAD_STEPS =
            livingField("f_20934_");

    private DomainTimeStopHelper() {
    }

    /**
     * Safe to call on any Entity; the LivingEntity-only work is skipped for other entity types.
     */
    public static void freezeEntityState(Entity entity) {
        // The tick count is pinned to the value recorded when the entity was first frozen.
        int frozenTicks = FROZEN_ENTITY_TICKS.computeIfAbsent(entity.m_20148_(),
                ignored -> entity.f_19797_);
        // On later calls the recorded value wins over the live one: first frozen at 500, the
        // counter is written back to 500 even after the entity's own code has moved it to 501.
        setInt(ENTITY_TICK_COUNT, entity, frozenTicks);
        entity.m_20334_(0.0D, 0.0D, 0.0D);
        // Each assignment below copies a current value into a second field, so every pair reads
        // equal after the call.
        entity.f_19854_ = entity.m_20185_();
        entity.f_19855_ = entity.m_20186_();
        entity.f_19856_ = entity.m_20189_();
        entity.f_19790_ = entity.m_20185_();
        entity.f_19791_ = entity.m_20186_();
        entity.f_19792_ = entity.m_20189_();
        entity.f_19867_ = entity.f_19787_;
        entity.f_19859_ = entity.m_146908_();
        entity.f_19860_ = entity.m_146909_();
        entity.f_19864_ = false;
        entity.f_19812_ = false;

        if (entity instanceof LivingEntity living) {
            living.f_20884_ = living.f_20883_;
            living.f_20886_ = living.f_20885_;
            living.f_20920_ = living.f_20921_;
            living.f_20900_ = 0.0F;
            living.f_20901_ = 0.0F;
            living.f_20902_ = 0.0F;
            living.m_146922_(living.m_146908_());
            living.m_146926_(living.m_146909_());
            living.m_5616_(living.f_20885_);
            living.m_5618_(living.f_20883_);

            // The three values are all read before any paired field is written, and each paired
            // field receives the value read from its partner.
            float run = getFloat(LIVING_RUN, living);
            float animStep = getFloat(LIVING_ANIM_STEP, living);
            float swimAmount = getFloat(LIVING_SWIM_AMOUNT, living);
            setFloat(LIVING_O_RUN, living, run);
            setFloat(LIVING_ANIM_STEP_O, living, animStep);
            setFloat(LIVING_SWIM_AMOUNT_O, living, swimAmount);

            // Reset the living entity's own swing, hurt and interpolation timers.
            setBoolean(LIVING_SWINGING, living, false);
            setInt(LIVING_SWING_TIME, living, 0);
            setInt(LIVING_HURT_TIME, living, 0);
            setInt(LIVING_HURT_DURATION, living, 0);
            setInt(LIVING_LERP_STEPS, living, 0);
            // Interpolation targets are set to the entity's current position and rotation, with
            // the step counters at zero.
            setDouble(LIVING_LERP_X, living, living.m_20185_());
            setDouble(LIVING_LERP_Y, living, living.m_20186_());
            setDouble(LIVING_LERP_Z, living, living.m_20189_());
            setDouble(LIVING_LERP_Y_ROT, living, living.m_146908_());
            setDouble(LIVING_LERP_X_ROT, living, living.m_146909_());
            setDouble(LIVING_LY_HEAD_ROT, living, living.f_20885_);
            setInt(LIVING_LERP_HEAD_STEPS, living, 0);
            living.f_267362_.m_267771_(0.0F);
            living.f_267362_.m_267566_(0.0F, 1.0F);
            // Runs last, after the entity fields are written; it does nothing for entities without
            // an Epic Fight patch.
            freezeEpicFightAnimator(living);
        }
    }

    /**
     * After clearing, the next freeze of any entity records that entity's tick count afresh.
     */
    public static void clearFrozenEntityClocks() {
        FROZEN_ENTITY_TICKS.clear();
    }

    public static void freezeEpicFightAnimator(LivingEntity entity) {
        // A null patch means the entity has no Epic Fight capability, so the method returns
        // without touching anything.
        LivingEntityPatch patch = EpicFightCapabilities.getEntityPatch(entity, LivingEntityPatch.class);
        if (patch != null) {
            freezeAnimatorTime(patch.getAnimator());
        }
    }

    /**
     * Freezes the player that getPlayerFor(null) returns, then reaches the other layers
     * reflectively: a public getAllLayers method and a public animationPlayer field on each layer.
     */
    public static void freezeAnimatorTime(Animator animator) {
        if (animator == null) {
            return;
        }
        freezePlayer(animator.getPlayerFor(null));
        try {
            Object layers = animator.getClass().getMethod("getAllLayers").invoke(animator);
            // A result that is not a Collection ends the method with only the default player
            // frozen.
            if (!(layers instanceof Collection<?> collection)) {
                return;
            }
            // If a layer lacks the animationPlayer field, the exception ends the loop; layers
            // already visited stay frozen and the rest are skipped.
            for (Object layer : collection) {
                Object player = layer.getClass().getField("animationPlayer").get(layer);
                if (player instanceof AnimationPlayer animationPlayer) {
                    freezePlayer(animationPlayer);
                }
            }
        } catch (ReflectiveOperationException ignored) {
            // The getPlayerFor(null) call above has already frozen the default layer.
        }
    }

    /**
     * Null is ignored, so results from getPlayerFor or a layer field can be passed in unchecked.
     */
    public static void freezePlayer(AnimationPlayer player) {
        if (player != null) {
            player.setElapsedTime(player.getElapsedTime());
        }
    }

    /**
     * Looks the name up on LivingEntity itself, so each name must be declared on that class and
     * not on a subclass.
     */
    private static Field livingField(String name) {
        Field field = ObfuscationReflectionHelper.findField(LivingEntity.class, name);
        field.setAccessible(true);
        return field;
    }

    private static Field entityField(String name) {
        Field field = ObfuscationReflectionHelper.findField(Entity.class, name);
        field.setAccessible(true);
        return field;
    }

    /**
     * Only IllegalAccessException is wrapped; an IllegalArgumentException from a field of another
     * type propagates unchanged.
     */
    private static float getFloat(Field field, LivingEntity living) {
        try {
            return field.getFloat(living);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Unable to read LivingEntity time-stop field " + field.getName(), e);
        }
    }

    private static void setFloat(Field field, LivingEntity living, float value) {
        try {
            field.setFloat(living, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Unable to write LivingEntity time-stop field " + field.getName(), e);
        }
    }

    /**
     * Chosen over the Entity overload whenever the argument is statically a LivingEntity; the call
     * in freezeEntityState passes an Entity and so uses the other one.
     */
    private static void setInt(Field field, LivingEntity living, int value) {
        try {
            field.setInt(living, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Unable to write LivingEntity time-stop field " + field.getName(), e);
        }
    }

    private static void setInt(Field field, Entity entity, int value) {
        try {
            field.setInt(entity, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Unable to write Entity time-stop field " + field.getName(), e);
        }
    }

    private static void setDouble(Field field, LivingEntity living, double value) {
        try {
            field.setDouble(living, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Unable to write LivingEntity time-stop field " + field.getName(), e);
        }
    }

    private static void setBoolean(Field field, LivingEntity living, boolean value) {
        try {
            field.setBoolean(living, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Unable to write LivingEntity time-stop field " + field.getName(), e);
        }
    }
}
