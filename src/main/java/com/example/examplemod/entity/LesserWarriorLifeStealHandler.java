/*
 * Heals a LesserWarriorEntity by a capped share of the damage it deals, and keeps the level's
 * LesserWarriorSpawnData record in step with warriors joining and leaving a ServerLevel. On
 * damage, the handler resolves the attacker from the damage source's two entities, either directly
 * or through a projectile's owner or an OwnableEntity's owner. It then sizes the heal from the
 * damage the target can still absorb. Join and leave events claim and clear the warrior's UUID in
 * the record.
 */
package com.example.examplemod.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "epicfight_falling_blossom", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class LesserWarriorLifeStealHandler {
    /**
     * Share of counted damage returned as healing; e.g. 10 counted damage gives 3.5.
     */
    private static final float LIFE_STEAL_RATIO = 0.35F;
    /**
     * Cap on one heal; at 35% it is reached near 34.3 damage, so a 50-damage hit still heals only
     * 12.
     */
    private static final float MAX_LIFE_STEAL_PER_HIT = 12.0F;

    private LesserWarriorLifeStealHandler() {
    }

    /**
     * Lowest priority makes getAmount read the value after higher-priority listeners have changed
     * it.
     */
    @SuppressWarnings("deprecation")
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onLesserWarriorDealDamage(LivingDamageEvent event) {
        LivingEntity target = event.getEntity();
        if (target.m_9236_().f_46443_) {
            return;
        }

        // Self-damage, a warrior failing m_6084_, and doppelganger clones give no heal.
        LesserWarriorEntity warrior = findLesserWarriorAttacker(event);
        if (warrior == null || warrior == target || !warrior.m_6084_()
                || warrior.isYamatoDoppelgangerClone()) {
            return;
        }

        // Warriors gain nothing from hitting another Lesser Warrior or any target that m_7307_
        // relates to them in either direction.
        if (target instanceof LesserWarriorEntity
                || target.m_7307_(warrior)
                || warrior.m_7307_(target)) {
            return;
        }

        float rawDamage = event.getAmount();
        // NaN, infinite, zero or negative amounts would yield a meaningless or negative heal.
        if (!Float.isFinite(rawDamage) || rawDamage <= 0.0F) {
            return;
        }

        // Counts only damage the target can absorb; e.g. 20 damage on a target whose m_21223_ and
        // m_6103_ sum to 8 counts as 8.
        float targetHealth = Math.max(0.0F, target.m_21223_() + target.m_6103_());
        float appliedDamage = Math.min(rawDamage, targetHealth);
        if (appliedDamage <= 0.0F) {
            return;
        }

        float missingHealth = warrior.m_21233_() - warrior.m_21223_();
        if (missingHealth <= 0.0F) {
            return;
        }

        // Example: 8 counted damage gives min(2.8, 12) = 2.8; with only 1.5 missing, 1.5 is
        // passed, so healing never overshoots.
        float heal = Math.min(appliedDamage * LIFE_STEAL_RATIO, MAX_LIFE_STEAL_PER_HIT);
        warrior.m_5634_(Math.min(heal, missingHealth));
    }

    /**
     * Checks m_7639_ first and falls back to m_7640_ only when it is a different object, so one
     * entity is not resolved twice.
     */
    private static LesserWarriorEntity findLesserWarriorAttacker(LivingDamageEvent event) {
        Entity source = event.getSource().m_7639_();
        LesserWarriorEntity warrior = findLesserWarriorOwner(source);
        if (warrior != null) {
            return warrior;
        }

        Entity direct = event.getSource().m_7640_();
        if (direct != source) {
            return findLesserWarriorOwner(direct);
        }

        return null;
    }

    /**
     * Tries, in order, the entity itself, a Projectile owned via m_19749_, then an OwnableEntity
     * owned via m_269323_; null fails every test and returns null.
     */
    private static LesserWarriorEntity findLesserWarriorOwner(Entity entity) {
        if (entity instanceof LesserWarriorEntity warrior) {
            return warrior;
        }

        if (entity instanceof Projectile projectile
                && projectile.m_19749_() instanceof LesserWarriorEntity projectileOwner) {
            return projectileOwner;
        }

        if (entity instanceof OwnableEntity ownableEntity
                && ownableEntity.m_269323_() instanceof LesserWarriorEntity ownerWarrior) {
            return ownerWarrior;
        }

        return null;
    }

    @SubscribeEvent
    public static void onLesserWarriorJoin(EntityJoinLevelEvent event) {
        // The claim result is ignored, so a second warrior joining while another is recorded
        // leaves the record unchanged.
        if (event.getEntity() instanceof LesserWarriorEntity warrior && event.getLevel() instanceof ServerLevel level) {
            LesserWarriorSpawnData.get(level).claimActiveWarrior(warrior.m_20148_());
        }
    }

    @SubscribeEvent
    public static void onLesserWarriorLeave(EntityLeaveLevelEvent event) {
        // Clears only when this warrior's UUID is the recorded one.
        if (event.getEntity() instanceof LesserWarriorEntity warrior && event.getLevel() instanceof ServerLevel level) {
            LesserWarriorSpawnData.get(level).clearActiveWarrior(warrior.m_20148_());
        }
    }
}
